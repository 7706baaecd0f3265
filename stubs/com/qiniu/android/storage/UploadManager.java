package com.qiniu.android.storage;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Replacement for the Qiniu upload SDK's UploadManager (com.qiniu.android.storage.UploadManager).
 * The served SDK looks up its upload zone over HTTPS on Qiniu's own servers, so no upload could
 * reach a stand-in. This one keeps the uploaded bytes in this process, under their key (see
 * {@link #getStored(String)}), and then, on the main thread as the SDK does, reports progress
 * (1.0) and calls complete with an OK ResponseInfo and the answer Qiniu gives:
 * {"key": key}.
 * A missing token, or a file that can't be read, ends the upload with a failed ResponseInfo.
 */
public final class UploadManager {

    private static final String TAG = "UploadManager";

    private static final Map<String, byte[]> stored = new ConcurrentHashMap<String, byte[]>();
    private static final AtomicLong requestCount = new AtomicLong();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public UploadManager() {
    }

    /**
     * The bytes last uploaded under key, or null if none were.
     */
    public static byte[] getStored(String key) {
        return stored.get(key);
    }

    public void put(byte[] data, String key, String token, UpCompletionHandler completionHandler,
                    UploadOptions options) {
        store(data, key, token, completionHandler, options);
    }

    public void put(File file, String key, String token, UpCompletionHandler completionHandler,
                    UploadOptions options) {
        byte[] data;
        try {
            data = Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            Log.w(TAG, "can't read " + file, e);
            finish(key, new ResponseInfo(ResponseInfo.FileError, null, e.toString()), null,
                    completionHandler);
            return;
        }
        store(data, key, token, completionHandler, options);
    }

    private void store(final byte[] data, final String key, String token,
                       UpCompletionHandler completionHandler, UploadOptions options) {
        // Only a null or empty token fails here; Qiniu also fails a token it cannot parse.
        if (token == null || token.isEmpty()) {
            finish(key, new ResponseInfo(ResponseInfo.InvalidToken, null, "invalid token"), null,
                    completionHandler);
            return;
        }
        // A null key throws NullPointerException here; Qiniu accepts it and names the file by its
        // hash.
        stored.put(key, data);
        Log.d(TAG, "stored " + data.length + " bytes under " + key);
        JSONObject response = new JSONObject();
        try {
            response.put("key", key);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        final UpProgressHandler progressHandler = options != null ? options.progressHandler : null;
        if (progressHandler != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    progressHandler.progress(key, 1.0);
                }
            });
        }
        finish(key, new ResponseInfo(200, "standin-" + requestCount.incrementAndGet(), null),
                response, completionHandler);
    }

    private void finish(final String key, final ResponseInfo info, final JSONObject response,
                        final UpCompletionHandler completionHandler) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                completionHandler.complete(key, info, response);
            }
        });
    }
}
