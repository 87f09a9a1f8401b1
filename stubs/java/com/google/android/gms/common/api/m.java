// Stand-in for a Google Play services internal that uq uses; no registry serves it under this name.
package com.google.android.gms.common.api;

import android.support.v4.util.ArrayMap;

import com.google.android.gms.b.uo;

/** The failure of a set of APIs, holding every key's result. */
public class m extends Exception {
    private final ArrayMap<uo<?>, com.google.android.gms.common.a_2> results;

    public m(ArrayMap<uo<?>, com.google.android.gms.common.a_2> results) {
        this.results = results;
    }

    public ArrayMap<uo<?>, com.google.android.gms.common.a_2> getResults() {
        return results;
    }
}
