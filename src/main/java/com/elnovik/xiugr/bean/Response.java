/*
 * Generic wrapper for server replies: callers check errorCode first and read result only when
 * errorCode is 0.
 */
package com.elnovik.xiugr.bean;

/**
 * 服务器返回的统一外层：errorCode 为 0 表示成功，此时 result 为数据；否则 errorMessage 为提示给用户的文字。
 */
public class Response<T> {
    /**
     * A primitive int, so a reply that omits it leaves 0, which reads as success.
     */
    private int errorCode;
    private String errorMessage;
    private T result;

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public T getResult() {
        return result;
    }

    public void setResult(T result) {
        this.result = result;
    }
}
