/*
 * Shows a paged list of live rooms in a pull-to-refresh list view and opens the audience screen
 * for a tapped room. onCreateView builds a fresh PageBean, wires up the views and requests the
 * first page. initData sends pageIndex and pageSize to LiveRoomInfoService, and its callback
 * clears or adds page data, toggles the empty layout and lets refreshView decide whether load-more
 * is offered. onRefresh and onLoadMore start a request and post a delayed message, and the
 * WeakHandler then stops the list animation. Umeng page statistics are recorded only while the
 * list is empty.
 */
package com.elnovik.xiugr.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.badoo.mobile.util.WeakHandler;
import com.elnovik.live.activity.LiveAudienceActivity;
import com.elnovik.xiugr.R;
import com.elnovik.xiugr.activity.LoginActivity;
import com.elnovik.xiugr.adapter.LiveListAdapter;
import com.elnovik.xiugr.base.Constant;
import com.elnovik.xiugr.base.ResponseCode;
import com.elnovik.xiugr.bean.LiveRoomInfo.LiveListResults;
import com.elnovik.xiugr.bean.LiveRoomInfo.LiveRoomInfoBean;
import com.elnovik.xiugr.service.BaseServiceCallBack;
import com.elnovik.xiugr.service.LiveRoomInfoService;
import com.elnovik.xiugr.utils.DialogUtil;
import com.elnovik.xiugr.utils.IPageBeanHelper;
import com.elnovik.xiugr.utils.LogUtil;
import com.elnovik.xiugr.utils.PageBean;
import com.elnovik.xiugr.views.wdl.WaterDropListView;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 直播列表
 */
