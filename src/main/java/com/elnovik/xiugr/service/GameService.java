package com.elnovik.xiugr.service;

import com.fasterxml.jackson.core.type.TypeReference;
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
                    callBack.onFailed(2009, strMsg, exceptionMsg);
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
                if (null != callBack) {
                    try {
                        Response<DareListResult> result = json2HttpContentResult(json, new TypeReference<Response<DareListResult>>() {
                        });

                        switch (result.getErrorCode()) {
                            case 0: {
                                callBack.onSuccess(result.getResult());
                                break;
                            }
                            case 1001: {
                                callBack.onFailed(1001, result.getErrorMessage(), "");
                                break;
                            }
                            default: {
                                callBack.onFailed(result.getErrorCode(), result.getErrorMessage(), "");
                                break;
                            }
                        }

                    } catch (Exception e) {
                        LogUtil.e(e.getMessage(), e);
                        callBack.onFailed(2008, "解析敢玩游戏列表接口结果失败", "");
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
