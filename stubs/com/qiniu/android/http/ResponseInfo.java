package com.qiniu.android.http;

/**
 * Stand-in for the Qiniu upload SDK's response (com.qiniu.android.http.ResponseInfo): how an upload
 * ended. Made by the UploadManager stand-in.
 */
public final class ResponseInfo {

    /** The file to upload could not be read. */
    public static final int FileError = -3;
    /** The upload token is missing. */
    public static final int InvalidToken = -5;

    private final int statusCode;
    private final String reqId;
    private final String error;

    public ResponseInfo(int statusCode, String reqId, String error) {
        this.statusCode = statusCode;
        this.reqId = reqId;
        this.error = error;
    }

    public boolean isOK() {
        return statusCode == 200 && error == null && reqId != null;
    }

    @Override
    public String toString() {
        return "{ResponseInfo: status:" + statusCode + ", reqId:" + reqId + ", error:" + error + "}";
    }
}
