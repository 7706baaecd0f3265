/*
 * Wraps the reward HTTP endpoints for reading, listing, creating, choosing and answering rewards.
 * Each public method builds a URL and a string parameter map and passes them to BaseDaoNet with an
 * AjaxCallBack adapter. That adapter forwards start, progress, network failure and cancel events
 * to the caller's ServiceCallBack. When a response string arrives, the adapter parses it with the
 * inherited json2HttpContentResult into a typed Response and branches on its error code to deliver
 * the result or report a coded failure. The single-item and list queries also write into a
 * caller-owned PageBean, whose page size and current index set the paging parameters.
 */
package com.elnovik.xiugr.service;

import com.fasterxml.jackson.core.type.TypeReference;
import com.elnovik.xiugr.base.ResponseCode;
import com.elnovik.xiugr.bean.Response;
import com.elnovik.xiugr.bean.reward.Reward;
import com.elnovik.xiugr.bean.reward.RewardResult;
import com.elnovik.xiugr.bean.reward.Video;
import com.elnovik.xiugr.contacturl.Contact;
import com.elnovik.xiugr.dao.AjaxCallBack;
import com.elnovik.xiugr.dao.BaseDaoNet;
import com.elnovik.xiugr.utils.LogUtil;
import com.elnovik.xiugr.utils.PageBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能： 悬赏业务类<br>
 *
 */
public class RewardService extends BaseService {

