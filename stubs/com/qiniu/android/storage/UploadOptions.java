package com.qiniu.android.storage;

import java.util.Map;

/**
 * Stand-in for the Qiniu upload SDK's upload options (com.qiniu.android.storage.UploadOptions).
 * The UploadManager stand-in uses the progress handler only.
 */
public final class UploadOptions {

    final UpProgressHandler progressHandler;

    /**
     * Unlike the real class, every argument but the progress handler is dropped.
     */
    public UploadOptions(Map<String, String> params, String mimeType, boolean checkCrc,
                         UpProgressHandler progressHandler, UpCancellationSignal cancellationSignal) {
        this.progressHandler = progressHandler;
    }
}
