/*
 * Receives the lifecycle of one request: start, progress, parsed result, coded failure, or
 * cancellation.
 */
package com.elnovik.xiugr.service;

/**
 * 功能： 业务逻辑层网络请求回调接口<br>
 *
 */
public interface ServiceCallBack<T> {
    void onStart();

    void onLoading(long current, long total);

    void onSuccess(T t);

    void onFailed(int errorNo, String showMessage, String detailMessage);

    void onCancel();
}
