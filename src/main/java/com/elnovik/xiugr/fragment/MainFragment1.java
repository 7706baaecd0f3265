/*
 * Shows a paged list of users filtered by gender and, once the user has changed filters, also by
 * VIP level and query type, all read from preferences; tapping a row opens that user's details.
 * onResume, onRefresh and onLoadMore set pageIndex and isLoadMore, and then initData sends the
 * parameters from getUserInfoListRequestParams to UserListResourceService. The callback replaces
 * or appends adapter rows and advances pageIndex only for a load-more that is still wanted.
 * onLoaded then clears the load-more flag. On first login the view also shows a daily sign dialog
 * to male users.
 */
package com.elnovik.xiugr.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.badoo.mobile.util.WeakHandler;
import com.elnovik.xiugr.R;
import com.elnovik.xiugr.activity.FilterActivity;
import com.elnovik.xiugr.activity.LoginActivity;
import com.elnovik.xiugr.activity.PersonDetailActivity;
import com.elnovik.xiugr.adapter.ShowListAdapter;
import com.elnovik.xiugr.base.Constant;
import com.elnovik.xiugr.base.PreferenceConstant;
import com.elnovik.xiugr.base.ResponseCode;
import com.elnovik.xiugr.bean.FilterInfo;
import com.elnovik.xiugr.bean.userlistresource.UserInfoListResult;
import com.elnovik.xiugr.helpers.PreferenceHelper;
import com.elnovik.xiugr.service.BaseServiceCallBack;
import com.elnovik.xiugr.service.UserListResourceService;
import com.elnovik.xiugr.utils.IntentUtils;
import com.elnovik.xiugr.utils.LogUtil;
import com.elnovik.xiugr.views.DailySignDialog;
import com.elnovik.xiugr.views.wdl.WaterDropListView;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户信息列表、秀家分类页面
 */

