/*
 * Robolectric tests that pass ConnectionResults for two GoogleApi instances to uq through a() and
 * inspect the Task that b() returns. The list given to uq names the first instance twice. One test
 * takes the task before any report and the other after all reports, so both orders of calls are
 * covered. JUnit builds a new instance per test method, so each test gets fresh first, second and
 * results fields.
 */
package com.google.android.gms.b;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.AvailabilityException;
import com.google.android.gms.common.api.GoogleApi;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.tasks.Task;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class UqTest {
    private final GoogleApi<Api.ApiOptions.NoOptions> first = googleApi("first");
    private final GoogleApi<Api.ApiOptions.NoOptions> second = googleApi("second");
    /**
     * first appears twice in this list, yet the tests report it once, so a repeated key is
     * expected to count as one.
     */
    private final uq results = new uq(Arrays.<GoogleApi<? extends Api.ApiOptions>>asList(first, second, first));

    private static GoogleApi<Api.ApiOptions.NoOptions> googleApi(String name) {
        Api<Api.ApiOptions.NoOptions> api = new Api<>(name,
                new Api.AbstractClientBuilder<Api.Client, Api.ApiOptions.NoOptions>() {
                    @Override
                    public Api.Client buildClient(Context context, Looper looper, ClientSettings settings,
                            Api.ApiOptions.NoOptions options, GoogleApiClient.ConnectionCallbacks callbacks,
                            GoogleApiClient.OnConnectionFailedListener listener) {
                        return null;
                    }
                }, new Api.ClientKey<>());
        return new GoogleApi<Api.ApiOptions.NoOptions>(RuntimeEnvironment.getApplication(), api, Looper.getMainLooper()) {
        };
    }

    @Test
    public void completesOnceEveryDistinctKeyReportedSuccess() {
        // The task is taken before any report. After first reports it must still be open, and
        // second's report must then complete it with success.
        Task<Void> task = results.b();
        results.a(first.zak(), new ConnectionResult(ConnectionResult.SUCCESS));
        assertFalse(task.isComplete());
        results.a(second.zak(), new ConnectionResult(ConnectionResult.SUCCESS));
        assertTrue(task.isSuccessful());
    }

    @Test
    public void oneFailedResultFailsTheTaskWithTheWholeMap() {
        ConnectionResult failed = new ConnectionResult(ConnectionResult.SERVICE_MISSING);
        results.a(first.zak(), failed);
        results.a(second.zak(), new ConnectionResult(ConnectionResult.SUCCESS));
        // Both reports are in before b() is called, so the task must already be complete and
        // failed. The exception must hold the very same ConnectionResult object for first, checked
        // by identity.
        Task<Void> task = results.b();
        assertTrue(task.isComplete());
        assertFalse(task.isSuccessful());
        assertSame(failed, ((AvailabilityException) task.getException()).getConnectionResult(first));
    }
}
