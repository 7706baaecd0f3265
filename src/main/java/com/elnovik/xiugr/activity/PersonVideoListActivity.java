/*
 * Shows one user's uploaded videos in a pull-to-refresh list, five per page, and opens a video's
 * detail screen on tap. onCreate reads the user id, builds the views around the shared listData,
 * then asks the video service for page 1. onRefresh restarts from page 1 and onLoadMore appends
 * the next page; each reply lands in listData and the adapter redraws it. The row opened on tap is
 * remembered in clickVideoIndex, so that onResume can fetch that video's fresh counts and patch
 * the row in place. The list's spinners are stopped by delayed handler messages, not by the
 * replies.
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
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.badoo.mobile.util.WeakHandler;
import com.bugtags.library.Bugtags;
import com.elnovik.xiugr.R;
import com.elnovik.xiugr.adapter.VideoListAdapter;
import com.elnovik.xiugr.base.ResponseCode;
import com.elnovik.xiugr.bean.uservideoresource.VideoInfo;
import com.elnovik.xiugr.bean.uservideoresource.VideoListResult;
import com.elnovik.xiugr.service.BaseServiceCallBack;
import com.elnovik.xiugr.service.UserVideoResourceService;
import com.elnovik.xiugr.utils.LogUtil;
import com.elnovik.xiugr.views.wdl.WaterDropListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PersonVideoListActivity extends Activity implements
		AdapterView.OnItemClickListener, WaterDropListView.IWaterDropListViewListener, View.OnClickListener {
	/** 个人视频列表 **/
	private WaterDropListView videoListView;
	/**
	 * Built over listData in initView; the callbacks change listData and then call
	 * notifyDataSetChanged on this adapter.
	 */
	private VideoListAdapter mAdapter;
	private List<VideoInfo> listData;
	/** 页码 **/
	private int pageIndex = 1;
	/** 是否为加载更多(上拉) **/
	private boolean isLoadMore = false;
	/** 当前用户的id **/
	private String userId;
	private RelativeLayout personvideo_list_back;
	/**
	 * 进入详情的那个视频index
	 */
	private int clickVideoIndex = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// listData must exist before initView, which hands it to the adapter.
		listData = new ArrayList<VideoInfo>();
		// Any failure here is logged and ends the activity, such as a missing "userId" extra that
		// makes getExtras() or get() return null.
		try {
			userId = getIntent().getExtras().get("userId").toString();
			// initView must run before initData, because the reply callback calls
			// mAdapter.notifyDataSetChanged.
			initView();
			// isLoadMore is still false here, so the first load asks for page 1.
			initData(isLoadMore);
			initEvent();
		} catch (Exception e) {
			LogUtil.e("", e);
			finish();
		}

	}

	/**
	 * Requests page pageIndex of the user's videos, with the user id as both target and owner and
	 * five rows per page. A non-empty reply is appended to listData, after clearing it when
	 * isClear is true; an empty one shows a toast. A not-logged-in failure opens LoginActivity,
	 * and any other failure shows the server's message.
	 */
	private void initData(final boolean isClear) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("target", userId);
		params.put("owner", userId);
		params.put("pageIndex", String.valueOf(pageIndex));
		params.put("pageSize", "5");
		UserVideoResourceService userVideoResourceService = new UserVideoResourceService();
		userVideoResourceService
				.getVideos(
						params,
						new BaseServiceCallBack<VideoListResult>() {
							@Override
							public void onSuccess(
									VideoListResult videoListResult) {
								if (videoListResult.getUserVideoResults() != null
										&& videoListResult
												.getUserVideoResults().size() > 0) {
									if (isClear) {
										listData.clear();
									}
									listData.addAll(videoListResult
											.getUserVideoResults());
									mAdapter.notifyDataSetChanged();
								} else {
									// An empty first page means no videos; an empty later page ends
									// the list, and the page index steps back to the last one loaded.
									if (pageIndex == 1) {
										Toast.makeText(
												PersonVideoListActivity.this,
												"还没有上传任何视频",
												Toast.LENGTH_SHORT).show();
									} else {
										pageIndex--;
										Toast.makeText(
												PersonVideoListActivity.this,
												"没有更多的视频了",
												Toast.LENGTH_SHORT).show();
									}

								}
							}

							@Override
							public void onFailed(int responseCode,
									String showMessage, String detailMessage) {
								if (responseCode == ResponseCode.NOT_LOGIN_IN) {
									Intent intent = new Intent();
									intent.setClass(
											PersonVideoListActivity.this,
											LoginActivity.class);
									startActivity(intent);
								} else {
									Toast.makeText(
											PersonVideoListActivity.this,
											showMessage, Toast.LENGTH_SHORT)
											.show();
								}
							}
						});
	}

	/**
	 * Stops the list's spinners. What 1, sent by onRefresh, ends the pull-to-refresh, and what 2,
	 * sent by onLoadMore, ends the load-more footer. Both are posted 2000 ms after the request,
	 * whether or not the reply has come.
	 */
	private WeakHandler handler = new WeakHandler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				videoListView.stopRefresh();
				break;
			case 2:
				videoListView.stopLoadMore();
				break;
			default:
				break;
			}
			return false;
		}
	});

	private void initView() {
		setContentView(R.layout.personvideo_list_layout);
		videoListView = (WaterDropListView) findViewById(R.id.videoListView1);
		personvideo_list_back = (RelativeLayout) findViewById(R.id.personvideo_list_back);
		// Enables the pull-up gesture that calls onLoadMore.
		videoListView.setPullLoadEnable(true);
		mAdapter = new VideoListAdapter(this, listData);
		videoListView.setAdapter(mAdapter);
	}

	private void initEvent() {
		videoListView.setWaterDropListViewListener(this);
		videoListView.setOnItemClickListener(this);
		personvideo_list_back.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Bugtags.onResume(this);
		// -1 means no detail screen was opened since the last update, so nothing is fetched.
		if (clickVideoIndex != -1) {
			notifyClickVideo();
		}
	}

	/** 通知点击哪个视频 **/
	private void notifyClickVideo() {
		// Fetches the detail of the video opened last and copies its share, chat and zan counts
		// and its zan flag into the listed row. The index is cleared only on success, so after a
		// failed reply the next onResume asks again.
		UserVideoResourceService userVideoResourceService = new UserVideoResourceService();
		// clickVideoIndex is valid in listData here, as a refresh resets it; the reply updates the
		// row it asked for, even when a refresh has replaced the rows meanwhile.
		final VideoInfo clickVideo = listData.get(clickVideoIndex);
		userVideoResourceService.getVideoDetail(
				clickVideo.getId(),
				new BaseServiceCallBack<VideoInfo>() {
					@Override
					public void onSuccess(VideoInfo videoInfo) {
						clickVideo.setShareNum(videoInfo.getShareNum());
						clickVideo.setChatNum(videoInfo.getChatNum());
						clickVideo.setZanNum(videoInfo.getZanNum());
						clickVideo.setZan(videoInfo.isZan());
						mAdapter.notifyDataSetChanged();
						clickVideoIndex = -1;
					}

					@Override
					public void onFailed(int responseCode, String showMessage,
							String detailMessage) {
						if (responseCode == ResponseCode.NOT_LOGIN_IN) {
							Intent intent = new Intent();
							intent.setClass(PersonVideoListActivity.this,
									LoginActivity.class);
							startActivity(intent);
						} else {
							Toast.makeText(PersonVideoListActivity.this,
									showMessage, Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// A tap on the header (position 0) or past the last row makes get throw; the catch logs it
		// and nothing opens. For example, position 3 opens listData[2] and stores 2 in
		// clickVideoIndex.
		try {
			// Row 0 is the list's pull-to-refresh header, so the item is at position - 1.
			VideoInfo videoInfo = listData.get(position - 1);
			clickVideoIndex = position - 1;
			Intent intent = new Intent();
			intent.putExtra("videoId", videoInfo.getId());
			intent.setClass(PersonVideoListActivity.this,
					VideoDetailActivity.class);
			startActivity(intent);
		} catch (Exception e) {
			LogUtil.e("", e);
		}
	}

	@Override
	public void onRefresh() {
		// Restarting at page 1 and clearing the rows makes the reply replace the list rather than
		// extend it.
		pageIndex = 1;
		listData.clear();
		// Every row is fetched again, so no opened row waits for its counts.
		clickVideoIndex = -1;
		isLoadMore = false;
		initData(isLoadMore);
		handler.sendEmptyMessageDelayed(1, 2000);
	}

	@Override
	public void onLoadMore() {
		isLoadMore = true;
		// The next page is appended to the rows already shown.
		pageIndex++;
		initData(false);
		handler.sendEmptyMessageDelayed(2, 2000);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.personvideo_list_back:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		Bugtags.onPause(this);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Every touch is passed to Bugtags before the normal dispatch, whose result is returned
		// unchanged.
		Bugtags.onDispatchTouchEvent(this, event);
		return super.dispatchTouchEvent(event);
	}
}
