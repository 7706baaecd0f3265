/*
 * Drives the live-room record against the server in several ways. It stores, queries and updates a
 * room at the single LIVEROOM_INFO address, where only the HTTP verb differs (POST, GET, PUT). It
 * closes a live session through a URL built from a user id and a log id, and it loads an anchor's
 * room info by user id. Every method builds an AjaxCallBack adapter that passes start, progress
 * and cancel through unchanged and maps transport failures to FAILED_NET. The adapter parses the
 * reply with the inherited json2HttpContentResult into a typed Response and turns its error code
 * into onSuccess or onFailed. The methods share no state, and a null callback still sends the
 * request and logs the reply but reports nothing.
 */
package com.elnovik.xiugr.service;

import com.fasterxml.jackson.core.type.TypeReference;
import com.elnovik.xiugr.base.ResponseCode;
import com.elnovik.xiugr.bean.LiveRoomInfo.LiveListResults;
import com.elnovik.xiugr.bean.LiveRoomInfo.LiveRoomInfoBean;
import com.elnovik.xiugr.bean.Response;
import com.elnovik.xiugr.contacturl.Contact;
import com.elnovik.xiugr.dao.AjaxCallBack;
import com.elnovik.xiugr.dao.BaseDaoNet;
import com.elnovik.xiugr.utils.LogUtil;

import java.util.Map;

/**
 * Declares no fields of its own; each call's outcome is handled entirely inside that call's
 * anonymous adapter.
 */
public class LiveRoomInfoService extends BaseService {

