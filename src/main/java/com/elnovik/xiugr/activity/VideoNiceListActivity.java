/*
 * Lists the users who liked one video, loading them page by page into a pull-to-refresh list.
 * onCreate reads the video id from the intent, then builds the page holder, the views and the
 * listeners before asking for page 1. Each load goes through initData, whose callback updates
 * mPageBean and then refreshView. Pull-to-refresh reloads page 1, and load-more asks for the page
 * after the holder's current index. A delayed message ends each pull animation.
 */
package com.elnovik.xiugr.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.badoo.mobile.util.WeakHandler;
import com.elnovik.xiugr.R;
import com.elnovik.xiugr.adapter.VideoNiceAdapter;
import com.elnovik.xiugr.base.ResponseCode;
import com.elnovik.xiugr.bean.account.UserInfo;
import com.elnovik.xiugr.bean.userlistresource.UserInfoListResult;
import com.elnovik.xiugr.service.BaseServiceCallBack;
import com.elnovik.xiugr.service.UserVideoResourceService;
import com.elnovik.xiugr.utils.DialogUtil;
import com.elnovik.xiugr.utils.IPageBeanHelper;
import com.elnovik.xiugr.utils.LogUtil;
import com.elnovik.xiugr.utils.PageBean;
import com.elnovik.xiugr.views.wdl.WaterDropListView;

import java.util.List;

public class VideoNiceListActivity extends Activity implements View.OnClickListener, WaterDropListView.IWaterDropListViewListener {
    /**
     * Intent extra key under which callers pass the id of the video whose likers are listed.
     */
    public static final String VIDEO_ID = "VIDEO_ID";

    /**
     * Delay in milliseconds before the pull animations are stopped; the timer does not wait for
     * the network reply.
     */
    private static final int ANIMATION_TIME = 2000;
    private static final int PAGE_SIZE = 20;
    private View back;

    private WaterDropListView listView;

    private VideoNiceAdapter videoNiceAdapter;

    private PageBean<UserInfo> mPageBean;

    private String videoId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        videoId = getIntent().getStringExtra(VIDEO_ID);
        // The helper finds an entry by user id. For example, if ids [a, b, c] are held and b is
        // looked up, it returns 1; a missing or null id gives -1.
        mPageBean = new PageBean<>(PAGE_SIZE, new IPageBeanHelper<UserInfo>() {
            @Override
            public int getPosition(List<UserInfo> userInfos, UserInfo userInfo) {
                int position = -1;
                if (userInfos != null & userInfo != null) {
                    for (int i = 0; i < userInfos.size(); i++) {
                        UserInfo temp = userInfos.get(i);
                        // Entries with a null user id never match, so they cannot be found by
                        // position.
                        if (temp != null && temp.getUserId() != null && userInfo != null && userInfo.getUserId() != null
                                && temp.getUserId().equals(userInfo.getUserId())) {
                            position = i;
                            break;
                        }
                    }
                }
                return position;
            }
        });
        initView();
        initEvent();
        initData(1);
    }

    private void initView() {
        setContentView(R.layout.activity_video_nice_list);
        back = findViewById(R.id.activity_video_nice_list_back);
        listView = (WaterDropListView) findViewById(R.id.activity_video_nice_list_list);
        // The adapter gets the holder's list, so notifyDataSetChanged in refreshView shows
        // whatever initData has put into mPageBean.
        videoNiceAdapter = new VideoNiceAdapter(this, mPageBean.getDatas());
        listView.setAdapter(videoNiceAdapter);
    }

    private void initEvent() {
        back.setOnClickListener(this);
        listView.setWaterDropListViewListener(this);
    }

    private void initData(final int pageIndex) {
        // Sends the page index and mPageBean.getPageNum() as strings, along with the video id. The
        // reply is handled in the callback below.
        new UserVideoResourceService().getUserVideoLikeList(videoId, String.valueOf(pageIndex), String.valueOf(mPageBean.getPageNum()), new BaseServiceCallBack<UserInfoListResult>() {
            @Override
            public void onSuccess(UserInfoListResult userInfoListResult) {
                try {
                    // A first page replaces the held data, while later pages are passed to
                    // refreshAll on top of what is already there. An empty first page clears the
                    // data and turns load-more off.
                    if (userInfoListResult.getUserInfoResults().size() == 0 && pageIndex == 1) {
                        mPageBean.clear();
                        mPageBean.setHasNextPage(false);
                        refreshView();
                    } else {
                        if (pageIndex == 1) {
                            mPageBean.clear();
                        }
                        mPageBean.refreshAll(userInfoListResult.getUserInfoResults());
                        // A full page keeps load-more on, and a short page turns it off. For
                        // example, with getPageNum() at 20, getting 20 back leaves more to load,
                        // while getting 7 back ends paging.
                        if (userInfoListResult.getUserInfoResults().size() != mPageBean.getPageNum()) {
                            mPageBean.setHasNextPage(false);
                        } else {
                            mPageBean.setHasNextPage(true);
                        }
                        refreshView();
                    }
                } catch (Exception e) {
                    // Failures while handling the reply are logged and leave the list as it was.
                    LogUtil.e("", e);
                }
            }

            @Override
            public void onFailed(int responseCode, String showMessage, String detailMessage) {
                // A not-logged-in reply opens the login screen instead of showing the message. Any
                // other failure shows showMessage as a toast.
                if (responseCode == ResponseCode.NOT_LOGIN_IN) {
                    Intent intent = new Intent();
                    intent.setClass(VideoNiceListActivity.this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    DialogUtil.showToast(VideoNiceListActivity.this, showMessage);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_video_nice_list_back:
                finish();
                break;

        }
    }

    @Override
    public void onRefresh() {
        // Asks for page 1 again; the reply then clears the held data before adding the new rows.
        initData(1);
        handler.sendEmptyMessageDelayed(STOP_REFRESH, ANIMATION_TIME);
    }

    @Override
    public void onLoadMore() {
        initData(mPageBean.getPageIndex() + 1);
        handler.sendEmptyMessageDelayed(STOP_LOAD_MORE, ANIMATION_TIME);
    }

    /**
     * Load-more is enabled only while the last reply was a full page.
     */
    private void refreshView() {
        if (mPageBean.isHasNextPage()) {
            listView.setPullLoadEnable(true);
        } else {
            listView.setPullLoadEnable(false);
        }
        videoNiceAdapter.notifyDataSetChanged();
    }

    private final int STOP_REFRESH = 0x00;
    private final int STOP_LOAD_MORE = 0x01;

    /**
     * Ends the refresh or load-more animation chosen by the message code. The two codes are posted
     * by onRefresh and onLoadMore.
     */
    private WeakHandler handler = new WeakHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case STOP_REFRESH:
                    listView.stopRefresh();
                    break;
                case STOP_LOAD_MORE:
                    listView.stopLoadMore();
                    break;
            }
            return false;
        }
    });
}
