// Stand-in for a Google Play services internal that uq uses; no registry serves it under this name.
package com.google.android.gms.common.api;

import com.google.android.gms.b.uo;

/** An API: a() gives its key. */
public class n<O extends a_2.a_3> {
    private final uo<O> key;

    public n(uo<O> key) {
        this.key = key;
    }

    public uo<O> a() {
        return key;
    }
}