public class LiveFragment extends Fragment implements AdapterView.OnItemClickListener,
        WaterDropListView.IWaterDropListViewListener {
    private View rootView;
    private WaterDropListView live_lv;
    private LinearLayout no_live_layout;
    private LiveListAdapter mAdapter;
    /**
     * Passed to PageBean as its page size; the request's pageSize and the full-page check both
     * read it back through getPageNum().
     */
    private static final int PAGE_SIZE = 20;
    private PageBean<LiveRoomInfoBean> mPageBean;
    private static final int ANIMATION_TIME = 2000;
    /**
     * Message codes for the WeakHandler below; each one stops one of the list's two animations.
     */
    private final int STOP_REFRESH = 0;
    private final int STOP_LOAD_MORE = 1;

    /**
     * Receives only the delayed stop messages posted by onRefresh and onLoadMore, and calls the
     * matching stop method on the list.
     */
    private WeakHandler handler = new WeakHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case STOP_REFRESH:
                    live_lv.stopRefresh();
                    break;
                case STOP_LOAD_MORE:
                    live_lv.stopLoadMore();
                    break;
            }
            return false;
        }
    });

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The helper finds an item by live room log id. It returns the index of the first element
        // with an equal, non-null id, or -1 when the list or item is null, an id is null, or
        // nothing matches.
        mPageBean = new PageBean<>(PAGE_SIZE, new IPageBeanHelper<LiveRoomInfoBean>() {
            @Override
            public int getPosition(List<LiveRoomInfoBean> list, LiveRoomInfoBean liveInfo) {
                int result = -1;
                if (list != null & liveInfo != null) {
                    for (int i = 0; i < list.size(); i++) {
                        LiveRoomInfoBean v = list.get(i);
                        if (v != null && v.getLiveRoomLogId() != null && liveInfo.getLiveRoomLogId() != null
                                && v.getLiveRoomLogId().equals(liveInfo.getLiveRoomLogId())) {
                            result = i;
                            return result;
                        }
                    }
                    return result;
                }
                return result;
            }
        });
        rootView = inflater.inflate(R.layout.live_list_fragment, null);
        initView();
        initEvent();
        // The first page is requested as soon as the view exists, and mPageBean is rebuilt just
        // above, so each recreated view reloads from page one.
        initData(Constant.FIRST_PAGE);
        return rootView;
    }

    private void initView() {
        live_lv = (WaterDropListView) rootView.findViewById(R.id.live_lv);
        no_live_layout = (LinearLayout) rootView.findViewById(R.id.no_live_layout);
        // Pull-to-load stays off until a response fills a whole page; refreshView turns it on
        // then.
        live_lv.setPullLoadEnable(false);
        // The adapter is built once over the PageBean's data; later changes go through mPageBean
        // followed by notifyDataSetChanged.
        mAdapter = new LiveListAdapter(getActivity(), mPageBean.getDatas());
        live_lv.setAdapter(mAdapter);
        live_lv.setHeaderDividersEnabled(false);
    }

    private void initEvent() {
        live_lv.setWaterDropListViewListener(this);
        live_lv.setOnItemClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Statistics are recorded only while the list is empty; onPause checks the same
            // condition, and any exception is swallowed so statistics cannot break the lifecycle.
            if (mPageBean.size() == 0) {
                MobclickAgent.onPageStart("emptyLiveListPage"); //统计页面
                MobclickAgent.onResume(getActivity());          //统计时长
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            if (mPageBean.size() == 0) {
                MobclickAgent.onPageEnd("emptyLiveListPage");
                MobclickAgent.onPause(getActivity());
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MobclickAgent.onEvent(getActivity(), "enterLiveBtn");
        try {

            // 此处-1，是因为列表顶部有个头部View
            LiveRoomInfoBean lrib = mPageBean.get(position - 1);
            // Clicking the header gives index -1. Any exception from that lookup or from a missing
            // user info is caught below and logged, and no screen is opened.
            Intent intent = new Intent(getActivity(), LiveAudienceActivity.class);
            LogUtil.e("position:" + position + "   lrib.getUserInfo().getUserId():" + lrib.getUserInfo().getUserId());
            // The anchor's user id serves as the room id and is sent with the background and
            // avatar URLs.
            intent.putExtra("AGORA_ROOM_ID", lrib.getUserInfo().getUserId());
            intent.putExtra("AGORA_ROOM_BG", lrib.getBackgroundUrl());
            intent.putExtra("ANCHOR_AVATAR_URL", lrib.getUserInfo().getPhotoUrl());
            startActivity(intent);
        } catch (Exception e) {
            LogUtil.e("", e);
        }
    }

    /**
     * 请求直播列表
     *
     * @param pageIndex
     */
    private void initData(final int pageIndex) {
        // Parameters are rebuilt for each call; pageSize is the same value later used for the
        // full-page check.
        Map<String, String> map = new HashMap<>();
        map.put("pageIndex", String.valueOf(pageIndex));
        map.put("pageSize", String.valueOf(mPageBean.getPageNum()));
        new LiveRoomInfoService().getLiveRoomInfo(map, new BaseServiceCallBack<LiveListResults>() {
            @Override
            public void onSuccess(LiveListResults liveInfoResults) {
                // Any exception while handling the response, such as null results, is logged and
                // ends the update.
                try {
                    // An empty first page shows the empty layout and clears the list.
                    if (liveInfoResults.getLiveRoomInfoResults().size() == 0 && pageIndex == Constant.FIRST_PAGE) {//如果返回0条数据且是第一页，表示没有数据
                        no_live_layout.setVisibility(View.VISIBLE);
                        mPageBean.clear();
                        mAdapter.notifyDataSetChanged();
                    } else {
                        // A non-empty first page clears the held items before refreshAll; later
                        // pages skip the clear.
                        if (pageIndex == Constant.FIRST_PAGE) {
                            mPageBean.clear();
                        }
                        no_live_layout.setVisibility(View.GONE);
                        mPageBean.refreshAll(liveInfoResults.getLiveRoomInfoResults());
                        // With pageNum 20, a response of 20 rows marks a further page and 13 rows
                        // marks the last. An empty later page also lands here; since 0 differs
                        // from 20, it turns load-more off without showing the empty layout.
                        if (liveInfoResults.getLiveRoomInfoResults().size() != mPageBean.getPageNum()) {
                            mPageBean.setHasNextPage(false);
                        } else {
                            mPageBean.setHasNextPage(true);
                        }
                        refreshView();
                    }
                } catch (Exception e) {
                    LogUtil.e("", e);
                }
            }

            @Override
            public void onFailed(int responseCode, String showMessage, String detailMessage) {
                // The callback can arrive after the fragment is detached, and without an activity
                // the intent and toast below cannot be built.
                if (getActivity() == null) {//已离开页面
                    return;
                }
                // A not-logged-in code opens the login screen; any other failure shows the
                // server's message as a toast.
                if (responseCode == ResponseCode.NOT_LOGIN_IN) {//踢下线
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), LoginActivity.class);
                    startActivity(intent);
                } else {
                    DialogUtil.showToast(getActivity(), showMessage);
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        initData(Constant.FIRST_PAGE);
        // The refresh animation is stopped after a fixed 2000 ms, whether or not the response has
        // arrived.
        handler.sendEmptyMessageDelayed(STOP_REFRESH, ANIMATION_TIME);
    }

    @Override
    public void onLoadMore() {
        // Asks for the page after the one PageBean reports as current; the stop message is posted
        // the same way as in onRefresh.
        initData(mPageBean.getPageIndex() + 1);
        handler.sendEmptyMessageDelayed(STOP_LOAD_MORE, ANIMATION_TIME);
    }

    private void refreshView() {
        // Load-more is offered only when the last response held a full page, as decided in
        // onSuccess.
        if (mPageBean.isHasNextPage()) {
            live_lv.setPullLoadEnable(true);
        } else {
            live_lv.setPullLoadEnable(false);
        }
        mAdapter.notifyDataSetChanged();
    }

}
