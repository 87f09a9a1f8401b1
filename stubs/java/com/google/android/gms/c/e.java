// Stand-in for a Google Play services internal that uq uses; no registry serves it under this name.
package com.google.android.gms.c;

/** The source that completes its task: a() gives the task. */
public class e<TResult> {
    private final d<TResult> task = new d<>();

    public d<TResult> a() {
        return task;
    }

    public void a(TResult result) {
        task.result = result;
        task.complete = true;
    }

    public void a(Exception exception) {
        task.exception = exception;
        task.complete = true;
    }
}
