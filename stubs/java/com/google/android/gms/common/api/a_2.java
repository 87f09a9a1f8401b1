// Stand-in for a Google Play services internal that uq uses; no registry serves it under this name.
package com.google.android.gms.common.api;

public final class a_2 {
    /** The options an API is built with. */
    public interface a_3 {
    }
}
