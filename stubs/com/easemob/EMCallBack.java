package com.easemob;

/**
 * Stand-in for the Easemob chat SDK: the callback of an operation with no result (login, logout,
 * send). The stand-in runs it on the main looper.
 */
public interface EMCallBack {
    void onSuccess();

    void onError(int code, String message);

    void onProgress(int progress, String status);
}