public class MainFragment1 extends Fragment implements WaterDropListView.IWaterDropListViewListener, AdapterView.OnItemClickListener,
        View.OnClickListener {
    private View rootView;
    private WaterDropListView waterDropListView;
    private ShowListAdapter mAdapter;
    /**
     * Last page shown. Load-more requests pageIndex + 1 and raises this value only when that
     * response succeeds.
     */
    private int pageIndex = Constant.FIRST_PAGE;

    private static final int ANIMATION_TIME = 2000;
    private static final int STOP_REFRESH = 0;
    private static final int STOP_LOAD_MORE = 1;
    /**
     * Filter values sent with each request; refreshData fills it either from the user's own sex or
     * from saved filter preferences.
     */
    private FilterInfo filterBean = new FilterInfo();
    private View tv_show_filter;

    /**
     * True from loadMore until the response or failure is handled. It is read when building
     * parameters and when deciding whether a load-more response is still wanted.
     */
    private boolean isLoadMore = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate rather than onCreateView, so loaded rows survive a recreated view
        // and are reattached in initView.
        mAdapter = new ShowListAdapter(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_show_layout, null);
        initView();
        initEvent();
        return rootView;
    }

    private void initView() {
        tv_show_filter = rootView.findViewById(R.id.tv_show_filter);
        waterDropListView = (WaterDropListView) rootView.findViewById(R.id.waterdrop_listview);
        waterDropListView.setAdapter(mAdapter);
        // Load-more is enabled from the start, and nothing here turns it off, even when a page
        // comes back short.
        waterDropListView.setPullLoadEnable(true);
        // The daily sign dialog is shown only to male users on the first login, and dismissing it
        // sets the flag to FIRST_LOGIN_TODAY_NO so it is not shown again.
        if (PreferenceHelper.getSex(getActivity()) == PreferenceConstant.MALE_INT) {
            if (PreferenceHelper.getWhetherFirstLogin(getActivity()) == Constant.FIRST_LOGIN_TODAY_YES) {
                //第一次登录
                DailySignDialog dailySignDialog = new DailySignDialog(getActivity(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PreferenceHelper.setWhetherFirstLogin(getActivity(), Constant.FIRST_LOGIN_TODAY_NO);
                    }
                });
                dailySignDialog.show();
            } else if (PreferenceHelper.getWhetherFirstLogin(getActivity()) == Constant.FIRST_LOGIN_TODAY_NO) {
            }
        }

    }

    private void initEvent() {
        tv_show_filter.setOnClickListener(this);
        waterDropListView.setWaterDropListViewListener(this);
        waterDropListView.setOnItemClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MainFragment1");//统计页面
        //筛选条件变化了或列表数据过少时，刷新数据
        if (PreferenceHelper.getFilterHasChangedYet(getActivity()) || mAdapter.getCount() < 3) {
            // Reached when filters changed or fewer than 3 rows are held, for example 0 rows after
            // a failed first load, so such a list is refetched from page one on every resume.
            pageIndex = Constant.FIRST_PAGE;
            refreshData();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MainFragment1");
    }

    private void refreshData() {
        // With unchanged filters, a male user is shown women and a female user men. Any other
        // stored sex keeps the previous gender, and VIP level and query type are left as they are.
        if (!PreferenceHelper.getFilterHasChangedYet(getActivity())) {//筛选条件没有变化
            if (PreferenceHelper.getSex(getActivity()) == PreferenceConstant.MALE_INT) {
                filterBean.setGender(FilterInfo.GENDER_FEMALE);
            }
            if (PreferenceHelper.getSex(getActivity()) == PreferenceConstant.FEMALE_INT) {//如果是女的，显示男
                filterBean.setGender(FilterInfo.GENDER_MALE);
            }
        } else {//筛选条件变化了
            // Changed filters copy gender, VIP level and query type from preferences.
            filterBean.setGender(PreferenceHelper.getFilterGender(getActivity()));
            filterBean.setVipLevel(PreferenceHelper.getFilterViplevel(getActivity()));
            filterBean.setQueryType(PreferenceHelper.getFilterQuerytype(getActivity()));
        }
        initData();
    }

    /**
     * 获取请求参数Map
     */
    private Map<String, String> getUserInfoListRequestParams() {
        Map<String, String> params = new HashMap<String, String>();
        try {
            // Load-more leaves pageIndex alone and asks for the next page: with pageIndex 2 it
            // requests 3, and pageIndex becomes 3 only in onSuccess.
            if (isLoadMore) {//等于true表示上拉加载
                params.put("pageIndex", String.valueOf(pageIndex + 1));
            } else {
                params.put("pageIndex", String.valueOf(pageIndex));
            }
            params.put("pageSize", "20");
            params.put("sex", filterBean.getGender());
            // The flag is read again at request time; vipLevel and queryType are sent only while
            // it is set.
            if (PreferenceHelper.getFilterHasChangedYet(getActivity())) {
                params.put("vipLevel", filterBean.getVipLevel());
                params.put("queryType", String.valueOf(filterBean.getQueryType()));
            }
        } catch (Exception e) {
            // On an exception, the map is returned with whatever was put into it before the
            // failure.
            LogUtil.e("", e);
        }
        return params;
    }

    /**
     * 秀家用户信息
     */
    private void initData() {
        // Captured at send time so the callback knows which kind of request this response belongs
        // to.
        final boolean loadMore = isLoadMore;
        new UserListResourceService().getUserInfoNewList(getUserInfoListRequestParams(), new BaseServiceCallBack<UserInfoListResult>() {
            @Override
            public void onSuccess(UserInfoListResult userInfoListResult) {
                // The kind of request is the one it was sent as; a load-more page that answers
                // after a refresh has reset the flag is dropped.
                if (loadMore) {
                    if (!isLoadMore) {
                        return;
                    }
                    // pageIndex advances only here, after a wanted load-more page has arrived.
                    pageIndex++;
                } else {//刷新
                    // A refresh response replaces all rows.
                    mAdapter.clear();
                }
                mAdapter.addAll(userInfoListResult.getUserInfoResults());
                onLoaded();
            }

            @Override
            public void onFailed(int responseCode, String showMessage, String detailMessage) {
                // Returns before onLoaded when detached, since the activity is needed for the
                // intent and the toast.
                if (getActivity() == null) {//已离开页面
                    return;
                }
                if (responseCode == ResponseCode.NOT_LOGIN_IN) {//踢下线
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), LoginActivity.class);
                    startActivity(intent);
                    // A logged-out user is sent to the login screen and the host activity is also
                    // closed.
                    getActivity().finish();
                } else {
                    Toast.makeText(getActivity(), showMessage, Toast.LENGTH_SHORT).show();
                }
                // A failed load-more clears the flag without touching pageIndex, so the next pull
                // asks for the same page again.
                onLoaded();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {//由于下拉刷新控件的第一项是个头部View，所以position要-1
            // Header position 0 yields index -1; any exception from the lookup is caught and only
            // logged.
            IntentUtils.startPutExtraIntent(getActivity(), PersonDetailActivity.class,
                    "userId", mAdapter.getItem(position - 1).getUserId());
        } catch (Exception e) {
            LogUtil.e("", e);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_show_filter:
                IntentUtils.startIntent(getActivity(), FilterActivity.class);
                break;
        }
    }

    /**
     * Stops the list animations on the delayed messages from onRefresh and onLoadMore, independent
     * of when the request completes.
     */
    private WeakHandler animationHandler = new WeakHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case STOP_REFRESH:
                    waterDropListView.stopRefresh();
                    break;
                case STOP_LOAD_MORE:
                    waterDropListView.stopLoadMore();
                    break;
            }

            return false;
        }
    });

    @Override
    public void onRefresh() {
        refresh();
        // The stop message is posted for 2000 ms later, whatever the response time.
        animationHandler.sendEmptyMessageDelayed(STOP_REFRESH, ANIMATION_TIME);
    }

    @Override
    public void onLoadMore() {
        loadMore();
        animationHandler.sendEmptyMessageDelayed(STOP_LOAD_MORE, ANIMATION_TIME);
    }

    /**
     * Resets the page and the flag but not filterBean, so a pull-to-refresh reuses the filters set
     * by the last refreshData.
     */
    private void refresh() {
        pageIndex = Constant.FIRST_PAGE;
        isLoadMore = false;
        initData();
    }

    /**
     * Only sets the flag; getUserInfoListRequestParams turns it into a request for pageIndex + 1.
     */
    private void loadMore() {
        isLoadMore = true;
        initData();
    }

    /**
     * Called after each applied response and each handled failure; it only clears the load-more
     * flag.
     */
    private void onLoaded() {
        if (isLoadMore) {
            isLoadMore = false;
        }
    }
}
