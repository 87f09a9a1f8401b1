package com.google.android.gms.b;

import java.util.Iterator;
import java.util.Set;

/**
 * Collects one result per key from the given sequence and completes source once every key has
 * reported, failing it if any result was unsuccessful.
 */
public final class uq {

    private final android.support.v4.util.ArrayMap<com.google.android.gms.common.api.internal.zai<?>, com.google.android.gms.common.ConnectionResult> results;
    private final com.google.android.gms.tasks.TaskCompletionSource<Void> source;
    private int remaining;
    private boolean failed;

    public uq(
            Iterable<com.google.android.gms.common.api.GoogleApi<? extends com.google.android.gms.common.api.Api.ApiOptions>> apis) {
        this.source = new com.google.android.gms.tasks.TaskCompletionSource<>();
        this.failed = false;
        this.results = new android.support.v4.util.ArrayMap<>();
        Iterator<com.google.android.gms.common.api.GoogleApi<? extends com.google.android.gms.common.api.Api.ApiOptions>> iterator =
                apis.iterator();

        while (iterator.hasNext()) {
            com.google.android.gms.common.api.GoogleApi<? extends com.google.android.gms.common.api.Api.ApiOptions> api = iterator.next();
            // Keys start with null results. Repeated keys collapse in the map, so the count below
            // is of distinct keys.
            this.results.put(api.zak(), null);
        }

        // With an empty sequence the count starts at 0, so only c() can complete source.
        this.remaining = this.results.keySet().size();
    }

    public Set<com.google.android.gms.common.api.internal.zai<?>> a() {
        return this.results.keySet();
    }

    public void a(com.google.android.gms.common.api.internal.zai<?> key, com.google.android.gms.common.ConnectionResult result) {
        this.results.put(key, result);
        // Each call decrements once, whatever the key, and completion fires when the count reaches
        // 0.
        --this.remaining;
        // A single result whose isSuccess() is false makes the whole set complete as a failure,
        // carrying the full map.
        if (!result.isSuccess()) {
            this.failed = true;
        }

        if (this.remaining == 0) {
            if (this.failed) {
                com.google.android.gms.common.api.AvailabilityException failure = new com.google.android.gms.common.api.AvailabilityException(this.results);
                this.source.setException(failure);
            } else {
                this.source.setResult(null);
            }

        }
    }

    public com.google.android.gms.tasks.Task<Void> b() {
        return this.source.getTask();
    }

    public void c() {
        this.source.setResult(null);
    }
}
