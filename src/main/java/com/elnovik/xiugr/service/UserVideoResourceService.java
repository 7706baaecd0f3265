/*
 * Wraps the video endpoints. Each public method builds a URL from Contact, sends a PUT, GET or
 * POST through BaseDaoNet, and turns the raw AjaxCallBack<String> events into a typed
 * ServiceCallBack. Start, progress and cancel events pass straight through, and a transport
 * failure becomes FAILED_NET. A body that arrives is logged, parsed into Response<T> with the
 * inherited json2HttpContentResult, and routed by its error code to onSuccess or onFailed. A parse
 * error becomes FAILED_PARSE. Every callback use checks for null, so passing a null callback still
 * sends the request but drops the outcome.
 */
package com.elnovik.xiugr.service;

import com.fasterxml.jackson.core.type.TypeReference;
import com.elnovik.xiugr.base.ResponseCode;
import com.elnovik.xiugr.bean.Response;
import com.elnovik.xiugr.bean.userlistresource.UserInfoListResult;
import com.elnovik.xiugr.bean.uservideoresource.VideoInfo;
import com.elnovik.xiugr.bean.uservideoresource.VideoListResult;
import com.elnovik.xiugr.contacturl.Contact;
import com.elnovik.xiugr.dao.AjaxCallBack;
import com.elnovik.xiugr.dao.BaseDaoNet;
import com.elnovik.xiugr.utils.LogUtil;

import java.util.Map;

/**
 * 视频相关模块接口请求接口
 */
public class UserVideoResourceService extends BaseService {

    /**
     * 更新指定视频观看次数
     * @param videoId 视频ID
     * @param callback 视频观看次数更新结果
     */
    public void putVideoClick(String videoId, final ServiceCallBack<Object> callback){
        // The id is appended raw with no encoding or separator, so the Contact constant must
        // already end where the id belongs. String concatenation turns a null videoId into the
        // text "null".
        String url = Contact.VIDEO_UPDATE_CLICK_VIDEO_COUNT + videoId;

        // The PUT carries no parameters; the id travels only in the URL.
        BaseDaoNet.put(url, null, new AjaxCallBack<String>() {

            @Override
            public void onStart() {
                // Each forwarding method checks the callback separately, because callers may pass
                // null when they only want the side effect on the server.
                if(callback != null) callback.onStart();
            }

            @Override
            public void onFailed(String showMessage, String devMessage) {
                // Transport-level failures arrive without a server error code, so FAILED_NET is
                // supplied here; both messages from the network layer are passed on unchanged.
                if(callback != null) callback.onFailed(ResponseCode.FAILED_NET, showMessage, devMessage);
            }

            @Override
            public void onLoading(long current, long total) {
                // Progress values go through untouched, so their units and the meaning of total
                // are whatever BaseDaoNet reports.
                if(callback != null) callback.onLoading(current, total);
            }

            @Override
            public void onSuccess(String t) {
                // Logging happens before the null check, so the raw body is recorded even when
                // nobody is listening for the result.
                LogUtil.d("更新指定视频观看次数接口返回的字符串:" + t);

                // With no callback there is nothing to report, so parsing is skipped entirely
                // rather than done and discarded.
                if(callback != null){
                    try {
                        // The anonymous TypeReference subclass keeps the generic type
                        // Response<Object> at runtime, which Jackson needs to build the wrapper.
                        // With Object as the type argument, the result field stays in whatever
                        // generic form the parser produces.
                        Response<Object> response = json2HttpContentResult(t, new TypeReference<Response<Object>>() {});

                        // A body that parses is not yet a success: only the SUCCESS code reaches
                        // onSuccess, and every other code becomes a failure that carries the
                        // server's message.
                        switch (response.getErrorCode()) {
                            case ResponseCode.SUCCESS:
                                callback.onSuccess(response.getResult());
                                break;

                            case ResponseCode.NOT_LOGIN_IN:
                                // The developer message is empty here because the server supplies
                                // only the user-facing text.
                                callback.onFailed(ResponseCode.NOT_LOGIN_IN, response.getErrorMessage(), "");
                                break;

                            default:
                                // Any other code, including ones not defined in ResponseCode, is
                                // passed to the caller as is, so callers must handle unknown
                                // codes.
                                callback.onFailed(response.getErrorCode(), response.getErrorMessage(), "");
                                break;
                        }

                    } catch (Exception e) {
                        // The try block also wraps the calls into the caller's callback. An
                        // exception thrown inside the caller's onSuccess or onFailed lands here
                        // too, and is then reported as FAILED_PARSE after that call.
                        LogUtil.e(e.getMessage(), e);
                        callback.onFailed(ResponseCode.FAILED_PARSE, "解析更新指定视频观看次数接口结果失败", "");
                    }
                }

            }

            @Override
            public void onCancel() {
                // Cancellation is forwarded without a code; callers get neither onSuccess nor
                // onFailed from this path in the shown code.
                if(callback != null) callback.onCancel();
            }

        });

    }

