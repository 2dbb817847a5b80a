// Stand-in for the Google Sign-In (Play services) library: the completion callback of a task.
package com.google.android.gms.tasks;

public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}
