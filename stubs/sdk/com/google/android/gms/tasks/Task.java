/* Stand-in for Google Play services' Task: here only a task that has already finished. */
package com.google.android.gms.tasks;

public abstract class Task<TResult> {

    public abstract boolean isSuccessful();

    public abstract TResult getResult();

    public abstract Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener);

    /** A task finished with this result; listeners are told at once. */
    public static <T> Task<T> completed(T result) {
        return new Task<T>() {
            @Override
            public boolean isSuccessful() {
                return true;
            }

            @Override
            public T getResult() {
                return result;
            }

            @Override
            public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
                listener.onComplete(this);
                return this;
            }
        };
    }
}
