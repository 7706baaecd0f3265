/*
 * Shows a paged list of videos requested with an isHot filter and the stored user id as owner,
 * with pull-to-refresh, load-more and tap-to-open detail. Rows live in a PageBean whose getDatas()
 * list backs the adapter, so each response goes through the PageBean and ends in
 * notifyDataSetChanged via refreshView. Tapping a row opens VideoDetailActivity and records the
 * row's index, and the next onResume refetches that video and updates its row. onCreateView must
 * build the PageBean before initView, because the adapter is created from its list.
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
import android.widget.Toast;

import com.badoo.mobile.util.WeakHandler;
import com.elnovik.xiugr.R;
import com.elnovik.xiugr.activity.LoginActivity;
import com.elnovik.xiugr.activity.VideoDetailActivity;
import com.elnovik.xiugr.adapter.VideoListAdapter;
import com.elnovik.xiugr.base.ResponseCode;
import com.elnovik.xiugr.bean.uservideoresource.VideoInfo;
import com.elnovik.xiugr.bean.uservideoresource.VideoListResult;
import com.elnovik.xiugr.helpers.PreferenceHelper;
import com.elnovik.xiugr.service.BaseServiceCallBack;
import com.elnovik.xiugr.service.UserVideoResourceService;
import com.elnovik.xiugr.utils.DialogUtil;
import com.elnovik.xiugr.utils.IPageBeanHelper;
import com.elnovik.xiugr.utils.LogUtil;
import com.elnovik.xiugr.utils.PageBean;
import com.elnovik.xiugr.views.wdl.WaterDropListView;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PopularVideoFragment extends Fragment implements  AdapterView.OnItemClickListener,
        WaterDropListView.IWaterDropListViewListener {

    /**
     * Page size given to PageBean and sent back as pageSize; a response with exactly this many
     * items marks that another page may exist.
     */
    private static final int PAGE_SIZE = 20;
    /**
     * Delay in milliseconds after which the refresh or load-more indicator is stopped, independent
     * of the request's progress.
     */
    private static final  int ANIMATION_TIME = 2000;
    private View rootView;
    private WaterDropListView popular_video_lv;
    private PageBean<VideoInfo> mPageBean;
    private VideoListAdapter mAdapter;
    private final int STOP_REFRESH = 0;
    private final int STOP_LOAD_MORE = 1;
    /**
     * Data index of the row opened in the detail screen, or -1 when no refetch is pending; cleared
     * only when the refetch succeeds.
     */
    private int clickVideoIndex = -1;
    /**
     * Handles the delayed stop messages posted by onRefresh and onLoadMore, ending the matching
     * list animation.
     */
    private WeakHandler handler = new WeakHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case STOP_REFRESH:
                    popular_video_lv.stopRefresh();
                    break;
                case STOP_LOAD_MORE:
                    popular_video_lv.stopLoadMore();
                    break;
            }
            return false;
        }
    });

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Matches rows by id: it returns the first index whose id equals the video's id, or -1 for
        // a null list, null video, null id or no match; for row ids [a, b, c] and video id c it
        // returns 2.
        this.mPageBean = new PageBean<>(PAGE_SIZE,new IPageBeanHelper<VideoInfo>(){
            @Override
            public int getPosition(List<VideoInfo> list, VideoInfo videoInfo) {
                int position = -1;
                boolean valid = (list != null) & (videoInfo != null);
                if(valid){
                    for(int i=0;i<list.size();i++){
                        VideoInfo tmp = list.get(i);
                        if(tmp != null && tmp.getId() != null && videoInfo.getId() != null && tmp.getId().equals(videoInfo.getId())){
                            position = i;
                            break;
                        }
                    }
                }
                return position;
            }
        });
        // The PageBean already exists here, so initView can build the adapter from it; initEvent
        // then wires listeners to the found list view, and initData starts loading.
        rootView = inflater.inflate(R.layout.video_list_fragment, null);
        initView();
        initEvent();
        initData();
        return rootView;
    }

    private void initView(){
        popular_video_lv = (WaterDropListView) rootView.findViewById(R.id.popular_video_lv);
        // Load-more starts disabled and is turned on only by refreshView, once a page comes back
        // full.
        popular_video_lv.setPullLoadEnable(false);
        mAdapter = new VideoListAdapter(getActivity(),mPageBean.getDatas());
        popular_video_lv.setAdapter(mAdapter);
    }

    private void initEvent(){
        popular_video_lv.setWaterDropListViewListener(this);
        popular_video_lv.setOnItemClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics page tracking, paired with onPageEnd in onPause under the same page name.
        MobclickAgent.onPageStart("PopularVideoFragment");
        // A pending index means the user came back from the detail screen, so that video is
        // refetched to show any change.
        if(clickVideoIndex != -1){
            notifyClickVideo();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("PopularVideoFragment");
    }

    /**
     * 查询视频最新数据
     */
    private void notifyClickVideo(){
        // An index outside the current list makes get() throw inside this try; the error is only
        // logged and the index stays pending.
        try{
            UserVideoResourceService userVideoResourceService = new UserVideoResourceService();
            userVideoResourceService.getVideoDetail(mPageBean.getDatas().get(clickVideoIndex).getId(), new BaseServiceCallBack<VideoInfo>() {
                @Override
                public void onSuccess(VideoInfo videoInfo) {
                    // Passes the fresh video to the PageBean, redraws the list and clears the
                    // pending index.
                    mPageBean.refresh(videoInfo);
                    mAdapter.notifyDataSetChanged();
                    clickVideoIndex = -1;
                }

                @Override
                public void onFailed(int serviceCode, String showMessage, String exceptionMessage) {
                    if (getActivity() == null){//已离开页面
                        return;
                    }
                    // A not-logged-in code opens LoginActivity; other failures show the message as
                    // a short toast.
                    if (serviceCode == ResponseCode.NOT_LOGIN_IN){
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), LoginActivity.class);
                        startActivity(intent);
                    }else{
                        Toast.makeText(getActivity(), showMessage, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }catch (Exception e){
            LogUtil.e("", e);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position counts list-view rows, one ahead of the data index: position 1 opens data item
        // 0, and position 0 gives -1, which makes get() throw and is only logged.
        int index = position - 1;
        try{
            Intent intent = new Intent();
            // The id is read before clickVideoIndex is set, so a tap that fails the lookup leaves
            // no refetch pending.
            intent.putExtra("videoId",mPageBean.getDatas().get(index).getId());
            clickVideoIndex = index;
            intent.setClass(getActivity(), VideoDetailActivity.class);
            startActivity(intent);
        }catch (Exception e){
            LogUtil.e("", e);
        }
    }

    private void initData(){
        Map<String,String> params = new HashMap<>();
        // Every request in this class carries isHot "100", on the first page and on later pages
        // alike, so all pages come from the same filtered query.
        params.put("isHot", "100");
        params.put("owner",PreferenceHelper.getUserId(getActivity()));
        // The first page is always page 1, so a refresh starts again from the top.
        params.put("pageIndex", "1");
        params.put("pageSize",String.valueOf(mPageBean.getPageNum()));
        
        UserVideoResourceService userVideoResourceService = new UserVideoResourceService();
        userVideoResourceService.getVideos(params,new BaseServiceCallBack<VideoListResult>(){
            @Override
            public void onSuccess(VideoListResult videoListResult) {
                try {
                    // Clearing before refreshAll makes a refresh replace the rows rather than add
                    // to them.
                    mPageBean.clear();
                    mPageBean.refreshAll(videoListResult.getUserVideoResults());
                    // A short page ends paging: 7 of 20 items sets hasNextPage false, while a full
                    // 20 sets it true and keeps load-more available.
                    if (videoListResult.getUserVideoResults().size() != mPageBean.getPageNum()){
                        mPageBean.setHasNextPage(false);
                    }else{
                        mPageBean.setHasNextPage(true);
                    }
                    refreshView();
                }catch (Exception e){
                    LogUtil.e("", e);
                }
            }

            @Override
            public void onFailed(int serviceCode, String showMessage, String exceptionMessage) {
                if (getActivity() == null){//已离开页面
                    return;
                }
                if (serviceCode == ResponseCode.NOT_LOGIN_IN){
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }else{
                    DialogUtil.showToast(getActivity(), showMessage);
                }
            }
        });
        
    }

    @Override
    public void onRefresh() {
        initData();
        // The refresh animation stops 2000 ms after the pull, however long the request takes.
        handler.sendEmptyMessageDelayed(STOP_REFRESH, ANIMATION_TIME);
    }

    @Override
    public void onLoadMore() {
        Map<String,String> params = new HashMap<>();
        params.put("isHot", "100");
        params.put("owner",PreferenceHelper.getUserId(getActivity()));
        // Requests the page after the PageBean's current index, so index 2 sends "3"; the index is
        // read before the response arrives.
        params.put("pageIndex", String.valueOf(mPageBean.getPageIndex() + 1));
        params.put("pageSize",String.valueOf(mPageBean.getPageNum()));
        
        UserVideoResourceService userVideoResourceService = new UserVideoResourceService();
        userVideoResourceService.getVideos(params, new BaseServiceCallBack<VideoListResult>(){
            @Override
            public void onSuccess(VideoListResult videoListResult) {
                try {
                    // No clear() here, unlike initData, so the rows already loaded are not wiped
                    // before refreshAll.
                    mPageBean.refreshAll(videoListResult.getUserVideoResults());
                    if (videoListResult.getUserVideoResults().size() != mPageBean.getPageNum()){
                        mPageBean.setHasNextPage(false);
                    }else{
                        mPageBean.setHasNextPage(true);
                    }
                    refreshView();
                }catch (Exception e){
                    LogUtil.e("", e);
                }
            }

            @Override
            public void onFailed(int serviceCode, String showMessage, String exceptionMessage) {
                if (getActivity() == null){//已离开页面
                    return;
                }
                if (serviceCode == ResponseCode.NOT_LOGIN_IN){
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }else{
                    DialogUtil.showToast(getActivity(), showMessage);
                }
            }
        });
        // Posted right after the request starts, so the load-more indicator stops after 2000 ms
        // whatever the response.
        handler.sendEmptyMessageDelayed(STOP_LOAD_MORE, ANIMATION_TIME);
    }

    /**
     * Enables load-more only while the PageBean reports another page, then redraws the adapter
     * from the current rows.
     */
    private void refreshView(){
        if (mPageBean.isHasNextPage()){
            popular_video_lv.setPullLoadEnable(true);
        }else{
            popular_video_lv.setPullLoadEnable(false);
        }
        mAdapter.notifyDataSetChanged();
    }
}
