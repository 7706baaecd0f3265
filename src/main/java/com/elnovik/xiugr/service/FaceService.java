/*
 * Asks a remote face-detection service for the gender attribute of the face in an image URL and
 * returns the parsed reply. The request is posted as form parameters through BaseDaoNet. The reply
 * is decoded straight into FaceReturnResult, without the Response envelope that the other services
 * unwrap.
 */
package com.elnovik.xiugr.service;

import com.fasterxml.jackson.core.type.TypeReference;
import com.elnovik.xiugr.base.ResponseCode;
import com.elnovik.xiugr.bean.Face.FaceReturnResult;
import com.elnovik.xiugr.dao.AjaxCallBack;
import com.elnovik.xiugr.dao.BaseDaoNet;
import com.elnovik.xiugr.utils.JsonUtil;
import com.elnovik.xiugr.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 人脸识别业务类
 */
public class FaceService extends BaseService{

    /**
     * 人脸识别判断用户头像是否为女性头像
     *
     * @param url: 用户头像的url链接;
     */
    public void getFace(String url, final ServiceCallBack<FaceReturnResult> callback) {
        // The endpoint can be replaced at run time through the xiugr.faceUrl system property;
        // without that property the built-in detection URL is used.
        String faceUrl = System.getProperty("xiugr.faceUrl", "http://apicn.faceplusplus.com/v2/detection/detect");
        Map<String, String> params = new HashMap<>();
        params.put("api_key","YOUR_API_KEY");
        params.put("api_secret","YOUR_API_SECRET");
        params.put("url",url);
        // The url parameter names the image to analyse, and the attribute parameter requests
        // gender analysis.
        params.put("attribute","gender");
        BaseDaoNet.post(faceUrl, params, new AjaxCallBack<String>() {

            @Override
            public void onStart() {
                if (null != callback) {
                    callback.onStart();
                }
            }

            @Override
            public void onFailed(String strMsg, String exceptionMsg) {
                if (null != callback) {
                    callback.onFailed(ResponseCode.FAILED_NET, strMsg, exceptionMsg);
                }
            }

            @Override
            public void onLoading(long current, long total) {
                if (null != callback) {
                    callback.onLoading(current, total);
                }
            }

            @Override
            public void onSuccess(String json) {
                LogUtil.d("人脸识别是否为女生头像接口返回的字符串:" + json);
                if (null != callback) {
                    try {
                       // No error code is checked: any body that parses into FaceReturnResult goes
                       // to onSuccess, and judging the detected gender is left to the caller.
                       FaceReturnResult result = JsonUtil.node2pojo(JsonUtil.json2node(json), new TypeReference<FaceReturnResult>() {
                       });
                        callback.onSuccess(result);
                    } catch (Exception e) {
                        LogUtil.e(e.getMessage(), e);
                        callback.onFailed(ResponseCode.FAILED_PARSE, "解析人脸识别是否为女生头像接口结果失败", "");
                    }
                }
            }

            @Override
            public void onCancel() {
                if (null != callback) {
                    callback.onCancel();
                }
            }
        });
    }



}
