/*
 * Shows the current user's visitors in a pull-to-refresh list that loads pages of 20 and opens a
 * visitor's details on tap. A PageBean holds the loaded entries, and the adapter is built on its
 * data list. initData fetches the first page, both at creation and on refresh, and onLoadMore
 * fetches the next one. Each success notifies the adapter and enables load-more only while
 * mPageBean reports another page. Listeners are attached in onResume rather than onCreate. On
 * destroy, the visitor count is cleared through the service.
 */
package com.elnovik.xiugr.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.badoo.mobile.util.WeakHandler;
import com.bugtags.library.Bugtags;
import com.elnovik.xiugr.R;
import com.elnovik.xiugr.adapter.VisitorAdapter;
import com.elnovik.xiugr.base.ResponseCode;
import com.elnovik.xiugr.bean.visitors.VisitorsResult;
import com.elnovik.xiugr.bean.visitors.VisitorsUserInfo;
import com.elnovik.xiugr.helpers.PreferenceHelper;
import com.elnovik.xiugr.service.BaseServiceCallBack;
import com.elnovik.xiugr.service.VisitorsService;
import com.elnovik.xiugr.utils.IPageBeanHelper;
import com.elnovik.xiugr.utils.PageBean;
import com.elnovik.xiugr.views.wdl.WaterDropListView;

import java.util.List;

public class VisitorActivity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener, WaterDropListView.IWaterDropListViewListener {

    /**
     * Delay in milliseconds (2 * 1000 = 2000) before the list's refresh or load-more animation is
     * stopped.
     */
    private static final int ANIMATION_TIME = 2 * 1000;
    private static final int PAGE_SIZE = 20;
    private static final int STOP_REFRESH = 0;
    private static final int STOP_LOAD_MORE = 1;
    private RelativeLayout visitor_back;
    private WaterDropListView visitor_lv;
    private VisitorAdapter mAdapter;
    private PageBean<VisitorsUserInfo> mPageBean;
    private View loading;
    private Button visitor_edit_profile;