    /**
     * 查询指定ID悬赏信息接口<br>
     * 接口：{@link Contact#getRewardById(String, String)}<br>
     * 无请求参数，调用BaseDaoNet.get()方法 <br>
     *
     * @param pageBean 实体类PageBean的子类PageBean<Reward>，存储结果
     * @param rewardId 悬赏信息id
     * @param callBack 网络请求回调接口
     * @see PageBean
     * @see AjaxCallBack
     */
    public void getReward(final PageBean<Reward> pageBean, final String userId, final String rewardId
            , final ServiceCallBack<Reward> callBack) {
        // userId and rewardId travel only inside the URL built by Contact.getRewardById, which is
        // why the parameter map below stays empty; the parsed Reward is written into pageBean and
        // also handed to callBack.
        LogUtil.d("getReward()");
        String url = Contact.getRewardById(userId, rewardId);
        final Map<String, String> map = new HashMap<String, String>();

        BaseDaoNet.get(url, map, new AjaxCallBack<String>() {

            @Override
            public void onStart() {
                // Every forwarding method checks callBack for null, so a caller may pass null and
                // simply receive no notifications.
                if (callBack != null) {
                    callBack.onStart();
                }
            }

            @Override
            public void onFailed(String showMessage, String detailMessage) {
                if (callBack != null) {
                    // Transport-level failures carry no server code, so they are reported as
                    // ResponseCode.FAILED_NET while keeping the display and detail messages from
                    // the DAO.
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
                LogUtil.d("查询指定ID悬赏信息接口返回的字符串:" + t);
                // Parsing and the pageBean update happen only inside this check, so with a null
                // callBack the reply is logged but pageBean.refresh is never called.
                if (callBack != null) {
                    try {
                        Response<Reward> response = json2HttpContentResult(t, new TypeReference<Response<Reward>>() {
                        });
                        // The server's errorCode picks the branch: SUCCESS delivers the result,
                        // NOT_LOGIN_IN is passed on under its own code, and any other code is
                        // forwarded unchanged with the server message and an empty detail.
                        switch (response.getErrorCode()) {
                            case ResponseCode.SUCCESS:
                                Reward reward = response.getResult();
                                // The bean is refreshed before onSuccess fires, so the caller
                                // already sees the updated pageBean inside its callback.
                                pageBean.refresh(reward);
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
                        // The catch also covers exceptions thrown by the caller's onSuccess, so
                        // onFailed with FAILED_PARSE can follow an onSuccess that already ran and
                        // a pageBean that was already refreshed.
                        LogUtil.e(e.getMessage(), e);
                        callBack.onFailed(ResponseCode.FAILED_PARSE, "解析查询指定ID悬赏信息接口结果失败", "");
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
     * 获取悬赏列表 第一页接口<br>
     * 接口：{@link Contact#REWARD_INFO}<br>
     * 参数：<br>
     * mine	N	int	大于0时才传<br>
     * userId	Y	String	用户ID<br>
     * pageSize	Y	String	每页数量<br>
     * pageIndex	Y	String	第几页<br>
     * 参数封装在Map中，调用BaseDaoNet.get()方法 <br>
     *
     * @param pageBean 实体类PageBean的子类PageBean<Reward>，存储结果
     * @param callBack 网络请求回调接口
     * @see PageBean
     * @see AjaxCallBack
     */
    public void firstPage(final PageBean pageBean, int mine, final String userId,
                          final ServiceCallBack<RewardResult> callBack) {
        // Always requests pageIndex 1, takes pageSize from pageBean.getPageNum(), and on success
        // replaces the contents of pageBean with the returned list.
        LogUtil.d("firstPage()");
        String url = Contact.REWARD_INFO;
        final Map<String, String> map = new HashMap<String, String>();
        // mine is sent only when it is positive: 1 becomes "1", while 0 or a negative value leaves
        // the key out entirely.
        if (mine > 0) {
            map.put("mine", String.valueOf(mine));
        }
        map.put("userId", userId);
        // The page size is also the full-page threshold in onSuccess, so a pageNum of 20 sends
        // "20" here and later compares the returned count with 20.
        map.put("pageSize", String.valueOf(pageBean.getPageNum()));
        map.put("pageIndex", "1");

        BaseDaoNet.get(url, map, new AjaxCallBack<String>() {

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
                LogUtil.d("获取悬赏列表 第一页接口返回的字符串:" + t);
                if (callBack != null) {
                    try {
                        Response<RewardResult> response = json2HttpContentResult(t, new TypeReference<Response<RewardResult>>() {
                        });
                        switch (response.getErrorCode()) {
                            case ResponseCode.SUCCESS:
                                RewardResult rewardResult = response.getResult();
                                // When the result or its list is null, pageBean and its
                                // hasNextPage flag are left untouched, yet onSuccess still
                                // receives the possibly null rewardResult.
                                if (rewardResult != null && rewardResult.getResult() != null) {
                                    List<Reward> rewards = rewardResult.getResult();
                                    // A page that is not full marks the end. With pageNum 20, 7
                                    // items set hasNextPage to false, and exactly 20 set it to
                                    // true even if no more rows exist, so the following nextPage
                                    // may return an empty list.
                                    if (rewards.size() != pageBean.getPageNum()) {
                                        pageBean.setHasNextPage(false);
                                    } else {
                                        pageBean.setHasNextPage(true);
                                    }
                                    // Calling clear before addAll makes this a replacement, so
                                    // reloading the first page never duplicates earlier rows.
                                    pageBean.clear();
                                    pageBean.addAll(rewards);
                                }
                                callBack.onSuccess(rewardResult);
                                break;
                            case ResponseCode.NOT_LOGIN_IN:
                                callBack.onFailed(ResponseCode.NOT_LOGIN_IN, response.getErrorMessage(), "");
                                break;
                            default:
                                callBack.onFailed(response.getErrorCode(), response.getErrorMessage(), "");
                                break;
                        }
                    } catch (Exception e) {
                        // As in getReward, this also catches failures thrown by the caller's
                        // onSuccess after pageBean was already replaced.
                        LogUtil.e(e.getMessage(), e);
                        callBack.onFailed(ResponseCode.FAILED_PARSE, "解析获取悬赏列表 第一页接口结果失败", "");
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
     * 获取悬赏列表 下一页接口<br>
     * 接口：{@link Contact#REWARD_INFO}<br>
     * 参数：<br>
     * mine	N	int	大于0时才传<br>
     * userId	Y	String	用户ID<br>
     * pageSize	Y	String	每页数量<br>
     * pageIndex	Y	String	第几页<br>
     * 参数封装在Map中，调用BaseDaoNet.get()方法 <br>
     *
     * @param pageBean 实体类PageBean的子类PageBean<Reward>，存储结果
     * @param callBack 网络请求回调接口
     * @see PageBean
     * @see AjaxCallBack
     */
    public void nextPage(final PageBean pageBean, int mine, final String userId,
                         final ServiceCallBack<RewardResult> callBack) {
        // Builds the same request as firstPage but asks for the page after
        // pageBean.getPageIndex(). This method does not change that index itself, so it relies on
        // pageBean to reflect the last loaded page; with index 2 it requests "3".
        LogUtil.d("nextPage()");
        String url = Contact.REWARD_INFO;
        final Map<String, String> map = new HashMap<String, String>();
        if (mine > 0) {
            map.put("mine", String.valueOf(mine));
        }
        map.put("userId", userId);
        map.put("pageSize", String.valueOf(pageBean.getPageNum()));
        // The next page is one past the last page loaded into pageBean.
        map.put("pageIndex", String.valueOf(pageBean.getPageIndex() + 1));

        BaseDaoNet.get(url, map, new AjaxCallBack<String>() {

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
                LogUtil.d("获取悬赏列表 下一页接口返回的字符串:" + t);
                if (callBack != null) {
                    try {
                        Response<RewardResult> response = json2HttpContentResult(t, new TypeReference<Response<RewardResult>>() {
                        });
                        switch (response.getErrorCode()) {
                            case ResponseCode.SUCCESS:
                                RewardResult rewardResult = response.getResult();
                                if (rewardResult != null && rewardResult.getResult() != null) {
                                    List<Reward> rewards = rewardResult.getResult();
                                    // Uses the same full-page test as firstPage: with pageNum 10,
                                    // a page of 10 keeps hasNextPage true and a page of 3 turns it
                                    // false.
                                    if (rewards.size() != pageBean.getPageNum()) {
                                        pageBean.setHasNextPage(false);
                                    } else {
                                        pageBean.setHasNextPage(true);
                                    }
                                    // Unlike firstPage, the new rows go through refreshAll rather
                                    // than clear plus addAll, so what refreshAll does with
                                    // existing rows decides whether earlier pages are kept.
                                    pageBean.refreshAll(rewards);
                                }
                                callBack.onSuccess(rewardResult);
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
                        callBack.onFailed(ResponseCode.FAILED_PARSE, "解析获取悬赏列表 下一页接口结果失败", "");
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
     * 挑选最佳应答<br>
     * 接口：{@link Contact#REWARD_INFO}<br>
     * 参数：<br>
     * videoId	Y	String	‘应答’的视频ID<br>
     * 参数封装在Map中，调用BaseDaoNet.put()方法 <br>
     *
     * @param callBack 网络请求回调接口
     * @see AjaxCallBack
     */
    public void putInfo(final String videoId, final ServiceCallBack<Object> callBack) {
        // Sends the chosen videoId through BaseDaoNet.put to the same REWARD_INFO address that the
        // list and create calls use; only the DAO method used tells these requests apart here.
        LogUtil.d("putInfo()");
        String url = Contact.REWARD_INFO;
        final Map<String, String> map = new HashMap<String, String>();
        map.put("videoId", videoId);

        BaseDaoNet.put(url, map, new AjaxCallBack<String>() {

            @Override
            public void onStart() {
                if (callBack != null) {
                    callBack.onStart();
                }
            }

            @Override
            public void onFailed(String showMessage, String detailMessage) {
                if (callBack != null) {
                    // This adapter and the one in postRewardInfo use bare integer codes (2009
                    // here, 2008 for parse errors, 0 and 1001 in the switch) in place of the
                    // ResponseCode constants used elsewhere, so callers see exactly these numbers.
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
                LogUtil.d("挑选最佳应答接口返回的字符串:" + t);
                if (callBack != null) {
                    try {
                        Response<Object> response = json2HttpContentResult(t, new TypeReference<Response<Object>>() {
                        });
                        // The result type is plain Object, so onSuccess gets whatever the parser
                        // produced for the result field, and no PageBean is involved.
                        switch (response.getErrorCode()) {
                            case 0:
                                callBack.onSuccess(response.getResult());
                                break;
                            case 1001:
                                callBack.onFailed(1001, response.getErrorMessage(), "");
                                break;
                            default:
                                callBack.onFailed(response.getErrorCode(), response.getErrorMessage(), "");
                                break;
                        }
                    } catch (Exception e) {
                        LogUtil.e(e.getMessage(), e);
                        callBack.onFailed(2008, "解析挑选最佳应答接口结果失败", "");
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
     * 添加悬赏信息<br>
     * 接口：{@link Contact#REWARD_INFO}<br>
     * 参数封装在Map中，调用BaseDaoNet.post()方法 <br>
     *
     * @param map      请求参数
     * @param callBack 网络请求回调接口
     * @see AjaxCallBack
     */
    public void postRewardInfo(Map<String, String> map, final ServiceCallBack<Object> callBack) {
        // The caller builds the whole parameter map, and it goes to BaseDaoNet.post as is, with no
        // fields added or checked here.
        LogUtil.d("postRedBagOrder()");

        BaseDaoNet.post(Contact.REWARD_INFO, map, new AjaxCallBack<String>() {

            @Override
            public void onStart() {
                if (callBack != null) {
                    callBack.onStart();
                }
            }

            @Override
            public void onFailed(String showMessage, String detailMessage) {
                if (callBack != null) {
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
                LogUtil.d("添加悬赏信息接口返回的字符串:" + t);
                if (callBack != null) {
                    try {
                        Response<Object> response = json2HttpContentResult(t, new TypeReference<Response<Object>>() {
                        });
                        switch (response.getErrorCode()) {
                            // Code handling matches putInfo: 0 delivers the result, while 1001 and
                            // every other code go to onFailed with the server message and an empty
                            // detail.
                            case 0:
                                callBack.onSuccess(response.getResult());
                                break;
                            case 1001:
                                callBack.onFailed(1001, response.getErrorMessage(), "");
                                break;
                            default:
                                callBack.onFailed(response.getErrorCode(), response.getErrorMessage(), "");
                                break;
                        }
                    } catch (Exception e) {
                        LogUtil.e(e.getMessage(), e);
                        callBack.onFailed(2008, "解析添加悬赏信息接口结果失败", "");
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
     * 应答视频上传完成提交<br>
     * 接口：{@link Contact#REWARD_PARTICIPATE}<br>
     * 参数封装在Map中，调用BaseDaoNet.post()方法 <br>
     *
     * @param map      请求参数
     * @param callBack 网络请求回调接口
     * @see AjaxCallBack
     */
    public void postRewardParticipate(Map<String, String> map, final ServiceCallBack<Video> callBack) {
        // Posts the caller's map to REWARD_PARTICIPATE and parses the reply as a Video, which is
        // delivered only on SUCCESS; nothing is stored in a PageBean.
        LogUtil.d("postRewardParticipate()");

        BaseDaoNet.post(Contact.REWARD_PARTICIPATE, map, new AjaxCallBack<String>() {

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
                LogUtil.d("添加参加悬赏信息接口返回的字符串:" + t);
                if (callBack != null) {
                    try {
                        Response<Video> response = json2HttpContentResult(t, new TypeReference<Response<Video>>() {
                        });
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
                        // Any exception from parsing or from the caller's onSuccess ends up here
                        // and is reported as FAILED_PARSE with a fixed message.
                        callBack.onFailed(ResponseCode.FAILED_PARSE, "解析添加参加悬赏信息接口结果失败", "");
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
