/*
 * Holds the detected faces as a plain list that callers read directly, with no errorCode wrapper
 * to check.
 */
package com.elnovik.xiugr.bean.Face;

import java.util.List;

/**
 * Face++ 人脸检测的返回（不经过 Response 包装）：检测到的人脸列表
 */
public class FaceReturnResult {
    private List<Face> face;

    public List<Face> getFace() {
        return face;
    }

    public void setFace(List<Face> face) {
        this.face = face;
    }
}
