/*
 * Redeems an invite code for a user with one asynchronous GET, whose adapter passes start,
 * progress, cancel and network failure on to the caller. The reply is parsed with the inherited
 * json2HttpContentResult: SUCCESS yields the result, any other server code yields onFailed with
 * the server's message, and a parse error yields FAILED_PARSE.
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
 * 兑换码服务
 */
public class InviteCodeService extends BaseService {

    /**
     * 使用兑换码接口
     */
    public void postUsedInviteCode(String userId, String inviteCode, final ServiceCallBack<Object> callback) {
        String url = Contact.INVITECODE_USERD_INVITECODE;
        // Both values go out as parameters of a GET; a null userId or inviteCode is stored in the
        // HashMap as is, and how it is sent is left to BaseDaoNet.
        Map<String, String> map = new HashMap<>();
        map.put("userId", userId);
        map.put("inviteCode", inviteCode);
        // Asynchronous; the method returns before the server answers, and a null callback still
        // sends the request.
        BaseDaoNet.get(url, map, new AjaxCallBack<String>() {
            @Override
            public void onStart() {
                if (callback != null) {
                    callback.onStart();
                }
            }

            @Override
            public void onFailed(String showMessage, String detailMessage) {
                if (callback != null) {
                    callback.onFailed(ResponseCode.FAILED_NET, showMessage, detailMessage);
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
                LogUtil.d("使用兑换码接口返回的字符串:" + t);

                if (callback != null) {
                    try {
                        Response<Object> response = json2HttpContentResult(t, new TypeReference<Response<Object>>
                                () {
                        });
                        // The NOT_LOGIN_IN and default branches do the same thing, so the caller
                        // receives the raw server code and message in both cases.
                        switch (response.getErrorCode()) {
                            case ResponseCode.SUCCESS:
                                callback.onSuccess(response.getResult());
                                break;
                            case ResponseCode.NOT_LOGIN_IN:
                                callback.onFailed(response.getErrorCode(), response.getErrorMessage(), "");
                                break;
                            default:
                                callback.onFailed(response.getErrorCode(), response.getErrorMessage(), "");
                                break;
                        }

                    } catch (Exception e) {
                        LogUtil.e(e.getMessage(), e);
                        // The try also covers the callback calls above, so an exception thrown by
                        // the caller's handler is logged and then reported again through this
                        // parse-failure path.
                        callback.onFailed(ResponseCode.FAILED_PARSE, "解析使用兑换码接口结果失败", "");
                    }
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
}
