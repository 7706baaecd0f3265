/*
 * Wraps the video comment endpoints, one method to post a comment and one to fetch comments. Each
 * hands a Contact URL and the caller's parameter map to BaseDaoNet, forwards start, progress and
 * cancel events, maps transport errors to FAILED_NET, and parses the reply with the inherited
 * json2HttpContentResult. The server's error code then decides between onSuccess and onFailed. A
 * null callback is allowed and suppresses all reporting, including parsing.
 */
package com.elnovik.xiugr.service;

import com.fasterxml.jackson.core.type.TypeReference;
import com.elnovik.xiugr.base.ResponseCode;
import com.elnovik.xiugr.bean.Response;
import com.elnovik.xiugr.bean.videoChatResource.ChatCommentsResult;
import com.elnovik.xiugr.contacturl.Contact;
import com.elnovik.xiugr.dao.AjaxCallBack;
import com.elnovik.xiugr.dao.BaseDaoNet;
import com.elnovik.xiugr.utils.LogUtil;

import java.util.Map;

/**
 * 视频聊天相关网络接口
 */
public class VideoChatResourceService extends BaseService {

    /**
     * 添加视频评论信息接口
     * @param params 参数
     * @param callback 返回参数
     */
    public void postAddChatComment(Map<String, String> params, final ServiceCallBack<Object> callback){
        // The endpoint is a fixed constant; every detail of the comment, such as which video it
        // belongs to, must be in params.
        String url = Contact.CHAT_ADD_VIDEO_COMMENT;

        // The request is a POST, so params are sent as the request parameters, not in the URL.
        BaseDaoNet.post(url, params, new AjaxCallBack<String>() {

            @Override
            public void onStart() {
                if(callback != null) callback.onStart();
            }

            @Override
            public void onFailed(String showMessage, String devMessage) {
                if(callback != null) callback.onFailed(ResponseCode.FAILED_NET, showMessage, devMessage);
            }

            @Override
            public void onLoading(long current, long total) {
                if(callback != null) callback.onLoading(current, total);
            }

            @Override
            public void onSuccess(String t) {

                LogUtil.d("添加视频评论信息接口返回的字符串:" + t);

                if(callback != null){

                    try {

                        // The anonymous TypeReference keeps Response<Object> visible at runtime so
                        // Jackson can build the wrapper; the posted comment's reply stays untyped.
                        Response<Object> response = json2HttpContentResult(t, new TypeReference<Response<Object>>() {});

                        switch (response.getErrorCode()) {
                            case ResponseCode.SUCCESS:
                                callback.onSuccess(response.getResult());
                                break;

                            case ResponseCode.NOT_LOGIN_IN:
                                callback.onFailed(ResponseCode.NOT_LOGIN_IN, response.getErrorMessage(), "");
                                break;

                            default:
                                callback.onFailed(response.getErrorCode(), response.getErrorMessage(), "");
                                break;
                        }

                    } catch (Exception e) {
                        LogUtil.e(e.getMessage(), e);
                        // An exception thrown from the caller's onSuccess or onFailed is also
                        // caught here and reported as this parse failure.
                        callback.onFailed(ResponseCode.FAILED_PARSE, "解析添加视频评论信息接口结果失败", "");
                    }
                }
            }

            @Override
            public void onCancel() {
                if(callback != null) callback.onCancel();
            }

        });
    }


    /**
     * 获得视频评论信息接口
     * @param params 参数
     * @param callback 返回参数
     */
    public void getChatComments(Map<String, String> params, final ServiceCallBack<ChatCommentsResult> callback){
        // As with posting, the fixed endpoint means the video and any paging must be in params.
        String url = Contact.CHAT_GET_VIDEO_COMMENTS;

        // A GET, so how params reach the server is decided by BaseDaoNet.get.
        BaseDaoNet.get(url, params, new AjaxCallBack<String>() {

            @Override
            public void onStart() {
                if(callback != null) callback.onStart();
            }

            @Override
            public void onFailed(String showMessage, String devMessage) {
                if(callback != null) callback.onFailed(ResponseCode.FAILED_NET, showMessage, devMessage);
            }

            @Override
            public void onLoading(long current, long total) {
                if(callback != null) callback.onLoading(current, total);
            }

            @Override
            public void onSuccess(String t) {
                LogUtil.d("获得视频评论信息接口返回的字符串:" + t);

                if(callback != null){

                    try {

                        // The result is bound to ChatCommentsResult; a body that does not fit that
                        // class is reported below as FAILED_PARSE, not as a server error.
                        Response<ChatCommentsResult> response = json2HttpContentResult(t, new TypeReference<Response<ChatCommentsResult>>() {});

                        switch (response.getErrorCode()) {
                            case ResponseCode.SUCCESS:
                                callback.onSuccess(response.getResult());
                                break;

                            case ResponseCode.NOT_LOGIN_IN:
                                callback.onFailed(ResponseCode.NOT_LOGIN_IN, response.getErrorMessage(), "");
                                break;

                            default:
                                callback.onFailed(response.getErrorCode(), response.getErrorMessage(), "");
                                break;
                        }

                    } catch (Exception e) {
                        LogUtil.e(e.getMessage(), e);
                        // No developer message is passed; the exception detail goes only to the
                        // log.
                        callback.onFailed(ResponseCode.FAILED_PARSE, "解析获得视频评论信息接口结果失败", "");
                    }
                }
            }

            @Override
            public void onCancel() {
                if(callback != null) callback.onCancel();
            }

        });
    }

}
