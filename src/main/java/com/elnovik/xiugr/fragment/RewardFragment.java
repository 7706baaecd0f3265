/*
 * Shows a paged, pull-to-refresh list of rewards and keeps it in step with the server and with
 * app-wide events. onCreateView builds the page state and then runs initView, initEvent and
 * initData in that order, because initEvent needs the header view and adapter that initView
 * creates. RewardService fills mPageBean through firstPage, nextPage or getReward, and each
 * success callback calls refreshView to set the load-more switch and redraw the adapter. EventBus
 * events for an added video or a chosen best answer reload that one reward, and a refresh request
 * reloads the first page.
 */
package com.elnovik.xiugr.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.badoo.mobile.util.WeakHandler;
import com.elnovik.xiugr.R;
import com.elnovik.xiugr.activity.LoginActivity;
import com.elnovik.xiugr.activity.MyRewardActivity;
import com.elnovik.xiugr.activity.RewardDetailActivity;
import com.elnovik.xiugr.adapter.RewardAdapter;
import com.elnovik.xiugr.base.PreferenceConstant;
import com.elnovik.xiugr.base.ResponseCode;
import com.elnovik.xiugr.bean.reward.Reward;
import com.elnovik.xiugr.bean.reward.RewardResult;
import com.elnovik.xiugr.event.RewardAddVideoModification;
import com.elnovik.xiugr.event.RewardFragmentRefreshRequest;
import com.elnovik.xiugr.event.RewardSetBestModification;
import com.elnovik.xiugr.helpers.PreferenceHelper;
import com.elnovik.xiugr.service.BaseServiceCallBack;
import com.elnovik.xiugr.service.RewardService;
import com.elnovik.xiugr.utils.IPageBeanHelper;
import com.elnovik.xiugr.utils.LogUtil;
import com.elnovik.xiugr.utils.PageBean;
import com.elnovik.xiugr.views.wdl.WaterDropListView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@SuppressLint("InflateParams")
public class RewardFragment extends Fragment implements WaterDropListView.IWaterDropListViewListener,RewardAdapter.IOnItemClick,View.OnClickListener{
	
	private View rootView;
	
	private static final int PAGE_SIZE = 20;
	
	//男性的话存在一个发布任务按钮
	private View headerView;

	private RewardAdapter mAdapter;

	private WaterDropListView reward_fragment_lv;

	private PageBean<Reward> mPageBean;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// Page state asks for PAGE_SIZE rewards per request; the helper tells it where a given
		// reward sits in a list, matching by reward id.
		mPageBean = new PageBean<>(PAGE_SIZE, new IPageBeanHelper<Reward>() {
			@Override
			public int getPosition(List<Reward> list ,Reward t) {
				// Returns the index of the first entry whose reward id equals the target's, or -1
				// when the list is null or nothing matches; for ids 5, 7, 9 and a target id 7 it
				// returns 1. Entries with a null reward or null id are skipped.
				int position = -1;
				if (list != null) {
					for(int i = 0; i < list.size(); i++){
						Reward reward = list.get(i);
						if (reward != null && reward.getReward() != null && reward.getReward().getId() != null) {
							if (t != null && t.getReward().getId() != null && reward.getReward().getId().equals(t.getReward().getId())){
								position = i;
								break;
							}
						}
					}
				}
				return position;
			}
		});
		
		rootView = inflater.inflate(R.layout.reward_fragment, null);
		initView();
		initEvent();
		initData();
		return rootView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration here and removal in onDestroy cover the fragment's whole life, so events
		// can arrive while its view is not shown.
		EventBus.getDefault().register(this);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	
	@Subscribe
	public void onEvent(RewardAddVideoModification rewardAddVideoModification) {
		LogUtil.d("reward添加响应视频后的事件对象  刷新列表");
		try {
			// Reloads only the reward named by the event into mPageBean and redraws the list on
			// success; a failed reload is ignored and any exception is only logged.
			String uId = PreferenceHelper.getUserId(getActivity());
			RewardService rewardService = new RewardService();
			rewardService.getReward(mPageBean, uId, rewardAddVideoModification.rewardId, new BaseServiceCallBack<Reward>() {
				@Override
				public void onSuccess(Reward t) {
					RewardFragment.this.refreshView();
				}
				
				@Override
				public void onFailed(int responseCode, String showMessage, String detailMessage) {
					
				}
			});
		} catch (Exception e) {
			LogUtil.e("", e);
		}
	}
	
	@Subscribe
	public void onEvent(RewardSetBestModification rewardSetBestModification) {
		LogUtil.d("reward设置最佳应答后的事件对象  刷新列表");
		try {
			// Same single-reward reload as for an added video, keyed by this event's reward id.
			String uId = PreferenceHelper.getUserId(getActivity());
			RewardService rewardService = new RewardService();
			rewardService.getReward(mPageBean, uId, rewardSetBestModification.rewardId, new BaseServiceCallBack<Reward>() {
				@Override
				public void onSuccess(Reward t) {
					RewardFragment.this.refreshView();
				}
				
				@Override
				public void onFailed(int responseCode, String showMessage, String detailMessage) {
					
				}
			});
		} catch (Exception e) {
			LogUtil.e("", e);
		}
	}
	
	@Subscribe
	public void onEvent(RewardFragmentRefreshRequest rewardFragmentRefreshRequest) {
		// Reloads from the first page, as a pull-to-refresh does.
		initData();
	}

