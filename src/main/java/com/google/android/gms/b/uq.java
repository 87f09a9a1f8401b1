package com.google.android.gms.b;

import java.util.Iterator;
import java.util.Set;

/**
 * Collects one result per key from the given sequence and completes b once every key has reported,
 * failing it if any result was unsuccessful.
 */
public final class uq {

    private final android.support.v4.util.ArrayMap<uo<?>, com.google.android.gms.common.a_2> a;
    private final com.google.android.gms.c.e<Void> b;
    private int c;
    private boolean d;

    public uq(
            Iterable<com.google.android.gms.common.api.n<? extends com.google.android.gms.common.api.a_2.a_3>> apis) {
        this.b = new com.google.android.gms.c.e<>();
        this.d = false;
        this.a = new android.support.v4.util.ArrayMap<>();
        Iterator<com.google.android.gms.common.api.n<? extends com.google.android.gms.common.api.a_2.a_3>> iterator =
                apis.iterator();

        while (iterator.hasNext()) {
            com.google.android.gms.common.api.n<? extends com.google.android.gms.common.api.a_2.a_3> api = iterator.next();
            // Keys start with null results. Repeated keys collapse in the map, so the count below
            // is of distinct keys.
            this.a.put(api.a(), null);
        }

        // With an empty sequence the count starts at 0, so only c() can complete b.
        this.c = this.a.keySet().size();
    }

    public Set<uo<?>> a() {
        return this.a.keySet();
    }

    public void a(uo<?> key, com.google.android.gms.common.a_2 result) {
        this.a.put(key, result);
        // Each call decrements once, whatever the key, and completion fires when the count reaches
        // 0.
        --this.c;
        // A single result whose b() is false makes the whole set complete as a failure, carrying
        // the full map.
        if (!result.b()) {
            this.d = true;
        }

        if (this.c == 0) {
            if (this.d) {
                com.google.android.gms.common.api.m failure = new com.google.android.gms.common.api.m(this.a);
                this.b.a(failure);
            } else {
                this.b.a((Void) null);
            }

        }
    }

    public com.google.android.gms.c.d<Void> b() {
        return this.b.a();
    }

    public void c() {
        this.b.a((Void) null);
    }
}
