// Stand-in for a Google Play services internal that uq uses; no registry serves it under this name.
package com.google.android.gms.b;

/** The key of one API in uq's map. */
public final class uo<O> {
}
