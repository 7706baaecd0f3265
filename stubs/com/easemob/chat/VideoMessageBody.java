package com.easemob.chat;

import java.io.File;

/**
 * Stand-in for the Easemob chat SDK: the body of a video message. Nothing is uploaded: the body
 * keeps the local video file, the thumbnail path, the length in seconds and the size in bytes.
 */
public class VideoMessageBody extends MessageBody {
    final File videoFile;
    final String thumbnailPath;
    final int length;
    final long fileLength;

    public VideoMessageBody(File videoFile, String thumbnailPath, int length, long fileLength) {
        this.videoFile = videoFile;
        this.thumbnailPath = thumbnailPath;
        this.length = length;
        this.fileLength = fileLength;
    }

    /**
     * The video file's path.
     */
    public String getLocalUrl() {
        return videoFile.getAbsolutePath();
    }

    /**
     * Where the video was uploaded: nothing is, so the local path.
     */
    public String getRemoteUrl() {
        return videoFile.getAbsolutePath();
    }

    /**
     * The key of the uploaded file: nothing is uploaded, so empty.
     */
    public String getSecret() {
        return "";
    }

    public String getLocalThumb() {
        return thumbnailPath;
    }
}
