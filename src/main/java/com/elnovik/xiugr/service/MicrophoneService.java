/*
 * Reads, creates and updates microphone-connection records for a live room, all through the single
 * endpoint Contact.MICROPHONE_INFO, where the HTTP verb picks the operation. GET lists records for
 * a live room log, POST stores one for an anchor and audience pair, and PUT changes a record's
 * status. Each method builds a string parameter map and passes it to BaseDaoNet with an anonymous
 * AjaxCallBack. That adapter forwards start, progress and cancel, maps a transport failure to
 * ResponseCode.FAILED_NET, parses the body into Response<T> with json2HttpContentResult and
 * dispatches on its error code. The class holds no fields, so calls are independent and can be
 * made in any order.
 */
package com.elnovik.xiugr.service;

import android.text.TextUtils;

import com.fasterxml.jackson.core.type.TypeReference;
import com.elnovik.xiugr.base.Constant;
import com.elnovik.xiugr.base.ResponseCode;
import com.elnovik.xiugr.bean.Response;
import com.elnovik.xiugr.bean.microphone.ConnectMic;
import com.elnovik.xiugr.bean.microphone.ConnectMics;
import com.elnovik.xiugr.contacturl.Contact;
import com.elnovik.xiugr.dao.AjaxCallBack;
import com.elnovik.xiugr.dao.BaseDaoNet;
import com.elnovik.xiugr.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

public class MicrophoneService extends BaseService {

