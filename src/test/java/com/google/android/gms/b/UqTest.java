package com.google.android.gms.b;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.c.d;
import com.google.android.gms.common.a_2;
import com.google.android.gms.common.api.a_2.a_3;
import com.google.android.gms.common.api.m;
import com.google.android.gms.common.api.n;

import org.junit.Test;

import java.util.Arrays;

public class UqTest {
    private final uo<a_3> first = new uo<>();
    private final uo<a_3> second = new uo<>();
    private final uq results = new uq(Arrays.<n<? extends a_3>>asList(new n<>(first), new n<>(second), new n<>(first)));

    @Test
    public void completesOnceEveryDistinctKeyReportedSuccess() {
        d<Void> task = results.b();
        results.a(first, new a_2(true));
        assertFalse(task.isComplete());
        results.a(second, new a_2(true));
        assertTrue(task.isSuccessful());
    }

    @Test
    public void oneFailedResultFailsTheTaskWithTheWholeMap() {
        a_2 failed = new a_2(false);
        results.a(first, failed);
        results.a(second, new a_2(true));
        d<Void> task = results.b();
        assertTrue(task.isComplete());
        assertFalse(task.isSuccessful());
        assertSame(failed, ((m) task.getException()).getResults().get(first));
    }
}
