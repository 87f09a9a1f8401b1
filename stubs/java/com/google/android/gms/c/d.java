// Stand-in for a Google Play services internal that uq uses; no registry serves it under this name.
package com.google.android.gms.c;

/** A task: it completes once, with a result or with an exception. */
public class d<TResult> {
    boolean complete;
    TResult result;
    Exception exception;

    public boolean isComplete() {
        return complete;
    }

    public boolean isSuccessful() {
        return complete && exception == null;
    }

    public Exception getException() {
        return exception;
    }
}
