package com.elnovik.xiugr.service;

/**
 * Service层回调抽象类,方便Action层承接回调方法(不必实现所有回调方法)
 */
public abstract class BaseServiceCallBack<T> implements ServiceCallBack<T> {

    /**
     * 线程启动时
     */
    @Override
    public void onStart() {
        //可以显示进度条或是动画之类的东西
    }

    /**
     * 下载进度加载时
     *
     * @param current 当前进度
     * @param total   文件的总大小
     */
    @Override
    public void onLoading(long current, long total) {
    }


    /**
     * 调用请求成功时
     * @param result  返回的结果
     */
    @Override
    public abstract void onSuccess(T result);


    /**
     * 调用请求失败时
     *
     * @param errorNo     服务器处理请求后返回的错误码
     * @param strMsg      服务器处理请求后返回的错误信息
     * @param exceptionMsg 客户端与服务器通信时抛出的异常信息
     */

    @Override
    public abstract void onFailed(int errorNo, String strMsg, String exceptionMsg);

    /**
     * 取消请求时
     */
    @Override
    public void onCancel() {
    }


}