    /**
     * 更新指定视频分享次数
     * @param videoId 视频ID
     */
    public void putVideoShare(String videoId, final ServiceCallBack<Object> callback){
        // Built the same way as the view-count URL: raw concatenation of the id onto a Contact
        // constant, with no encoding.
        String url = Contact.VIDEO_UPDATE_SHARE_VIDEO_COUNT + videoId;

        // Same null-parameter PUT and callback adaptation as putVideoClick. Only the endpoint and
        // the messages differ.
        BaseDaoNet.put(url, null, new AjaxCallBack<String>() {

            @Override
            public void onStart() {
                if(callback != null) callback.onStart();
            }

            @Override
            public void onFailed(String showMessage, String devMessage) {
                if(callback != null) callback.onFailed(ResponseCode.FAILED_NET, showMessage, devMessage);
            }

            @Override
            public void onLoading(long current, long total) {
                if(callback != null) callback.onLoading(current, total);
            }

            @Override
            public void onSuccess(String t) {

                LogUtil.d("更新指定视频分享次数接口返回的字符串:" + t);

                if(callback != null){

                    try {
                        // Parsed into Response<Object>, so a successful result reaches the caller
                        // untyped.
                        Response<Object> response = json2HttpContentResult(t, new TypeReference<Response<Object>>() {});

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
                        LogUtil.e(e.getMessage(), e);
                        // The parse-failure text names the share-count call, so logs and UI can
                        // tell it apart from the view-count call.
                        callback.onFailed(ResponseCode.FAILED_PARSE, "解析更新指定视频分享次数接口结果失败", "");
                    }

                }
            }

            @Override
            public void onCancel() {
                if(callback != null) callback.onCancel();
            }

        });
    }

    /**
     * 获取视频列表信息
     * @param params 获取参数
     * @param callBack 返回视频列表信息
     */
    public void getVideos(Map<String, String> params, final ServiceCallBack<VideoListResult> callBack){

        LogUtil.d("getVideos()");

        // Unlike the PUT calls, the caller's params map is handed to BaseDaoNet.get. How it is
        // encoded onto the request is up to that layer. The map's keys must match what the list
        // endpoint expects.
        BaseDaoNet.get(Contact.VIDEO_GET_VIDEOS, params, new AjaxCallBack<String>() {

            @Override
            public void onStart() {
                if(callBack != null) callBack.onStart();
            }

            @Override
            public void onFailed(String showMessage, String devMessage) {
                if(callBack != null) callBack.onFailed(ResponseCode.FAILED_NET, showMessage, devMessage);
            }

            @Override
            public void onLoading(long current, long total) {
                if(callBack != null) callBack.onLoading(current, total);
            }

            @Override
            public void onSuccess(String t) {
                    LogUtil.d("获取视频列表信息返回的字符串:" + t);

                    if(callBack != null){

                        try {

                            // The TypeReference here names VideoListResult, so the result field is
                            // bound to that class. A body whose result does not fit it ends in the
                            // catch below as FAILED_PARSE.
                            Response<VideoListResult> response = json2HttpContentResult(t, new TypeReference<Response<VideoListResult>>() {});

                            switch (response.getErrorCode()) {
                                case ResponseCode.SUCCESS:
                                    // The result is handed over as parsed; a SUCCESS response with
                                    // no result field would deliver null to the caller.
                                    callBack.onSuccess(response.getResult());
                                    break;

                                case ResponseCode.NOT_LOGIN_IN:
                                    callBack.onFailed(ResponseCode.NOT_LOGIN_IN, response.getErrorMessage(), "");
                                    break;

                                default:
                                    callBack.onFailed(response.getErrorCode(), response.getErrorMessage(), "");
                                    break;
                            }

                        } catch (Exception e) {
                            LogUtil.e(e.getMessage(), e);
                            // A parse failure gives no developer message; the exception itself
                            // goes only to the log above.
                            callBack.onFailed(ResponseCode.FAILED_PARSE, "解析获取视频列表信息结果失败", "");
                        }
                    }
            }

            @Override
            public void onCancel() {
                if(callBack != null) callBack.onCancel();
            }
        });
    }

