/*
 * Loads the list of dare games with a single GET and delivers it as a DareListResult through a
 * ServiceCallBack. The anonymous adapter forwards start, progress and cancel events and reports
 * transport failures as FAILED_NET. It unwraps the body with json2HttpContentResult so that the
 * envelope's error code picks the outcome.
 */
package com.elnovik.xiugr.service;

import com.fasterxml.jackson.core.type.TypeReference;
import com.elnovik.xiugr.base.ResponseCode;
import com.elnovik.xiugr.bean.Response;
import com.elnovik.xiugr.bean.game.DareListResult;
import com.elnovik.xiugr.contacturl.Contact;
import com.elnovik.xiugr.dao.AjaxCallBack;
import com.elnovik.xiugr.dao.BaseDaoNet;
import com.elnovik.xiugr.utils.LogUtil;

/**
 * 和游戏相关的webService前端请求接口
 */
public class GameService extends BaseService {

    /**
     * 获取敢玩游戏列表
     */
    public void getDareList(final ServiceCallBack<DareListResult> callBack) {
        LogUtil.d("postEndChatOrder()");
        String url = Contact.GAME_DARELIST;
        // No parameters are sent, so the list comes from the URL constant alone.
        BaseDaoNet.get(url, null, new AjaxCallBack<String>() {

            @Override
            public void onStart() {
                if (null != callBack) {
                    callBack.onStart();
                }
            }

            @Override
            public void onFailed(String strMsg, String exceptionMsg) {
                if (null != callBack) {
                    // FAILED_NET keeps request failures apart from the codes the server reports.
                    callBack.onFailed(ResponseCode.FAILED_NET, strMsg, exceptionMsg);
                }
            }

            @Override
            public void onLoading(long current, long total) {
                if (null != callBack) {
                    callBack.onLoading(current, total);
                }
            }

            @Override
            public void onSuccess(String json) {
                LogUtil.d("敢玩游戏列表返回的字符串:" + json);
                // With a null callBack the body is logged and never parsed.
                if (null != callBack) {
                    try {
                        Response<DareListResult> result = json2HttpContentResult(json, new TypeReference<Response<DareListResult>>() {
                        });

                        // SUCCESS hands over the DareListResult, while NOT_LOGIN_IN and any other
                        // code reach onFailed with the server's own code and message, so callers
                        // can branch on that code.
                        switch (result.getErrorCode()) {
                            case ResponseCode.SUCCESS: {
                                callBack.onSuccess(result.getResult());
                                break;
                            }
                            case ResponseCode.NOT_LOGIN_IN: {
                                callBack.onFailed(ResponseCode.NOT_LOGIN_IN, result.getErrorMessage(), "");
                                break;
                            }
                            default: {
                                callBack.onFailed(result.getErrorCode(), result.getErrorMessage(), "");
                                break;
                            }
                        }

                    } catch (Exception e) {
                        // Parse errors, a null envelope from an empty body, and exceptions from
                        // callBack.onSuccess all end here as FAILED_PARSE with a fixed message.
                        LogUtil.e(e.getMessage(), e);
                        callBack.onFailed(ResponseCode.FAILED_PARSE, "解析敢玩游戏列表接口结果失败", "");
                    }

                }

            }

            @Override
            public void onCancel() {
                if (null != callBack) {
                    callBack.onCancel();
                }
            }
        });
    }




}
