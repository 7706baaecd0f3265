/*
 * Wraps three live-streaming server calls: sending a diamond gift, a heartbeat ping, and fetching
 * a dynamic key for a channel. Each one starts an asynchronous BaseDaoNet request whose
 * AjaxCallBack adapter passes start, progress, cancel and network failure on to the caller's
 * ServiceCallBack. On success, the raw reply string is parsed into a Response with the inherited
 * json2HttpContentResult and routed by its error code: a success code hands over the result, and
 * any other code becomes onFailed with the server's message. A parse exception becomes onFailed
 * with a fixed message. No state is shared between the calls, and a null callback still sends the
 * request but drops every event.
 */
package com.elnovik.xiugr.service;

import com.fasterxml.jackson.core.type.TypeReference;
import com.elnovik.xiugr.base.ResponseCode;
import com.elnovik.xiugr.bean.InteractiveLive.DynamicKey;
import com.elnovik.xiugr.bean.Response;
import com.elnovik.xiugr.contacturl.Contact;
import com.elnovik.xiugr.dao.AjaxCallBack;
import com.elnovik.xiugr.dao.BaseDaoNet;
import com.elnovik.xiugr.utils.LogUtil;

import java.util.Map;

/**
 * 互动直播服务
 */
public class InteractiveLiveService extends BaseService {

    /**
     * 赠送钻石礼物
     *
     * @param map      参数
     * @param callBack 回调
     */
    public void postInteractiveLiveSendGift(Map map, final ServiceCallBack<Object> callBack) {
        // The whole parameter map is written to the debug log before sending, so every key the
        // caller passes, with its value, ends up there.
        LogUtil.d("postInteractiveLiveSendGift()");
        LogUtil.d("map:" + map);
        // The request runs asynchronously: this method returns at once, and every outcome arrives
        // later through the anonymous adapter below.
        BaseDaoNet.post(Contact.INTERACTIVE_LIVE_SEND_GIFT, map, new AjaxCallBack<String>() {
            @Override
            public void onStart() {
                if (callBack != null) {
                    callBack.onStart();
                }
            }

            @Override
            public void onFailed(String showMessage, String detailMessage) {
                if (callBack != null) {
                    // Transport failures here carry the literal code 2009 rather than a
                    // ResponseCode constant, together with the DAO's display and detail messages.
                    callBack.onFailed(2009, showMessage, detailMessage);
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
                LogUtil.d("赠送钻石返回的字符串:" + t);

                if (callBack != null) {
                    try {
                        // The anonymous TypeReference subclass keeps the generic Response<Object>
                        // type available at runtime so Jackson can build it; a malformed body
                        // throws and lands in the catch below.
                        Response<Object> response = json2HttpContentResult(t, new TypeReference<Response<Object>>
                                () {
                        });
                        // Only code 0 counts as success; 1001 and every other code take the same
                        // onFailed path with the server's code and message and an empty detail
                        // string.
                        switch (response.getErrorCode()) {
                            case 0:
                                callBack.onSuccess(response.getResult());
                                break;
                            case 1001:
                                callBack.onFailed(response.getErrorCode(), response.getErrorMessage(), "");
                                break;
                            default:
                                callBack.onFailed(response.getErrorCode(), response.getErrorMessage(), "");
                                break;
                        }

                    } catch (Exception e) {
                        LogUtil.e(e.getMessage(), e);
                        // The try also wraps the callback calls above, so an exception thrown
                        // inside the caller's onSuccess or onFailed is logged and then reported a
                        // second time through this branch with the literal code 2008.
                        callBack.onFailed(2008, "解析赠送钻石结果失败", "");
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
     * 直播时心跳
     *
     * @param callBack 回调
     */
    public void postInteractiveLiveHeartbeat(final ServiceCallBack<Object> callBack) {
        LogUtil.d("postInteractiveLiveHeartbeat()");
        // Posts with a null parameter map, so the heartbeat carries no caller-supplied data.
        BaseDaoNet.post(Contact.INTERACTIVE_LIVE_HEART_BEAT, null, new AjaxCallBack<String>() {
            @Override
            public void onStart() {
                if (callBack != null) {
                    callBack.onStart();
                }
            }

            @Override
            public void onFailed(String showMessage, String detailMessage) {
                if (callBack != null) {
                    // Unlike the gift call, transport failures here are tagged with
                    // ResponseCode.FAILED_NET.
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
                LogUtil.d("直播时心跳返回的字符串:" + t);

                if (callBack != null) {
                    try {
                        Response<Object> response = json2HttpContentResult(t, new TypeReference<Response<Object>>
                                () {
                        });
                        // SUCCESS passes the result through; NOT_LOGIN_IN and all other codes
                        // reach onFailed with the server's code unchanged, so a caller that wants
                        // to react to a lost login has to test the code itself.
                        switch (response.getErrorCode()) {
                            case ResponseCode.SUCCESS:
                                callBack.onSuccess(response.getResult());
                                break;
                            case ResponseCode.NOT_LOGIN_IN:
                                callBack.onFailed(response.getErrorCode(), response.getErrorMessage(), "");
                                break;
                            default:
                                callBack.onFailed(response.getErrorCode(), response.getErrorMessage(), "");
                                break;
                        }

                    } catch (Exception e) {
                        LogUtil.e(e.getMessage(), e);
                        // Reached on any exception in the try, including one thrown by the
                        // caller's own callback, and reported with ResponseCode.FAILED_PARSE.
                        callBack.onFailed(ResponseCode.FAILED_PARSE, "解析直播时心跳结果失败", "");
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
     * 获取动态钥匙
     *
     * @param callBack 回调
     */
    public void getInteractiveLiveDynamicKey(final String channelName,final ServiceCallBack<DynamicKey> callBack) {
        LogUtil.d("getInteractiveLiveDynamicKey()");
        // The channel name is built into the URL by Contact.getInteractiveLiveDynamicKey, and the
        // query map is null, so channelName is not sent as a separate parameter.
        BaseDaoNet.get(Contact.getInteractiveLiveDynamicKey(channelName),null, new AjaxCallBack<String>() {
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
                LogUtil.d("获取动态钥匙返回的字符串:" + t);

                if (callBack != null) {
                    try {
                        // Parsing straight into Response<DynamicKey> hands the callback a typed
                        // DynamicKey; a body whose result does not fit that bean throws and is
                        // reported as FAILED_PARSE.
                        Response<DynamicKey> response = json2HttpContentResult(t, new TypeReference<Response<DynamicKey>>
                                () {
                        });
                        switch (response.getErrorCode()) {
                            case ResponseCode.SUCCESS:
                                // The result goes to the caller without a null check.
                                callBack.onSuccess(response.getResult());
                                break;
                            case ResponseCode.NOT_LOGIN_IN:
                                callBack.onFailed(response.getErrorCode(), response.getErrorMessage(), "");
                                break;
                            default:
                                callBack.onFailed(response.getErrorCode(), response.getErrorMessage(), "");
                                break;
                        }

                    } catch (Exception e) {
                        LogUtil.e(e.getMessage(), e);
                        // Also catches exceptions raised by the caller's onSuccess or onFailed
                        // above, which then look like a parse failure.
                        callBack.onFailed(ResponseCode.FAILED_PARSE, "解析获取动态钥匙结果失败", "");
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