	@SuppressLint("InflateParams")
	private void initView() {
		try{
			// The header is inflated for every user but added to the list only for male users;
			// initEvent still sets its click listener either way.
			headerView = LayoutInflater.from(getActivity()).inflate(R.layout.reward_fragment_header, null);
			reward_fragment_lv = (WaterDropListView)rootView.findViewById(R.id.reward_fragment_lv);
			if (PreferenceHelper.getSex(getActivity()) == PreferenceConstant.MALE_INT) {
				reward_fragment_lv.addHeaderView(headerView);// 添加倨于界面头部的headView
			}
			// The adapter is built on mPageBean's data list, and later loads only call
			// notifyDataSetChanged rather than handing it a new list.
			mAdapter = new RewardAdapter(getActivity(), mPageBean.getDatas());
			reward_fragment_lv.setAdapter(mAdapter);
			// Load-more starts enabled; refreshView turns it off once mPageBean reports no next
			// page.
			reward_fragment_lv.setPullLoadEnable(true);
		}catch(Exception e){
			LogUtil.e("", e);
		}
	}

	private void initEvent() {
		headerView.setOnClickListener(this);
		reward_fragment_lv.setWaterDropListViewListener(this);
		mAdapter.setOnItemClick(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("RewardFragment");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("RewardFragment");
	}
	
	@Override
	public void onClick(View v) {
		// Only a click on the view with this id opens MyRewardActivity; clicks on other views do
		// nothing.
		if (v.getId() == R.id.reward_fragment_header_all) {
			// 跳向我的悬赏界面
			Intent intent = new Intent(getActivity(),MyRewardActivity.class);
			startActivity(intent);
		}
	}

	private void initData() {
		final String uId = PreferenceHelper.getUserId(getActivity());
		RewardService rewardService = new RewardService();
		// Starts again from the first page for the stored user id; the 0 argument is passed to the
		// service as given.
		rewardService.firstPage(mPageBean, 0, uId, new BaseServiceCallBack<RewardResult>() {
			@Override
			public void onSuccess(RewardResult rewardResult) {
				RewardFragment.this.refreshView();
			}

			@Override
			public void onFailed(int responseCode, String showMessage, String detailMessage) {
				// A null activity means the fragment is detached when the reply arrives, so
				// nothing is shown or started.
				if (getActivity() == null) {// 已离开页面
					return;
				}
				// A not-logged-in code sends the user to LoginActivity; any other failure shows
				// the server's message as a short toast.
				if(responseCode == ResponseCode.NOT_LOGIN_IN){// token过期
					Intent intent = new Intent();
					intent.setClass(getActivity(),LoginActivity.class);
					startActivity(intent);
				}else{
					Toast.makeText(getActivity(),showMessage,Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	private final int STOP_REFRESH = 0;
	private final int STOP_LOAD_MORE = 1;
	private static final int ANIMATION_TIME = 2000;

	/**
	 * Stops the list's refresh or load-more animation when a delayed message arrives; message
	 * codes other than the two above are ignored.
	 */
	private WeakHandler handler = new WeakHandler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case STOP_REFRESH:
				reward_fragment_lv.stopRefresh();
				break;
			case STOP_LOAD_MORE:
				reward_fragment_lv.stopLoadMore();
				break;
			}
			return false;
		}
	});

	@Override
	public void onRefresh() {
		initData();
		// The refresh animation is stopped after a fixed ANIMATION_TIME of 2000 ms, whether or not
		// the first-page request has answered by then.
		handler.sendEmptyMessageDelayed(STOP_REFRESH, ANIMATION_TIME);
	}

	@Override
	public void onLoadMore() {
		final String uId = PreferenceHelper.getUserId(getActivity());
		RewardService rewardService = new RewardService();
		// Adds the next page to mPageBean for the same user; failure handling matches initData.
		rewardService.nextPage(mPageBean, 0, uId, new BaseServiceCallBack<RewardResult>() {
			@Override
			public void onSuccess(RewardResult rewardResult) {
				RewardFragment.this.refreshView();
			}

			@Override
			public void onFailed(int responseCode, String showMessage, String detailMessage) {
				if (getActivity() == null) {// 已离开页面
					return;
				}
				if(responseCode == ResponseCode.NOT_LOGIN_IN){// token过期
					Intent intent = new Intent();
					intent.setClass(getActivity(),LoginActivity.class);
					startActivity(intent);
				}else{
					Toast.makeText(getActivity(),showMessage,Toast.LENGTH_SHORT).show();
				}
			}
		});
		// As with refresh, the load-more animation stops after 2000 ms no matter when the request
		// ends.
		handler.sendEmptyMessageDelayed(STOP_LOAD_MORE, ANIMATION_TIME);
	}
	
	private void refreshView() {
		// When mPageBean has no next page, pull-to-load is switched off so the user cannot ask for
		// more.
		if (mPageBean.isHasNextPage()) {
			reward_fragment_lv.setPullLoadEnable(true);
		} else {
			reward_fragment_lv.setPullLoadEnable(false);
		}
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(int position) {
		try{
			Intent intent = new Intent(getActivity(),RewardDetailActivity.class);
			//单个悬赏详情
			intent.putExtra("REWARD", mPageBean.get(position));
			startActivity(intent);
		}catch(Exception e){
			LogUtil.e("", e);
		}
	}
}
