/*
 * Receives the events of one asynchronous request: its start, progress, a typed result, a failure
 * or a cancel.
 */
package com.elnovik.xiugr.dao;

public interface AjaxCallBack<T> {

    public void onLoading(long current, long total);

    public void onCancel();

    public void onSuccess(T t);

    public void onStart();

    public void onFailed(String msg, String failMsg);


}