    /**
     * 添加视频信息
     */
    public void postVideo(Map<String, String> params, final ServiceCallBack<Object> callBack){

        LogUtil.d("postVideo()");

        // The new video's fields are sent as the POST parameters. This method adds nothing to the
        // map, so any required field must come from the caller.
        BaseDaoNet.post(Contact.VIDEO_ADD_VIDEO, params, new AjaxCallBack<String>() {

            @Override
            public void onStart() {
                if(callBack != null) callBack.onStart();
            }

            @Override
            public void onFailed(String showMessage, String devMessage) {
                if(callBack != null) callBack.onFailed(ResponseCode.FAILED_NET, showMessage, devMessage);
            }

            @Override
            public void onLoading(long current, long total) {
                if(callBack != null) callBack.onLoading(current, total);
            }

            @Override
            public void onSuccess(String t) {

                LogUtil.d("添加视频信息返回的字符串:" + t);

                if(callBack != null){

                    try {

                        // The POST reply is read as Response<Object>; callers that need an id or
                        // record from it must cast the untyped result themselves.
                        Response<Object> response = json2HttpContentResult(t, new TypeReference<Response<Object>>() {});

                        switch (response.getErrorCode()) {
                            case ResponseCode.SUCCESS:
                                callBack.onSuccess(response.getResult());
                                break;

                            case ResponseCode.NOT_LOGIN_IN:
                                callBack.onFailed(ResponseCode.NOT_LOGIN_IN, response.getErrorMessage(), "");
                                break;

                            default:
                                callBack.onFailed(response.getErrorCode(), response.getErrorMessage(), "");
                                break;
                        }

                    } catch (Exception e) {
                        LogUtil.e(e.getMessage(), e);
                        callBack.onFailed(ResponseCode.FAILED_PARSE, "解析添加视频信息结果失败", "");
                    }

                }
            }

            @Override
            public void onCancel() {
                if(callBack != null) callBack.onCancel();
            }

        });
    }

    /**
     * 视频点赞信息接口
     * @param videoId 视频ID
     * @param userId 视频点赞人ID
     * @param callBack 视频点赞信息接口
     */
    public void putVideoLike(final String userId, String videoId, final ServiceCallBack<Object> callBack){

        // Only the method name is logged; neither id appears in the log for this call.
        LogUtil.d("putVideoLike()");

        // Contact.videoClickLike takes userId first and videoId second. This method's own
        // signature has the same order, which differs from the order in its Javadoc, so callers
        // must pass userId first.
        BaseDaoNet.put(Contact.videoClickLike(userId, videoId), null, new AjaxCallBack<String>() {

            @Override
            public void onStart() {
                if(callBack != null) callBack.onStart();
            }

            @Override
            public void onFailed(String showMessage, String devMessage) {
                if(callBack != null) callBack.onFailed(ResponseCode.FAILED_NET, showMessage, devMessage);
            }

            @Override
            public void onLoading(long current, long total) {
                if(callBack != null) callBack.onLoading(current, total);
            }

            @Override
            public void onSuccess(String t) {
                 LogUtil.d("视频点赞信息接口返回的字符串:" + t);

                    if(callBack != null){

                        try {

                            // Same routing as the other calls: SUCCESS gives the untyped result,
                            // and any other code is reported through onFailed.
                            Response<Object> response = json2HttpContentResult(t, new TypeReference<Response<Object>>() {});

                            switch (response.getErrorCode()) {

                                case ResponseCode.SUCCESS:
                                    callBack.onSuccess(response.getResult());
                                    break;

                                case ResponseCode.NOT_LOGIN_IN:
                                    callBack.onFailed(ResponseCode.NOT_LOGIN_IN, response.getErrorMessage(), "");
                                    break;

                                default:
                                    callBack.onFailed(response.getErrorCode(), response.getErrorMessage(), "");
                                    break;
                            }

                        } catch (Exception e) {
                            LogUtil.e(e.getMessage(), e);
                            callBack.onFailed(ResponseCode.FAILED_PARSE, "解析视频点赞信息接口结果失败", "");
                        }
                    }
            }

            @Override
            public void onCancel() {
                if(callBack != null) callBack.onCancel();
            }

        });
    }

