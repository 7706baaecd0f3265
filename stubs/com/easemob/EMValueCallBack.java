package com.easemob;

/**
 * Stand-in for the Easemob chat SDK: the callback of an operation with a result (join chat room).
 * The stand-in runs it on the main looper.
 */
public interface EMValueCallBack<T> {
    void onSuccess(T value);

    void onError(int code, String message);
}