    /**
     * Runs the delayed stop messages posted by onRefresh and onLoadMore. STOP_REFRESH ends the
     * pull-down animation and STOP_LOAD_MORE ends the footer animation; any other message is
     * ignored.
     */
    private WeakHandler handler = new WeakHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case STOP_REFRESH:
                    visitor_lv.stopRefresh();
                    break;
                case STOP_LOAD_MORE:
                    visitor_lv.stopLoadMore();
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    /**
     * Guards initEmptyView so the empty view is attached once, and only after the first load has
     * answered.
     */
    private boolean hasInitEmptyView = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The helper tells PageBean where an entry already sits in a list by matching userId. For
        // example, a visitor with userId "7" found at index 3 returns 3. It returns -1 when there
        // is no match, or when the list, the entry or its userId is null; null entries or entries
        // without a userId are skipped.
        mPageBean = new PageBean<>(PAGE_SIZE, new IPageBeanHelper<VisitorsUserInfo>() {
            @Override
            public int getPosition(List<VisitorsUserInfo> list, VisitorsUserInfo visitorsUserInfo) {
                int result = -1;
                if (list != null && visitorsUserInfo != null && visitorsUserInfo.getUserId() != null) {
                    for (int i = 0; i < list.size(); i++) {
                        final VisitorsUserInfo v = list.get(i);
                        if (v != null && v.getUserId() != null &&
                                v.getUserId().equals(visitorsUserInfo.getUserId())) {
                            result = i;
                            break;
                        }
                    }
                }
                return result;
            }
        });
        initView();
        initData();
    }

    private void initView() {
        setContentView(R.layout.visitors_layout);
        visitor_back = (RelativeLayout) findViewById(R.id.visitor_back);
        visitor_lv = (WaterDropListView) findViewById(R.id.visitor_lv);
        // Load-more starts disabled here; each loaded page enables it while more pages remain.
        visitor_lv.setPullLoadEnable(false);
        visitor_edit_profile = (Button) findViewById(R.id.visitor_edit_profile);
        // The adapter shares the list returned by mPageBean.getDatas(), so the service callbacks
        // only call notifyDataSetChanged instead of handing it new data.
        mAdapter = new VisitorAdapter(this, mPageBean.getDatas());
        visitor_lv.setAdapter(mAdapter);
        loading = findViewById(R.id.visitors_loading);
        // The loading view stays up until the first-page request succeeds or fails.
        loading.setVisibility(View.VISIBLE);
    }

    /**
     * Setting the empty view at creation would show it while the first request is still pending.
     * Calling this from the callbacks shows it only once there is a real result to display.
     */
    private void initEmptyView() {
        if (!hasInitEmptyView) {
            hasInitEmptyView = true;
            visitor_lv.setEmptyView(findViewById(R.id.visitor_empty_view));
        }
    }

    /**
     * Called on every resume. Each call replaces the listeners, which also restores the back
     * listener that onClick clears before finishing.
     */
    private void initEvent() {
        visitor_back.setOnClickListener(this);
        visitor_lv.setWaterDropListViewListener(this);
        visitor_lv.setOnItemClickListener(this);
        visitor_edit_profile.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Bugtags.onResume(this);
        initEvent();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.visitor_back:
                // Clearing the listener before finish() makes further taps on back do nothing
                // while the activity closes.
                visitor_back.setOnClickListener(null);
                finish();
                break;
            case R.id.visitor_edit_profile:
                // 更改我的资料
                String userId = PreferenceHelper.getUserId(this);
                Intent intent = new Intent(this, EditDetailActivity.class);
                // The edit screen gets the nickname, photo URL and signature from stored
                // preferences, not from the server.
                intent.putExtra("nickName" , PreferenceHelper.getUserIdAndNick(this , userId));
                intent.putExtra("photoUrl" , PreferenceHelper.getPhotoUrl(this));
                intent.putExtra("signature" , PreferenceHelper.getSignature(this));
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Row 0 is the list's pull-to-refresh header, so the item is at position - 1. A null
        // result is skipped.
        VisitorsUserInfo visitorsUserInfo = mPageBean.get(position - 1);
        if (visitorsUserInfo != null) {
            Intent intent = new Intent(this, PersonDetailActivity.class);
            intent.putExtra("userId", visitorsUserInfo.getUserId());
            startActivity(intent);
        }
    }

    @Override
    public void onRefresh() {
        initData();
        handler.sendEmptyMessageDelayed(STOP_REFRESH, ANIMATION_TIME);
    }

    /**
     * Both success and failure hide the loading view and attach the empty view. A NOT_LOGIN_IN
     * failure opens LoginActivity; any other failure shows the server's message as a toast.
     */
    private void initData() {
        String userId = PreferenceHelper.getUserId(this);
        VisitorsService service = new VisitorsService();
        service.firstPage(mPageBean, userId, new BaseServiceCallBack<VisitorsResult>() {
            @Override
            public void onSuccess(VisitorsResult visitorsResult) {
                loading.setVisibility(View.GONE);
                mAdapter.notifyDataSetChanged();
                // Load-more is enabled only when mPageBean says another page exists, which
                // disables it after the last page.
                visitor_lv.setPullLoadEnable(mPageBean.isHasNextPage());
                initEmptyView();
            }

            @Override
            public void onFailed(int responseCode, String showMessage, String detailMessage) {
                loading.setVisibility(View.GONE);
                initEmptyView();
                if (responseCode == ResponseCode.NOT_LOGIN_IN) {
                    Intent intent = new Intent();
                    intent.setClass(VisitorActivity.this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(VisitorActivity.this, showMessage, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onLoadMore() {
        String userId = PreferenceHelper.getUserId(this);
        VisitorsService service = new VisitorsService();
        service.nextPage(mPageBean, userId, new BaseServiceCallBack<VisitorsResult>() {
            @Override
            public void onSuccess(VisitorsResult result) {
                mAdapter.notifyDataSetChanged();
                visitor_lv.setPullLoadEnable(mPageBean.isHasNextPage());
            }

            @Override
            public void onFailed(int responseCode, String showMessage, String detailMessage) {
                if (responseCode == ResponseCode.NOT_LOGIN_IN) {
                    Intent intent = new Intent();
                    intent.setClass(VisitorActivity.this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(VisitorActivity.this, showMessage, Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Posted when the request starts, not from the callbacks, so the footer animation stops
        // after 2000 ms regardless of the outcome.
        handler.sendEmptyMessageDelayed(STOP_LOAD_MORE, ANIMATION_TIME);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        clearCount();
    }

    /**
     * The null callback means the result of the clear request is not handled.
     */
    private void clearCount() {
        String userId = PreferenceHelper.getUserId(this);
        VisitorsService service = new VisitorsService();
        service.putClear(userId, null);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Bugtags.onPause(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        Bugtags.onDispatchTouchEvent(this, event);
        return super.dispatchTouchEvent(event);
    }
}
