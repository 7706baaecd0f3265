package com.qiniu.android.storage;

/**
 * Stand-in for the Qiniu upload SDK's cancel check (com.qiniu.android.storage.UpCancellationSignal),
 * the last argument of UploadOptions.
 */
public interface UpCancellationSignal {
}
