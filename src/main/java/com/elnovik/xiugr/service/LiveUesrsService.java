/*
 * Creates and removes a user relation record for a live session. Both methods send the same three
 * string parameters, ownerId, userId and liveRoomLogId, to LIVEUSER_INFO: one with POST to add the
 * record and one with DELETE to remove it. Each passes start, progress, cancel and network failure
 * on to the caller's ServiceCallBack and parses the reply with the inherited
 * json2HttpContentResult. SUCCESS is forwarded as onSuccess, and any other code or a parse error
 * as onFailed. The methods share no state, so nothing here orders a delete after its matching add;
 * whether a delete for a missing record succeeds is up to the server's reply code.
 */
package com.elnovik.xiugr.service;

import com.fasterxml.jackson.core.type.TypeReference;
import com.elnovik.xiugr.base.ResponseCode;
import com.elnovik.xiugr.bean.Response;
import com.elnovik.xiugr.contacturl.Contact;
import com.elnovik.xiugr.dao.AjaxCallBack;
import com.elnovik.xiugr.dao.BaseDaoNet;
import com.elnovik.xiugr.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户关系信息接口
 */
public class LiveUesrsService extends BaseService {

    /**
     * 删除用户关系信息接口
     */
    public void deleteAudienceAnchor(final String ownerId, String userId, String liveRoomLogId, final ServiceCallBack<Object>
            callBack) {
        LogUtil.d("deleteAudienceAnchor()");
        LogUtil.d("ownerId:" + ownerId);
        LogUtil.d("userId:" + userId);
        LogUtil.d("liveRoomLogId:" + liveRoomLogId);
        // HashMap accepts null values, so a missing id is not rejected here; it is passed to
        // BaseDaoNet as is.
        Map<String, String> map = new HashMap<>();
        map.put("ownerId", ownerId);
        map.put("userId", userId);
        map.put("liveRoomLogId", liveRoomLogId);
        // The same three keys as postAudienceAnchor go to the same LIVEUSER_INFO endpoint, but as a
        // DELETE, so the server removes the relation instead of adding it.
        BaseDaoNet.delete(Contact.LIVEUSER_INFO, map, new AjaxCallBack<String>() {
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
                // The raw reply is logged even when callBack is null, although parsing is skipped
                // in that case.
                LogUtil.d("删除用户关系信息接口返回的字符串:" + t);

                if (callBack != null) {
                    try {
                        Response<Object> response = json2HttpContentResult(t, new TypeReference<Response<Object>>
                                () {
                        });
                        // SUCCESS passes the result through; NOT_LOGIN_IN and every other code
                        // become onFailed with the server's code and message and an empty detail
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
                        // The try also covers the callback calls, so an exception from the
                        // caller's handler is logged and reported again here as FAILED_PARSE.
                        callBack.onFailed(ResponseCode.FAILED_PARSE, "解析删除用户关系信息接口结果失败", "");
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
     * 新增用户关系信息接口
     */
    public void postAudienceAnchor(String ownerId, String userId, String liveRoomLogId, final ServiceCallBack<Object>
            callBack) {
        LogUtil.d("postAudienceAnchor()");
        LogUtil.d("ownerId:" + ownerId);
        LogUtil.d("userId:" + userId);
        LogUtil.d("liveRoomLogId:" + liveRoomLogId);
        // The key names must stay identical to those in deleteAudienceAnchor, since both methods
        // send the same three keys to the same endpoint.
        Map<String, String> map = new HashMap<>();
        map.put("ownerId", ownerId);
        map.put("userId", userId);
        map.put("liveRoomLogId", liveRoomLogId);
        // Asynchronous POST; this method returns immediately, and the result arrives through the
        // adapter below.
        BaseDaoNet.post(Contact.LIVEUSER_INFO, map, new AjaxCallBack<String>() {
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
                LogUtil.d("新增用户关系信息接口返回的字符串:" + t);

                if (callBack != null) {
                    try {
                        Response<Object> response = json2HttpContentResult(t, new TypeReference<Response<Object>>
                                () {
                        });
                        // Same routing as the delete call: only SUCCESS yields onSuccess, and all
                        // other codes reach onFailed unchanged.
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
                        // Reached on a malformed body or on an exception thrown by the caller's
                        // onSuccess or onFailed, both reported with ResponseCode.FAILED_PARSE.
                        callBack.onFailed(ResponseCode.FAILED_PARSE, "解析新增用户关系信息接口结果失败", "");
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
