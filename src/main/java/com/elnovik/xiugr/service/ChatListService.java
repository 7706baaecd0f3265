/*
 * Wraps three chat-list requests: fetching the current user's list, fetching user records for a
 * set of ids, and removing one user from the list, each as a single asynchronous call. Each method
 * builds a URL from Contact and hands it to BaseDaoNet with an anonymous AjaxCallBack. That
 * adapter forwards start, progress and cancel events unchanged and maps the string body through
 * json2HttpContentResult, and the envelope's error code then chooses onSuccess with the payload or
 * onFailed with the server's code and message. Callers may pass a null callback, since each
 * forwarding step checks for it; the request still runs but nothing is reported.
 */
package com.elnovik.xiugr.service;

import com.fasterxml.jackson.core.type.TypeReference;
import com.elnovik.xiugr.base.ResponseCode;
import com.elnovik.xiugr.bean.Response;
import com.elnovik.xiugr.bean.chatList.UserListResult;
import com.elnovik.xiugr.contacturl.Contact;
import com.elnovik.xiugr.dao.AjaxCallBack;
import com.elnovik.xiugr.dao.BaseDaoNet;
import com.elnovik.xiugr.utils.LogUtil;

/**
 * 封装聊天列表页里的各种网络请求
 */
public class ChatListService extends BaseService {

    /**
     * 获得当前用户的聊天列表页
     */
    public void getUserList(final ServiceCallBack<UserListResult> callback) {
        String url = Contact.CHATLIST_USER_LIST;
        // This is a GET with null params, so the URL constant alone selects the endpoint.
        BaseDaoNet.get(url, null, new AjaxCallBack<String>() {

            @Override
            public void onStart() {
                if (null != callback) {
                    callback.onStart();
                }
            }

            @Override
            public void onFailed(String strMsg, String exceptionMsg) {
                if (null != callback) {
                    // FAILED_NET marks failures that occur before any response body exists,
                    // keeping them apart from FAILED_PARSE and from server codes.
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
                LogUtil.d("获得该用户的聊天列表页接口返回的字符串:" + json);
                // Parsing happens only when a callback exists; with a null callback the body is
                // logged and dropped.
                if (null != callback) {
                    try {
                        Response<UserListResult> result = json2HttpContentResult(json, new TypeReference<Response<UserListResult>>() {
                        });
                        // For example, a body whose errorCode equals ResponseCode.SUCCESS reaches
                        // onSuccess with its result, while NOT_LOGIN_IN and any other code both
                        // reach onFailed carrying the server's own code and message, with an empty
                        // exception text.
                        switch (result.getErrorCode()) {
                            case ResponseCode.SUCCESS: {
                                callback.onSuccess(result.getResult());
                                break;
                            }
                            case ResponseCode.NOT_LOGIN_IN: {
                                callback.onFailed(ResponseCode.NOT_LOGIN_IN, result.getErrorMessage(), "");
                                break;
                            }
                            default: {
                                callback.onFailed(result.getErrorCode(), result.getErrorMessage(), "");
                                break;
                            }
                        }
                    } catch (Exception e) {
                        // An empty body makes json2HttpContentResult return null, so the switch
                        // throws NullPointerException and ends up here as FAILED_PARSE; exceptions
                        // from callback.onSuccess are caught the same way.
                        LogUtil.e(e.getMessage(), e);
                        callback.onFailed(ResponseCode.FAILED_PARSE, "解析获得该用户的聊天列表页接口结果失败", "");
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

    /**
     * 根据多个用户Id获得用户信息列表
     *
     * @param userIds 多个用户Id组成的字符串
     */
    public void getUserListByIds(String userIds, final ServiceCallBack<UserListResult> callback) {
        LogUtil.d("getUserListByIds()");
        // The caller supplies several ids already joined into the single userIds string, which
        // Contact.getUserChatList places into the URL.
        String url = Contact.getUserChatList(userIds);
        // This uses the same URL builder as deleteUserListById; the two requests differ only in
        // HTTP method, GET here and DELETE there.
        BaseDaoNet.get(url, null, new AjaxCallBack<String>() {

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
                LogUtil.d("获得指定用户信息的列表接口返回的字符串:" + json);
                if (null != callback) {
                    try {
                        Response<UserListResult> result = json2HttpContentResult(json, new TypeReference<Response<UserListResult>>() {
                        });
                        // The outcome mapping matches getUserList: only the SUCCESS code delivers
                        // the payload, and every other code goes to onFailed.
                        switch (result.getErrorCode()) {
                            case ResponseCode.SUCCESS: {
                                callback.onSuccess(result.getResult());
                                break;
                            }
                            case ResponseCode.NOT_LOGIN_IN: {
                                callback.onFailed(ResponseCode.NOT_LOGIN_IN, result.getErrorMessage(), "");
                                break;
                            }
                            default: {
                                callback.onFailed(result.getErrorCode(), result.getErrorMessage(), "");
                                break;
                            }
                        }
                    } catch (Exception e) {
                        // Parse failures, including a null envelope from an empty body, are
                        // reported as FAILED_PARSE with this fixed message.
                        LogUtil.e(e.getMessage(), e);
                        callback.onFailed(ResponseCode.FAILED_PARSE, "解析获得指定用户信息列表页接口结果失败", "");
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

    /**
     * 删除聊天列表页中的一个用户
     */
    public void deleteUserListById(String userId, final ServiceCallBack<Object> callback) {
        LogUtil.d("deleteUserListById()");
        // userId goes into the same path builder used for fetching by ids, and BaseDaoNet.delete
        // sends it with no params.
        String url = Contact.getUserChatList(userId);
        BaseDaoNet.delete(url, null, new AjaxCallBack<String>() {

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
                LogUtil.d("删除聊天列表中的该用户接口返回的字符串:" + json);
                if (null != callback) {
                    try {
                        // Because the envelope is typed as Object, the payload reaches onSuccess
                        // untyped, and the error code alone decides which callback fires.
                        Response<Object> result = json2HttpContentResult(json, new TypeReference<Response<Object>>() {
                        });
                        switch (result.getErrorCode()) {
                            case ResponseCode.SUCCESS: {
                                callback.onSuccess(result.getResult());
                                break;
                            }
                            case ResponseCode.NOT_LOGIN_IN: {
                                callback.onFailed(ResponseCode.NOT_LOGIN_IN, result.getErrorMessage(), "");
                                break;
                            }
                            default: {
                                callback.onFailed(result.getErrorCode(), result.getErrorMessage(), "");
                                break;
                            }
                        }
                    } catch (Exception e) {
                        // The exception is logged with its stack trace before the fixed
                        // FAILED_PARSE message is sent, so the cause survives only in the log.
                        LogUtil.e(e.getMessage(), e);
                        callback.onFailed(ResponseCode.FAILED_PARSE, "解析删除聊天列表中的该用户接口结果失败", "");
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
