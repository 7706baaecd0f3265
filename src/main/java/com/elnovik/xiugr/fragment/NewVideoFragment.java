/*
 * Shows the videos whose owner is the user id stored in preferences, as a paged list with
 * pull-to-refresh and load-more fetched through UserVideoResourceService. A PageBean holds the
 * rows, and the adapter is built on its getDatas() list, so every response is written into the
 * PageBean and then followed by notifyDataSetChanged. Tapping a row opens the detail screen and
 * records the row's index; the next onResume refetches that one video and updates its row. A
 * VideoNiceEvent arriving over EventBus updates a row the same way. onCreateView must create the
 * PageBean before initView, because the adapter is built from its list.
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
import com.elnovik.xiugr.event.VideoNiceEvent;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class NewVideoFragment extends Fragment implements  AdapterView.OnItemClickListener,
        WaterDropListView.IWaterDropListViewListener {

    /**
     * Page size handed to PageBean; requests send it back as pageSize through getPageNum(), and a
     * response holding exactly this many items marks that another page may exist.
     */
    private static final int PAGE_SIZE = 20;
    /**
     * Delay in milliseconds before the refresh or load-more indicator is stopped; the stop runs on
     * a timer and is not tied to when the request finishes.
     */
    private static final  int ANIMATION_TIME = 2000;
    private View rootView;

    private WaterDropListView popular_video_lv;

    private PageBean<VideoInfo> mPageBean;
    private VideoListAdapter mAdapter;

    private final int STOP_REFRESH = 0;
    private final int STOP_LOAD_MORE = 1;

    /**
     * Data index of the row last opened in the detail screen, or -1 when no refetch is pending;
     * set by onItemClick, read by onResume, and reset only after a successful refetch.
     */
    private int clickVideoIndex = -1;

    /**
     * Runs the delayed STOP_REFRESH and STOP_LOAD_MORE messages that onRefresh and onLoadMore
     * post, ending the matching list animation.
     */
    private WeakHandler handler = new WeakHandler(new Handler.Callback(){
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what){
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
        // The helper finds a video's row by id: it returns the index of the first row whose id
        // equals the given one, or -1 when the list or video is null, an id is null, or nothing
        // matches; for row ids [a, b, c] and a video with id b it returns 1.
        this.mPageBean = new PageBean<>(PAGE_SIZE,new IPageBeanHelper<VideoInfo>(){
            @Override
            public int getPosition(List<VideoInfo> list, VideoInfo videoInfo) {
                int position = -1;
                boolean valid =  (list != null) & (videoInfo != null);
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
        // With a null parent the view is returned unattached, for the fragment framework to add.
        rootView = inflater.inflate(R.layout.video_list_fragment, null);

        // initView needs mPageBean for the adapter and initEvent needs the list view that initView
        // finds, so this order must hold; initData then starts the first page request.
        initView();

        initEvent();

        initData();
        return rootView;
    }

    private void initView() {
        popular_video_lv = (WaterDropListView) rootView
                .findViewById(R.id.popular_video_lv);
        // Load-more starts enabled here; refreshView later turns it on or off depending on how
        // full each response's page is.
        popular_video_lv.setPullLoadEnable(true);
        mAdapter = new VideoListAdapter(getActivity(), mPageBean.getDatas());
        popular_video_lv.setAdapter(mAdapter);
    }

    private void initEvent() {
        popular_video_lv.setWaterDropListViewListener(this);
        popular_video_lv.setOnItemClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics page tracking; each onPageStart here is paired with onPageEnd in onPause under
        // the same page name.
        MobclickAgent.onPageStart("NewVideoFragment");
        // On return from the detail screen, refetch the opened video so that changes made there
        // show in the list; a failed refetch keeps the index, so the next resume tries again.
        if(clickVideoIndex != -1){
            notifyClickVideo();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("NewVideoFragment");
    }

    /**
     * 查询视频最新数据
     */
    private void notifyClickVideo(){
        // The lookup by clickVideoIndex is inside the try, so an index outside the current list
        // throws and is only logged, and the index stays set.
        try{
            UserVideoResourceService userVideoResourceService = new UserVideoResourceService();
            userVideoResourceService.getVideoDetail(mPageBean.getDatas().get(clickVideoIndex).getId(), new BaseServiceCallBack<VideoInfo>() {
                @Override
                public void onSuccess(VideoInfo videoInfo) {
                    // Passes the fresh detail to the PageBean to update its row, redraws the list
                    // and clears the pending index.
                    mPageBean.refresh(videoInfo);
                    mAdapter.notifyDataSetChanged();
                    clickVideoIndex = -1;
                }
                @Override
                public void onFailed(int serviceCode, String showMessage, String exceptionMessage) {
                    if (getActivity() == null){//已离开页面
                        return;
                    }
                    // A not-logged-in code sends the user to LoginActivity; any other failure
                    // shows the server's message.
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
        // position counts rows of the list view while the data list starts at 0, so one is
        // subtracted: position 3 opens data item 2, and position 0 gives -1, which makes get()
        // throw, so the tap is only logged.
        int index = position - 1;
        try{
            // The index is stored after the lookup, so a row that is not a video (get() throws)
            // leaves no refetch for onResume.
            Intent intent = new Intent();
            intent.putExtra("videoId",mPageBean.getDatas().get(index).getId());
            clickVideoIndex = index;
            intent.setClass(getActivity(), VideoDetailActivity.class);
            startActivity(intent);
        }catch (Exception e){
            LogUtil.e("", e);
        }
    }

    private void initData(){
        // First-page request: pageIndex is fixed at 1 and pageSize comes from the PageBean, so
        // pull-to-refresh also restarts from page 1.
        Map<String,String> params = new HashMap<>();
        params.put("owner",PreferenceHelper.getUserId(getActivity()));
        params.put("pageIndex", "1");
        params.put("pageSize",String.valueOf(mPageBean.getPageNum()));

        UserVideoResourceService userVideoResourceService = new UserVideoResourceService();
        userVideoResourceService.getVideos(params,new BaseServiceCallBack<VideoListResult>(){
            @Override
            public void onSuccess(VideoListResult videoListResult) {
                try {
                    // Old rows are cleared before the new page is added, so a refresh replaces the
                    // list instead of adding to it.
                    mPageBean.clear();
                    mPageBean.refreshAll(videoListResult.getUserVideoResults());
                    // A page shorter than the page size means the end was reached: 13 of 20 items
                    // sets hasNextPage false, while exactly 20 sets it true, so load-more stays on
                    // until a later response comes back short.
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
        // The animation ends 2000 ms after the pull whether the request has finished, failed or is
        // still running.
        handler.sendEmptyMessageDelayed(STOP_REFRESH, ANIMATION_TIME);
    }

    @Override
    public void onLoadMore() {
        Map<String,String> params = new HashMap<>();
        params.put("owner",PreferenceHelper.getUserId(getActivity()));
        // Asks for the page after the PageBean's current index, so index 1 requests "2"; the index
        // is read now, before any response arrives.
        params.put("pageIndex", String.valueOf(mPageBean.getPageIndex() + 1));
        params.put("pageSize",String.valueOf(mPageBean.getPageNum()));

        UserVideoResourceService userVideoResourceService = new UserVideoResourceService();
        userVideoResourceService.getVideos(params, new BaseServiceCallBack<VideoListResult>(){
            @Override
            public void onSuccess(VideoListResult videoListResult) {
                try {
                    // Unlike initData, the PageBean is not cleared before refreshAll.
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
        // Scheduled right after the request is sent, so the load-more indicator stops after 2000
        // ms no matter what the response does.
        handler.sendEmptyMessageDelayed(STOP_LOAD_MORE, ANIMATION_TIME);
    }

    /**
     * Syncs the list with mPageBean: load-more is enabled only while hasNextPage is set, and then
     * the adapter redraws from the updated list.
     */
    private void refreshView(){
        if (mPageBean.isHasNextPage()){
            popular_video_lv.setPullLoadEnable(true);
        }else{
            popular_video_lv.setPullLoadEnable(false);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here is matched by unregister in onDestroy; onEvent receives VideoNiceEvent
        // for the whole span between the two.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(VideoNiceEvent videoNiceEvent){
        LogUtil.d("videoNiceEvent.getId() == " + videoNiceEvent.getVideoInfo().getId());
        LogUtil.d("videoNiceEvent.isZan() == " + videoNiceEvent.getVideoInfo().isZan());

        mPageBean.refresh(videoNiceEvent.getVideoInfo());
        mAdapter.notifyDataSetChanged();
    }
}