    /**
     * Requests only the page Constant.FIRST_PAGE with a fixed page size of 200, so at most 200
     * records are asked for and no later page is fetched here. liveRoomLogId is not checked for
     * empty.
     */
    public void getMicrophoneInfo(String liveRoomLogId, final ServiceCallBack<ConnectMics> callBack) {
        LogUtil.d("getMicrophoneInfo()");
        LogUtil.d("liveRoomLogId == " + liveRoomLogId);
        Map<String, String> params = new HashMap<String, String>();
        params.put("liveRoomLogId", liveRoomLogId);
        params.put("pageIndex", String.valueOf(Constant.FIRST_PAGE));
        params.put("pageSize", String.valueOf(200));
        BaseDaoNet.get(Contact.MICROPHONE_INFO, params, new AjaxCallBack<String>() {
            @Override
            public void onStart() {
                if (callBack != null) {
                    callBack.onStart();
                }
            }

            @Override
            public void onFailed(String showMessage, String detailMessage) {
                if (callBack != null) {
                    // A transport failure keeps the DAO's messages but is reported with
                    // ResponseCode.FAILED_NET, so callers can tell it apart from server codes.
                    callBack.onFailed(ResponseCode.FAILED_NET, showMessage, detailMessage);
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
                LogUtil.d("查询直播信息接口返回的字符串:" + t);
                if (callBack != null) {
                    try {
                        Response<ConnectMics> result = json2HttpContentResult(t, new TypeReference<Response<ConnectMics>>() {
                        });
                        // SUCCESS hands over the parsed ConnectMics. NOT_LOGIN_IN and any other
                        // code both reach onFailed with the server's code and message and an empty
                        // detail, so the caller branches on the code it receives.
                        switch (result.getErrorCode()) {
                            case ResponseCode.SUCCESS:
                                callBack.onSuccess(result.getResult());
                                break;
                            case ResponseCode.NOT_LOGIN_IN:
                                callBack.onFailed(ResponseCode.NOT_LOGIN_IN, result.getErrorMessage(), "");
                                break;
                            default:
                                callBack.onFailed(result.getErrorCode(), result.getErrorMessage(), "");
                                break;

                        }
                    } catch (Exception e) {
                        LogUtil.e(e.getMessage(), e);
                        callBack.onFailed(ResponseCode.FAILED_PARSE, "解析查询直播信息接口结果失败", "");
                    }
                }
            }

            @Override
            public void onCancel() {
                if (callBack != null) {
                    callBack.onCancel();
                }
            }
        });
    }
    /**
     * Stores a connection between anchor and audience for one live room log. The three ids go into
     * the map as given, without the emptiness check other methods make, and sending POST to the
     * same endpoint as the query is what makes this a write.
     */
    public void postMicrophoneInfo(String liveRoomLogId, String anchorId, String audienceId, final ServiceCallBack<ConnectMic> callBack) {
        LogUtil.d("getMicrophoneInfo()");
        LogUtil.d("liveRoomLogId == " + liveRoomLogId);
        LogUtil.d("anchorId == " + anchorId);
        LogUtil.d("audienceId == " + audienceId);
        Map<String, String> params = new HashMap<String, String>();
        params.put("liveRoomLogId", liveRoomLogId);
        params.put("anchorId", anchorId);
        params.put("audienceId", audienceId);
        BaseDaoNet.post(Contact.MICROPHONE_INFO, params, new AjaxCallBack<String>() {
            @Override
            public void onStart() {
                if (callBack != null) {
                    callBack.onStart();
                }
            }

            @Override
            public void onFailed(String showMessage, String detailMessage) {
                if (callBack != null) {
                    callBack.onFailed(ResponseCode.FAILED_NET, showMessage, detailMessage);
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
                LogUtil.d("存储连麦信息接口返回的字符串:" + t);
                if (callBack != null) {
                    try {
                        // The reply is parsed as a single ConnectMic rather than the ConnectMics
                        // type read by the GET, while the dispatch on error codes that follows is
                        // the same.
                        Response<ConnectMic> result = json2HttpContentResult(t, new TypeReference<Response<ConnectMic>>() {
                        });
                        switch (result.getErrorCode()) {
                            case ResponseCode.SUCCESS:
                                callBack.onSuccess(result.getResult());
                                break;
                            case ResponseCode.NOT_LOGIN_IN:
                                callBack.onFailed(ResponseCode.NOT_LOGIN_IN, result.getErrorMessage(), "");
                                break;
                            default:
                                callBack.onFailed(result.getErrorCode(), result.getErrorMessage(), "");
                                break;

                        }
                    } catch (Exception e) {
                        LogUtil.e(e.getMessage(), e);
                        callBack.onFailed(ResponseCode.FAILED_PARSE, "解析存储连麦信息接口结果失败", "");
                    }
                }
            }

            @Override
            public void onCancel() {
                if (callBack != null) {
                    callBack.onCancel();
                }
            }
        });
    }

    /**
     * Updates one record, found by connectMicrophoneLogId, to the given status sent as its decimal
     * string: for example 2 becomes "2". The int is passed through without any range check.
     */
    public void putMicrophoneInfo(String connectMicrophoneLogId, int status, final ServiceCallBack<Object> callBack) {
        LogUtil.d("getMicrophoneInfo()");
        LogUtil.d("connectMicrophoneLogId == " + connectMicrophoneLogId);
        LogUtil.d("status == " + status);
        // A null or empty log id ends the call before any request, and the callback receives
        // nothing, not even onStart.
        if(TextUtils.isEmpty(connectMicrophoneLogId)) {
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("connectMicrophoneLogId", connectMicrophoneLogId);
        params.put("status", String.valueOf(status));
        BaseDaoNet.put(Contact.MICROPHONE_INFO, params, new AjaxCallBack<String>() {
            @Override
            public void onStart() {
                if (callBack != null) {
                    callBack.onStart();
                }
            }

            @Override
            public void onFailed(String showMessage, String detailMessage) {
                if (callBack != null) {
                    callBack.onFailed(ResponseCode.FAILED_NET, showMessage, detailMessage);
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
                LogUtil.d("修改连麦信息接口返回的字符串:" + t);
                if (callBack != null) {
                    try {
                        // The result type is Object, so whatever the server puts in the result
                        // field is passed to onSuccess without a typed bean.
                        Response<Object> result = json2HttpContentResult(t, new TypeReference<Response<Object>>() {
                        });
                        switch (result.getErrorCode()) {
                            case ResponseCode.SUCCESS:
                                callBack.onSuccess(result.getResult());
                                break;
                            case ResponseCode.NOT_LOGIN_IN:
                                callBack.onFailed(ResponseCode.NOT_LOGIN_IN, result.getErrorMessage(), "");
                                break;
                            default:
                                callBack.onFailed(result.getErrorCode(), result.getErrorMessage(), "");
                                break;

                        }
                    } catch (Exception e) {
                        LogUtil.e(e.getMessage(), e);
                        callBack.onFailed(ResponseCode.FAILED_PARSE, "解析修改连麦信息接口结果失败", "");
                    }
                }
            }

            @Override
            public void onCancel() {
                if (callBack != null) {
                    callBack.onCancel();
                }
            }
        });
    }

}
