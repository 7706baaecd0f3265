package com.qiniu.android.storage;

/**
 * Stand-in for the Qiniu upload SDK's progress callback
 * (com.qiniu.android.storage.UpProgressHandler): percent runs from 0 to 1.
 */
public interface UpProgressHandler {
    void progress(String key, double percent);
}
