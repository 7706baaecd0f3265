/*
 * Shows a paged, pull-to-refresh list of the rewards the signed-in user published, and opens
 * RewardDetailActivity for a tapped row. The list data lives in a PageBean whose list the adapter
 * reads. Each RewardService call updates the bean, and refreshView then notifies the adapter and
 * sets whether more pages can load. EventBus events about a reward gaining a video or a best
 * answer refetch that single reward and replace its row.
 */
package com.elnovik.xiugr.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.elnovik.xiugr.R;
import com.elnovik.xiugr.adapter.RewardAdapter;
import com.elnovik.xiugr.base.ResponseCode;
import com.elnovik.xiugr.bean.reward.Reward;
import com.elnovik.xiugr.bean.reward.RewardResult;
import com.elnovik.xiugr.event.RewardAddVideoModification;
import com.elnovik.xiugr.event.RewardSetBestModification;
import com.elnovik.xiugr.helpers.PreferenceHelper;
import com.elnovik.xiugr.service.BaseServiceCallBack;
import com.elnovik.xiugr.service.RewardService;
import com.elnovik.xiugr.utils.IPageBeanHelper;
import com.elnovik.xiugr.utils.LogUtil;
import com.elnovik.xiugr.utils.PageBean;
import com.elnovik.xiugr.views.wdl.WaterDropListView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 我的悬赏：与 RewardFragment 同样的悬赏列表，只列出自己发布的（mine = 1）
 */
public class MyRewardActivity extends Activity implements WaterDropListView.IWaterDropListViewListener, RewardAdapter.IOnItemClick, View.OnClickListener {

    /**
     * Rows fetched per page request.
     */
    private static final int PAGE_SIZE = 20;

    /**
     * 大于0时服务端只返回自己发布的悬赏
     */
    private static final int MINE = 1;

    private WaterDropListView listView;

    private RewardAdapter mAdapter;

    private PageBean<Reward> mPageBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 与 RewardFragment 相同：按内层悬赏的 id 查找位置
        mPageBean = new PageBean<>(PAGE_SIZE, new IPageBeanHelper<Reward>() {
            @Override
            public int getPosition(List<Reward> list, Reward t) {
                for (int i = 0; i < list.size(); i++) {
                    Reward reward = list.get(i);
                    // A row matches only when both rows and their inner rewards are non-null and
                    // the ids are equal; otherwise the search goes on, and -1 means the reward is
                    // not in the list.
                    if (reward != null && reward.getReward() != null && t != null && t.getReward() != null
                            && reward.getReward().getId() != null && reward.getReward().getId().equals(t.getReward().getId())) {
                        return i;
                    }
                }
                return -1;
            }
        });
        setContentView(R.layout.activity_myreward);
        findViewById(R.id.activity_myreward_back).setOnClickListener(this);
        listView = (WaterDropListView) findViewById(R.id.activity_myreward_lv);
        // The adapter reads the bean's list, so notifyDataSetChanged after a load shows the new
        // rows.
        mAdapter = new RewardAdapter(this, mPageBean.getDatas());
        mAdapter.setOnItemClick(this);
        listView.setAdapter(mAdapter);
        // Enabled up front; refreshView turns it off once the bean reports no next page.
        listView.setPullLoadEnable(true);
        listView.setWaterDropListViewListener(this);
        // Registered for the whole life of the screen and unregistered in onDestroy, so events
        // arrive even while another activity is in front.
        EventBus.getDefault().register(this);
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(RewardAddVideoModification rewardAddVideoModification) {
        LogUtil.d("reward添加响应视频后的事件对象  刷新我的悬赏");
        refreshReward(rewardAddVideoModification.rewardId);
    }

    @Subscribe
    public void onEvent(RewardSetBestModification rewardSetBestModification) {
        LogUtil.d("reward设置最佳应答后的事件对象  刷新我的悬赏");
        refreshReward(rewardSetBestModification.rewardId);
    }

    /**
     * 重新取得一条悬赏，替换列表中的同一条
     */
    private void refreshReward(String rewardId) {
        // The bean is handed to the service together with the id; on failure the list is left
        // unchanged.
        new RewardService().getReward(mPageBean, PreferenceHelper.getUserId(this), rewardId, new BaseServiceCallBack<Reward>() {
            @Override
            public void onSuccess(Reward t) {
                refreshView();
            }

            @Override
            public void onFailed(int responseCode, String showMessage, String detailMessage) {

            }
        });
    }

    private void initData() {
        new RewardService().firstPage(mPageBean, MINE, PreferenceHelper.getUserId(this), new PageCallBack());
    }

    @Override
    public void onRefresh() {
        initData();
        // The refresh indicator is stopped at once, not when the first page arrives.
        listView.stopRefresh();
    }

    @Override
    public void onLoadMore() {
        // Uses the same MINE filter as the first page, so later pages stay limited to the user's
        // own rewards.
        new RewardService().nextPage(mPageBean, MINE, PreferenceHelper.getUserId(this), new PageCallBack());
        listView.stopLoadMore();
    }

    private class PageCallBack extends BaseServiceCallBack<RewardResult> {
        @Override
        public void onSuccess(RewardResult rewardResult) {
            refreshView();
        }

        @Override
        public void onFailed(int responseCode, String showMessage, String detailMessage) {
            if (responseCode == ResponseCode.NOT_LOGIN_IN) {// token过期
                // This screen stays open under the login screen.
                startActivity(new Intent(MyRewardActivity.this, LoginActivity.class));
            } else {
                Toast.makeText(MyRewardActivity.this, showMessage, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void refreshView() {
        // Pull-up loading stays on only while the bean has another page.
        listView.setPullLoadEnable(mPageBean.isHasNextPage());
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(int position) {
        // The extra key REWARD with a Reward value is what RewardDetailActivity reads in onCreate.
        Intent intent = new Intent(this, RewardDetailActivity.class);
        //单个悬赏详情
        intent.putExtra("REWARD", mPageBean.get(position));
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.activity_myreward_back) {
            finish();
        }
    }
}