    /**
     * 存储直播间信息
     *
     * @param map      参数
     * @param callBack 回调
     */
    public void postLiveRoomInfo(Map map, final ServiceCallBack<LiveRoomInfoBean> callBack) {
        LogUtil.d("postLiveRoomInfo()");
        LogUtil.d("map" + map);
        // POST to LIVEROOM_INFO stores a room; getLiveRoomInfo(Map) and putLiveRoomInfo use the
        // same address with GET and PUT, so the verb alone selects the operation.
        BaseDaoNet.post(Contact.LIVEROOM_INFO, map, new AjaxCallBack<String>() {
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
                LogUtil.d("存储直播间信息返回的字符串:" + t);
                if (callBack != null) {
                    try {
                        // The reply is typed as LiveRoomInfoBean, the same bean that
                        // putLiveRoomInfo and getLiveRoomInfoUserId return.
                        Response<LiveRoomInfoBean> response = json2HttpContentResult(t, new TypeReference<Response<LiveRoomInfoBean>>
                                () {
                        });
                        // SUCCESS hands over the parsed bean; NOT_LOGIN_IN and every other code
                        // reach onFailed with the server's code and message and an empty detail
                        // string.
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
                        // Any exception in the try, including one thrown from the caller's
                        // callback, ends here as FAILED_PARSE.
                        callBack.onFailed(ResponseCode.FAILED_PARSE, "解析存储直播间信息结果失败", "");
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
     * 查询直播间信息
     *
     * @param map      参数
     * @param callBack 回调
     */
    public void getLiveRoomInfo(Map map, final ServiceCallBack<LiveListResults> callBack) {
        LogUtil.d("getLiveRoomInfo()");
        // The map is sent as the GET's parameters and, unlike in the store and update calls, is
        // not logged first.
        BaseDaoNet.get(Contact.LIVEROOM_INFO, map, new AjaxCallBack<String>() {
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
                LogUtil.d("查询直播信息返回的字符串:" + t);
                if (callBack != null) {
                    try {
                        // Typed as LiveListResults, unlike the single LiveRoomInfoBean returned by
                        // the store, update and anchor calls.
                        Response<LiveListResults> response = json2HttpContentResult(t, new TypeReference<Response<LiveListResults>>
                                () {
                        });
                        // Same routing as the other methods: only SUCCESS yields a result, and
                        // everything else is forwarded to onFailed unchanged.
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
                        // Exceptions from parsing or from the caller's handlers both surface as
                        // FAILED_PARSE with this message.
                        callBack.onFailed(ResponseCode.FAILED_PARSE, "查询直播信息结果失败", "");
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
     * 修改直播间信息
     *
     * @param map      参数
     * @param callBack 回调
     */
    public void putLiveRoomInfo(Map map, final ServiceCallBack<LiveRoomInfoBean> callBack) {
        LogUtil.d("postLiveRoomInfo()");
        LogUtil.d("map" + map);
        // PUT to the same LIVEROOM_INFO address updates the record; the map is logged above before
        // sending.
        BaseDaoNet.put(Contact.LIVEROOM_INFO, map, new AjaxCallBack<String>() {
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
                LogUtil.d("修改直播间信息返回的字符串:" + t);
                if (callBack != null) {
                    try {
                        // A successful update returns the room as a LiveRoomInfoBean, so the
                        // caller can refresh from the server's copy.
                        Response<LiveRoomInfoBean> response = json2HttpContentResult(t, new TypeReference<Response<LiveRoomInfoBean>>
                                () {
                        });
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
                        // Also reached when the caller's own onSuccess throws, since that call
                        // sits inside the try.
                        callBack.onFailed(ResponseCode.FAILED_PARSE, "解析修改直播间信息结果失败", "");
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
     * 关闭直播
     *
     * @param callBack 回调
     */
    public void getLiveRoomInfo(String userId, String liveRoomLogId, final ServiceCallBack<Object> callBack) {
        LogUtil.d("postLiveRoomInfo()");
        LogUtil.d("liveRoomLogId:" + liveRoomLogId);
        //写url时就把userId传了进去
        String url = Contact.closeLiveById(userId, liveRoomLogId);
        // No parameter map is needed because both ids are already in the URL; this overload shares
        // its name with the map-taking query method, so only the argument types decide whether a
        // call closes or queries.
        BaseDaoNet.get(url, null, new AjaxCallBack<String>() {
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
                LogUtil.d("关闭直播间信息返回的字符串:" + t);
                if (callBack != null) {
                    try {
                        // Typed as Object because the close reply's result is forwarded without
                        // being inspected.
                        Response<Object> response = json2HttpContentResult(t, new TypeReference<Response<Object>>
                                () {
                        });
                        // SUCCESS means the close was accepted; any other code, NOT_LOGIN_IN
                        // included, is handed to onFailed with the server's message.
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
                        // Covers both malformed bodies and exceptions thrown by the caller's
                        // handlers.
                        callBack.onFailed(ResponseCode.FAILED_PARSE, "解析关闭直播间信息结果失败", "");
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
     * 获取主播信息接口
     *
     * @param userId   用户Id
     * @param callBack 回调
     */
    public void getLiveRoomInfoUserId(String userId, final ServiceCallBack<LiveRoomInfoBean> callBack) {
        LogUtil.d("getLiveRoomInfoUserId()");
        LogUtil.d("userId:" + userId);
        // Contact.getAnchorById puts the userId into the URL, so the GET below sends a null
        // parameter map.
        String url = Contact.getAnchorById(userId);
        BaseDaoNet.get(url, null, new AjaxCallBack<String>() {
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
                LogUtil.d("获取主播信息接口返回的字符串:" + t);
                if (callBack != null) {
                    try {
                        // The anchor lookup returns the same LiveRoomInfoBean type as the store
                        // and update calls.
                        Response<LiveRoomInfoBean> response = json2HttpContentResult(t, new TypeReference<Response<LiveRoomInfoBean>>
                                () {
                        });
                        // Only SUCCESS delivers the bean; every other code is passed on to
                        // onFailed with an empty detail string.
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
                        // Reports parse errors, and any exception from the caller's handlers, as
                        // FAILED_PARSE.
                        callBack.onFailed(ResponseCode.FAILED_PARSE, "解析获取主播信息接口结果失败", "");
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