    /**
     * 获取指定ID视频信息接口
     * @param videoId 视频ID
     * @param callBack 获取指定ID视频信息接口
     */
    public void getVideoDetail(String videoId, final ServiceCallBack<VideoInfo> callBack){

        LogUtil.d("getVideoDetail()");

        // The URL comes from Contact.getVideoDetail(videoId) rather than plain concatenation, and
        // no extra parameters are sent.
        BaseDaoNet.get(Contact.getVideoDetail(videoId), null, new AjaxCallBack<String>() {

            @Override
            public void onStart() {
                if(callBack != null) callBack.onStart();
            }

            @Override
            public void onFailed(String showMessage, String devMessage) {
                if(callBack != null) callBack.onFailed(ResponseCode.FAILED_NET, showMessage, devMessage);
            }

            @Override
            public void onLoading(long current, long total) {
                if(callBack != null) callBack.onLoading(current, total);
            }

            @Override
            public void onSuccess(String t) {
                    LogUtil.d("获取指定ID视频信息接口返回的字符串:" + t);

                    if(callBack != null){

                        try {

                            // Bound to Response<VideoInfo>, so the caller gets a typed single
                            // video on SUCCESS.
                            Response<VideoInfo> response = json2HttpContentResult(t, new TypeReference<Response<VideoInfo>>() {});

                            switch (response.getErrorCode()) {
                                case ResponseCode.SUCCESS:
                                    callBack.onSuccess(response.getResult());
                                    break;

                                case ResponseCode.NOT_LOGIN_IN:
                                    callBack.onFailed(ResponseCode.NOT_LOGIN_IN, response.getErrorMessage(), "");
                                    break;

                                default:
                                    callBack.onFailed(response.getErrorCode(), response.getErrorMessage(), "");
                                    break;
                            }

                        } catch (Exception e) {
                            LogUtil.e(e.getMessage(), e);
                            callBack.onFailed(ResponseCode.FAILED_PARSE, "解析获取指定ID视频信息接口结果失败", "");
                        }
                    }
            }

            @Override
            public void onCancel() {
                if(callBack != null) callBack.onCancel();
            }

        });
    }


    /**
     * 获得视频点赞用户列表信息接口
     * @param videoId 视频ID
     * @param callBack 获得视频点赞用户列表信息接口
     */
    public void getUserVideoLikeList(String videoId, String pageIndex, String pageSize , final ServiceCallBack<UserInfoListResult> callBack){

        // The id and paging values are logged separately before the request, so a bad page request
        // can be traced even if the call fails on the network.
        LogUtil.d("getUserVideoLikeList()");
        LogUtil.d("videoId == " + videoId);
        LogUtil.d("pageIndex == " + pageIndex);
        LogUtil.d("pageSize == " + pageSize);

        // Paging goes into the path or query through Contact.getUserVideoLikeList as strings.
        // Nothing here checks that pageIndex or pageSize are numeric or positive, so the server
        // decides what an invalid value does.
        BaseDaoNet.get(Contact.getUserVideoLikeList(videoId, pageIndex, pageSize), null, new AjaxCallBack<String>() {

            @Override
            public void onStart() {
                if(callBack != null) callBack.onStart();
            }

            @Override
            public void onFailed(String showMessage, String devMessage) {
                if(callBack != null) callBack.onFailed(ResponseCode.FAILED_NET, showMessage, devMessage);
            }

            @Override
            public void onLoading(long current, long total) {
                if(callBack != null) callBack.onLoading(current, total);
            }

            @Override
            public void onSuccess(String t) {
                    LogUtil.d("获得视频点赞用户列表信息接口返回的字符串:" + t);

                    if(callBack != null){

                        try {

                            // The list of users who liked the video is read into
                            // UserInfoListResult, the same type used by the user-list endpoints.
                            Response<UserInfoListResult> response = json2HttpContentResult(t, new TypeReference<Response<UserInfoListResult>>() {});

                            switch (response.getErrorCode()) {
                                case ResponseCode.SUCCESS:
                                    callBack.onSuccess(response.getResult());
                                    break;

                                case ResponseCode.NOT_LOGIN_IN:
                                    callBack.onFailed(ResponseCode.NOT_LOGIN_IN, response.getErrorMessage(), "");
                                    break;

                                default:
                                    callBack.onFailed(response.getErrorCode(), response.getErrorMessage(), "");
                                    break;
                            }

                        } catch (Exception e) {
                            LogUtil.e(e.getMessage(), e);
                            // As in the other calls, a malformed body or an exception from the
                            // caller's handlers both end up here under FAILED_PARSE.
                            callBack.onFailed(ResponseCode.FAILED_PARSE, "解析获得视频点赞用户列表信息接口结果失败", "");
                        }

                    }
            }

            @Override
            public void onCancel() {
                if(callBack != null) callBack.onCancel();
            }

        });
    }

}
