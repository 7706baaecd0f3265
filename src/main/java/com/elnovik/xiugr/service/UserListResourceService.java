/*
 * Requests the newest user-info list from USERINFO_NEWLIST with caller-supplied parameters and
 * turns the reply into a UserInfoListResult for a ServiceCallBack. BaseDaoNet.get performs the
 * call and reports back through an AjaxCallBack adapter. Start, progress, network failure and
 * cancel are forwarded unchanged, while a response string is parsed and routed by its error code.
 */
package com.elnovik.xiugr.service;

import com.fasterxml.jackson.core.type.TypeReference;
import com.elnovik.xiugr.base.ResponseCode;
import com.elnovik.xiugr.bean.Response;
import com.elnovik.xiugr.bean.userlistresource.UserInfoListResult;
import com.elnovik.xiugr.contacturl.Contact;
import com.elnovik.xiugr.dao.AjaxCallBack;
import com.elnovik.xiugr.dao.BaseDaoNet;
import com.elnovik.xiugr.utils.LogUtil;

import java.util.Map;

public class UserListResourceService extends BaseService {

    /**
     * 获得用户列表信息<br>
     * 接口：{@link Contact#USERINFO_NEWLIST}<br>
     * 参数封装在Map中，调用BaseDaoNet.get()方法 <br>
     *
     * @param map
     *              请求参数
     * @param callback
     *              网络请求回调接口
     */
    public void getUserInfoNewList(Map<String, String> map, final ServiceCallBack<UserInfoListResult> callback) {
        // Unlike the other services, this method writes no start log and forwards the map without
        // adding any parameters, so paging or filter keys must already be in it.
        BaseDaoNet.get(Contact.USERINFO_NEWLIST, map, new AjaxCallBack<String>() {

            @Override
            public void onStart() {
                if (callback != null) {
                    callback.onStart();
                }
            }

            @Override
            public void onFailed(String showMessage, String detailMessage) {
                if (callback != null) {
                    // Transport failures carry no server code, so FAILED_NET is substituted while
                    // the messages from the DAO pass through.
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
                LogUtil.d("获得用户列表信息接口返回的字符串:" + t);
                // Parsing happens only when a callback exists; otherwise the reply is just logged.
                if (callback != null) {
                    try {
                        Response<UserInfoListResult> response = json2HttpContentResult(t, new TypeReference<Response<UserInfoListResult>>() {
                        });
                        // SUCCESS delivers the parsed list result, NOT_LOGIN_IN keeps its own
                        // code, and any other server code is forwarded as is with an empty detail.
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
                        // A parse error, or an exception thrown by the caller's onSuccess, is
                        // caught here and reported as FAILED_PARSE.
                        LogUtil.e(e.getMessage(), e);
                        callback.onFailed(ResponseCode.FAILED_PARSE, "解析获得用户列表信息接口结果失败", "");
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
