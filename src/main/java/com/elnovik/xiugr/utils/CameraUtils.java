/*
 * Lists a camera's supported preview sizes and orders them by width and then height, ascending.
 */
package com.elnovik.xiugr.utils;

import android.hardware.Camera;

import java.util.Comparator;
import java.util.List;

/**
 * 摄像头预览分辨率
 */
public class CameraUtils {

    /** 摄像头支持的预览分辨率 */
    public static List<Camera.Size> getResolutionList(Camera camera) {
        return camera.getParameters().getSupportedPreviewSizes();
    }

    /** 按宽、再按高从小到大排序 */
    public static class ResolutionComparator implements Comparator<Camera.Size> {
        @Override
        public int compare(Camera.Size lhs, Camera.Size rhs) {
            if (lhs.width != rhs.width) {
                // Width decides first: 640x480 sorts before 1280x720, and equal widths fall back
                // to height.
                return lhs.width - rhs.width;
            }
            return lhs.height - rhs.height;
        }
    }
}
