// Stand-in for a Google Play services internal that uq uses; no registry serves it under this name.
package com.google.android.gms.common;

/** The result one API reports: b() is true on success. */
public final class a_2 {
    private final boolean success;

    public a_2(boolean success) {
        this.success = success;
    }

    public boolean b() {
        return success;
    }
}
