/*
 * Sends two parameterless account-task requests through BaseDaoNet: a GET for the task-status list
 * and a POST for a daily check-in. Each relays transport events to an optional ServiceCallBack and
 * skips every relay when that callback is null. A reply is parsed with the inherited
 * json2HttpContentResult into a typed Response. A SUCCESS code delivers the payload, any other
 * code goes to onFailed with the server's code and message, and an exception while parsing or
 * dispatching becomes FAILED_PARSE with a fixed message.
 */
package com.elnovik.xiugr.service;

import com.fasterxml.jackson.core.type.TypeReference;
import com.elnovik.xiugr.base.ResponseCode;
import com.elnovik.xiugr.bean.Response;
import com.elnovik.xiugr.bean.UserTask.UserTaskStatusResult;
import com.elnovik.xiugr.contacturl.Contact;
import com.elnovik.xiugr.dao.AjaxCallBack;
import com.elnovik.xiugr.dao.BaseDaoNet;
import com.elnovik.xiugr.utils.LogUtil;

/**
 * 用户任务相关的所有接口
 */
public class UserTaskService extends BaseService {


    /**
     * 获取用户任务列表状态接口
     */
    public void getUserTaskStatus(final ServiceCallBack<UserTaskStatusResult> callback) {
        String url = Contact.USER_TASK_STATUS;
        // null is passed as the parameter map, so this side adds no query fields to the GET.
        BaseDaoNet.get(url, null,
                new AjaxCallBack<String>() {
                    @Override
                    public void onStart() {
                        if (callback != null) {
                            callback.onStart();
                        }
                    }
                    @Override
                    public void onFailed(String strMsg, String exceptionMsg) {
                        if (callback != null) {
                            // Network errors are tagged FAILED_NET, with the transport's message
                            // pair passed through unchanged.
                            callback.onFailed(ResponseCode.FAILED_NET, strMsg, exceptionMsg);
                        }
                    }
                    @Override
                    public void onLoading(long current, long total) {
                        if (callback != null) {
                            callback.onLoading(current, total);
                        }
                    }
                    @Override
                    public void onSuccess(String t) {
                        // The reply is logged before the null check, so it appears in the log even
                        // without a listener.
                        LogUtil.d("拿到用户任务状态列表接口返回的字符串:" + t);
                        if (callback == null) {
                            return;
                        }
                        try {
                            // The TypeReference keeps UserTaskStatusResult as the generic
                            // argument, so getResult is already typed for the caller.
                            final Response<UserTaskStatusResult> result = json2HttpContentResult(t,
                                    new TypeReference<Response<UserTaskStatusResult>>() {});
                            switch (result.getErrorCode()) {
                                case ResponseCode.SUCCESS:
                                    // This call sits inside the try, so an exception from the
                                    // caller's handler is caught below and reported as a parse
                                    // failure.
                                    callback.onSuccess(result.getResult());
                                    break;
                                case ResponseCode.NOT_LOGIN_IN:
                                    callback.onFailed(ResponseCode.NOT_LOGIN_IN, result.getErrorMessage(), "");
                                    break;
                                default:
                                    // For example, any code other than SUCCESS, including
                                    // NOT_LOGIN_IN, reaches onFailed with that code, the server's
                                    // message and an empty exception text.
                                    callback.onFailed(result.getErrorCode(), result.getErrorMessage(), "");
                            }
                        } catch (Exception e) {
                            // The exception detail goes only to the log; the callback receives
                            // FAILED_PARSE and a fixed message.
                            LogUtil.e(e.getMessage(), e);
                            //失败回调
                            callback.onFailed(ResponseCode.FAILED_PARSE,
                                    "解析拿到用户任务状态列表接口结果失败", "");
                        }
                    }
                    @Override
                    public void onCancel() {
                        if (callback != null) {
                            callback.onCancel();
                        }
                    }
                });
    }

    /**
     * 用户签到接口
     */
    public void dailyAttendance(final ServiceCallBack<Object> callBack) {
        String url = Contact.DAILY_ATTENDANCE;
        // The check-in is a POST with a null parameter map, so this side adds no fields to the
        // request.
        BaseDaoNet.post(url, null,
                new AjaxCallBack<String>() {
                    @Override
                    public void onStart() {
                        if (callBack != null) {
                            callBack.onStart();
                        }
                    }
                    @Override
                    public void onFailed(String strMsg, String exceptionMsg) {
                        if (callBack != null) {
                            callBack.onFailed(ResponseCode.FAILED_NET, strMsg, exceptionMsg);
                        }
                    }
                    @Override
                    public void onLoading(long current, long total) {
                        if (callBack != null) {
                            callBack.onLoading(current, total);
                        }
                    }
                    @Override
                    public void onSuccess(String t) {
                        LogUtil.d("用户签到返回的字符串:" + t);
                        if (callBack == null) {
                            return;
                        }
                        try {
                            // The payload stays Object, so the caller must cast whatever the
                            // check-in reply carries.
                            final Response<Object> result = json2HttpContentResult(t,
                                    new TypeReference<Response<Object>>() {});
                            switch (result.getErrorCode()) {
                                case ResponseCode.SUCCESS:
                                    callBack.onSuccess(result.getResult());
                                    break;
                                case ResponseCode.NOT_LOGIN_IN:
                                    callBack.onFailed(ResponseCode.NOT_LOGIN_IN, result.getErrorMessage(), "");
                                    break;
                                default:
                                    callBack.onFailed(result.getErrorCode(), result.getErrorMessage(), "");
                            }
                        } catch (Exception e) {
                            // A reply that cannot be parsed, or an exception from the dispatch
                            // above, is reported as FAILED_PARSE with an empty exception text.
                            LogUtil.e(e.getMessage(), e);
                            //失败回调
                            callBack.onFailed(ResponseCode.FAILED_PARSE,
                                    "解析用户签到提交失败", "");
                        }
                    }
                    @Override
                    public void onCancel() {
                        if (callBack != null) {
                            // Cancel is forwarded without a code, and no success or failure
                            // callback follows it.
                            callBack.onCancel();
                        }
                    }
                });
    }

}
