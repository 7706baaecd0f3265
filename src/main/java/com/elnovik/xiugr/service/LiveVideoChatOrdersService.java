/*
 * Sends the two video-chat order requests to the server and turns each reply into a typed result
 * for a ServiceCallBack. Both methods hand the request to BaseDaoNet.post with an anonymous
 * AjaxCallBack. That adapter forwards start, progress and cancel unchanged and reports a transport
 * failure as code 2009. On success it parses the body into Response<T> with json2HttpContentResult
 * from BaseService and dispatches on the error code. No state is kept between calls: each request
 * carries its own callback, and every forward is skipped when that callback is null.
 */
package com.elnovik.xiugr.service;

import android.text.TextUtils;

import com.fasterxml.jackson.core.type.TypeReference;
import com.elnovik.xiugr.bean.Response;
import com.elnovik.xiugr.bean.liveVideoChatOrders.CreateLiveVideoChatOrder;
import com.elnovik.xiugr.bean.liveVideoChatOrders.SubtractLiveVideoChatOrder;
import com.elnovik.xiugr.contacturl.Contact;
import com.elnovik.xiugr.dao.AjaxCallBack;
import com.elnovik.xiugr.dao.BaseDaoNet;
import com.elnovik.xiugr.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 视频聊天订单逻辑处理类
 * 
 */
public class LiveVideoChatOrdersService extends BaseService {
    /**
     * 生成视频聊天订单接口
     * @param fromUserId 发起方用户ID
     * @param toUserId 接收方用户ID
     * @param callback 回调
     */
    public void postCreateLiveVideoChatOrder(String fromUserId ,String toUserId, final ServiceCallBack<CreateLiveVideoChatOrder> callback) {
        String url = Contact.CREATE_LIVE_VIDEO_CHAT_ORDER;
        LogUtil.d("fromUserId:" + fromUserId);
        LogUtil.d("toUserId:" + toUserId);
        Map<String, String> map = new HashMap<String, String>();
        // Both ids are required. If either is null or empty, the method returns before any request
        // is sent, and the callback gets no onStart, onFailed or any other call, so a caller
        // waiting on it gets no reply.
        if(TextUtils.isEmpty(fromUserId) || TextUtils.isEmpty(toUserId)) {
            return;
        }
        map.put("fromUserId", fromUserId);
        map.put("toUserId", toUserId);
        BaseDaoNet.post(url, map, new AjaxCallBack<String>() {
            @Override
            public void onStart() {
                if (callback != null) {
                    callback.onStart();
                }
            }
            
            @Override
            public void onFailed(String showMessage, String detailMessage) {
                if(callback != null) {
                    // Transport-level failures always use code 2009 and keep the DAO's show and
                    // detail messages, which keeps them apart from server error codes and from the
                    // 2008 parse code below.
                    callback.onFailed(2009, showMessage, detailMessage);
                }
            }
            
            @Override
            public void onLoading(long current, long total) {
                if(callback != null) {
                    callback.onLoading(current, total);
                }
            }
            
            @Override
            public void onSuccess(String t) {
                LogUtil.d("生成视频聊天订单接口返回的字符串:" + t);
                // With a null callback the reply body is only logged and never parsed.
                if(callback != null) {
                    try {
                        Response<CreateLiveVideoChatOrder> result = json2HttpContentResult(t, new TypeReference<Response<CreateLiveVideoChatOrder>>() {});
                        // Error code 0 delivers the parsed result object. Code 1001 and every
                        // other code reach onFailed with the server's code and message and an
                        // empty detail string, so callers can branch on the code alone.
                        switch (result.getErrorCode()) {
                        case 0:
                            callback.onSuccess(result.getResult());
                            break;
                        case 1001:
                            callback.onFailed(1001, result.getErrorMessage(), "");
                            break;
                        default:
                            callback.onFailed(result.getErrorCode(), result.getErrorMessage(), "");
                            break;
        
                        }
                    } catch (Exception e) {
                        LogUtil.e(e.getMessage(), e);
                        callback.onFailed(2008, "解析生成视频聊天订单接口结果失败", "");
                    }
                }
            }
            
            @Override
            public void onCancel() {
                if(callback != null) {
                    callback.onCancel();
                }
            }
        });
    }
    
    /**
     * 视频聊天扣钱接口
     * @param params 请求参数
     * @param callback 回调
     */
    public void postSubtractLiveVideoChatOrder(Map<String, String> params, final ServiceCallBack<SubtractLiveVideoChatOrder> callback) {
        LogUtil.d("postSubtractLiveVideoChatOrder()");
        String url = Contact.SUBTRACT_LIVE_VIDEO_CHAT_ORDER;
        // The caller-built params map goes to the server as is, with no check for required keys or
        // empty values. Outcomes map to codes as for order creation: 2009 for a transport failure
        // and 2008 when parsing or dispatch throws.
        BaseDaoNet.post(url, params, new AjaxCallBack<String>() {
            @Override
            public void onStart() {
                if (callback != null) {
                    callback.onStart();
                }
            }
        
            @Override
            public void onFailed(String showMessage, String detailMessage) {
                if(callback != null) {
                    callback.onFailed(2009, showMessage, detailMessage);
                }
            }
        
            @Override
            public void onLoading(long current, long total) {
                if(callback != null) {
                    callback.onLoading(current, total);
                }
            }
        
            @Override
            public void onSuccess(String t) {
                LogUtil.d("视频聊天扣钱接口返回的字符串:" + t);
                if(callback != null) {
                    try {
                        Response<SubtractLiveVideoChatOrder> result = json2HttpContentResult(t, new TypeReference<Response<SubtractLiveVideoChatOrder>>() {});
                        switch (result.getErrorCode()) {
                        case 0:
                            callback.onSuccess(result.getResult());
                            break;
                        case 1001:
                            callback.onFailed(1001, result.getErrorMessage(), "");
                            break;
                        default:
                            callback.onFailed(result.getErrorCode(), result.getErrorMessage(), "");
                            break;
        
                        }
                    } catch (Exception e) {
                        LogUtil.e(e.getMessage(), e);
                        callback.onFailed(2008, "解析视频聊天扣钱接口结果失败", "");
                    }
                }
            }
        
            @Override
            public void onCancel() {
                if(callback != null) {
                    callback.onCancel();
                }
            }
        });
    }
}
