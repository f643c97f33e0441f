/* Stand-in for Google Play services' OnCompleteListener (not on the registries). */
package com.google.android.gms.tasks;

public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}
