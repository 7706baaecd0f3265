/*
 * Shows one reward as a list header above the videos that answer it, and lets the viewer act on
 * them. The reward sits in a one-slot PageBean, so RewardService.getReward can replace it in
 * place. reload refetches the reward, rebuilds the video adapter around the new copy, updates the
 * header and join button, and refetches the videos. Setting a best answer and joining with a
 * recorded video both post an EventBus event with the reward id and then reload. Joining runs a
 * chain of Qiniu token, video upload, optional cover upload and participate request, with one
 * progress dialog open across it.
 */
package com.elnovik.xiugr.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.elnovik.xiugr.R;
import com.elnovik.xiugr.adapter.RewardAdapter;
import com.elnovik.xiugr.adapter.RewardDetailVideoAdapter;
import com.elnovik.xiugr.base.Constant;
import com.elnovik.xiugr.base.PreferenceConstant;
import com.elnovik.xiugr.base.ResponseCode;
import com.elnovik.xiugr.bean.qiniu.QiniuTokenResult;
import com.elnovik.xiugr.bean.reward.InnerReward;
import com.elnovik.xiugr.bean.reward.Reward;
import com.elnovik.xiugr.bean.reward.Video;
import com.elnovik.xiugr.bean.uservideoresource.VideoInfo;
import com.elnovik.xiugr.bean.uservideoresource.VideoListResult;
import com.elnovik.xiugr.event.RewardAddVideoModification;
import com.elnovik.xiugr.event.RewardSetBestModification;
import com.elnovik.xiugr.helpers.PreferenceHelper;
import com.elnovik.xiugr.helpers.UploadHelper;
import com.elnovik.xiugr.service.BaseServiceCallBack;
import com.elnovik.xiugr.service.QiniuService;
import com.elnovik.xiugr.service.RewardService;
import com.elnovik.xiugr.service.UserVideoResourceService;
import com.elnovik.xiugr.utils.DialogUtil;
import com.elnovik.xiugr.utils.IPageBeanHelper;
import com.elnovik.xiugr.utils.PageBean;
import com.elnovik.xiugr.utils.VideoUtils;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 悬赏详情：上方是悬赏本身（与列表同样的一行），下方是应答视频。<br>
 * Extra "REWARD"：列表中的 Reward。发布人可把一个应答设为最佳（RewardSetBestModification），
 * 女性用户可录制视频参加悬赏（RewardAddVideoModification）。
 */
public class RewardDetailActivity extends Activity implements RewardDetailVideoAdapter.IOnItemClickListener, View.OnClickListener {

    /**
     * Request code for VideoRecorderActivity, matched in onActivityResult.
     */
    private static final int RECORD_VIDEO = 1;

    private ListView listView;
    private View joinBtn;
    private View headerView;

    /**
     * 只有一条：当前悬赏，getReward() 取回后原地替换
     */
    private PageBean<Reward> mRewardBean;
    private RewardAdapter headerAdapter;

    /**
     * Shared with the video adapter; getVideos clears and refills this list in place.
     */
    private List<VideoInfo> videos = new ArrayList<>();
    private RewardDetailVideoAdapter videoAdapter;

    /**
     * One UploadManager serves both the video upload and the cover upload.
     */
    private UploadManager uploadManager = new UploadManager();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Reward reward = (Reward) getIntent().getSerializableExtra("REWARD");
        // Page size 1 and a position helper that always answers 0, so whatever reward comes back
        // replaces the only row.
        mRewardBean = new PageBean<>(1, new IPageBeanHelper<Reward>() {
            @Override
            public int getPosition(List<Reward> list, Reward t) {
                return 0;
            }
        });
        List<Reward> one = new ArrayList<>();
        one.add(reward);
        // Seeded with the Reward passed in the extra, so the screen shows it before any request.
        mRewardBean.addAll(one);

        setContentView(R.layout.activity_rewarddetail);
        findViewById(R.id.activity_rewarddetail_back).setOnClickListener(this);
        joinBtn = findViewById(R.id.activity_rewarddetail_join);
        joinBtn.setOnClickListener(this);
        listView = (ListView) findViewById(R.id.activity_rewarddetail_lv);
        // 悬赏本身用列表的那一行显示
        headerAdapter = new RewardAdapter(this, mRewardBean.getDatas());
        // Built once with no convert view and added as a header that cannot be selected; later
        // updates rebind this same view.
        headerView = headerAdapter.getView(0, null, listView);
        listView.addHeaderView(headerView, null, false);
        // 适配器持有的是这一刻的 Reward，取回新的悬赏后要重建
        videoAdapter = new RewardDetailVideoAdapter(this, videos, reward);
        videoAdapter.setOnItemClickListener(this);
        // Called after addHeaderView, since older Android versions reject a header added after
        // setAdapter.
        listView.setAdapter(videoAdapter);
        refreshRewardView();
        getVideos();
    }

    private Reward getReward() {
        return mRewardBean.get(0);
    }

    /**
     * The id lives on the inner reward, and every request and event on this screen uses it.
     */
    private String getRewardId() {
        return getReward().getReward().getId();
    }

    /**
     * 女性用户在别人的、仍在进行中的悬赏上可以参加
     */
    private void refreshRewardView() {
        // Passing headerView as the convert view asks the row adapter to refill the existing
        // header with the current reward.
        headerAdapter.getView(0, headerView, listView);
        InnerReward innerReward = getReward().getReward();
        // Example: a reward in state REWARD_STATUS_FULL is not open, so the button hides even for
        // a woman who did not publish it.
        boolean open = innerReward.getState() != Constant.REWARD_STATUS_END && innerReward.getState() != Constant.REWARD_STATUS_HAD_BEST_ANSWER
                && innerReward.getState() != Constant.REWARD_STATUS_FULL && innerReward.getState() != Constant.REWARD_STATUS_JOINED;
        boolean female = PreferenceConstant.FEMALE_INT.equals(PreferenceHelper.getSex(this));
        boolean mine = TextUtils.equals(PreferenceHelper.getUserId(this), innerReward.getUserId());
        joinBtn.setVisibility(open && female && !mine ? View.VISIBLE : View.GONE);
    }

    /**
     * 重新取得悬赏与其应答视频
     */
    private void reload() {
        new RewardService().getReward(mRewardBean, PreferenceHelper.getUserId(this), getRewardId(), new BaseServiceCallBack<Reward>() {
            @Override
            public void onSuccess(Reward reward) {
                // Calling setAdapter with the new adapter leaves the header in place, since header
                // views belong to the ListView.
                videoAdapter = new RewardDetailVideoAdapter(RewardDetailActivity.this, videos, getReward());
                videoAdapter.setOnItemClickListener(RewardDetailActivity.this);
                listView.setAdapter(videoAdapter);
                refreshRewardView();
                // Videos are fetched after the reward because the page size comes from its
                // participant limit.
                getVideos();
            }

            @Override
            public void onFailed(int responseCode, String showMessage, String detailMessage) {
                onRequestFailed(responseCode, showMessage);
            }
        });
    }

    /**
     * 应答视频：参与人数上限即最多的应答数，一页取完
     */
    private void getVideos() {
        Map<String, String> params = new HashMap<>();
        // Example: a participant limit of 5 sends pageIndex 1 and pageSize 5, so one request gets
        // every answer.
        params.put("owner", PreferenceHelper.getUserId(this));
        params.put("rewardId", getRewardId());
        params.put("pageIndex", "1");
        params.put("pageSize", String.valueOf(getReward().getReward().getParticipantsLimit()));
        new UserVideoResourceService().getVideos(params, new BaseServiceCallBack<VideoListResult>() {
            @Override
            public void onSuccess(VideoListResult videoListResult) {
                // Cleared first so a reload replaces the old rows; a null result list leaves the
                // list empty.
                videos.clear();
                if (videoListResult.getUserVideoResults() != null) {
                    videos.addAll(videoListResult.getUserVideoResults());
                }
                videoAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailed(int responseCode, String showMessage, String detailMessage) {
                onRequestFailed(responseCode, showMessage);
            }
        });
    }

    private void onRequestFailed(int responseCode, String showMessage) {
        // Closes the progress dialog on every failure, since the upload chain opens it before any
        // request and its failures also end here.
        DialogUtil.closeProgressDialog();
        if (responseCode == ResponseCode.NOT_LOGIN_IN) {// token过期
            // Only the display message is shown for other codes; on the login path this screen
            // stays open underneath.
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            Toast.makeText(this, showMessage, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onItemClick(int position) {
        Intent intent = new Intent(this, VideoDetailActivity.class);
        // The position indexes videos, the same list the adapter shows.
        intent.putExtra(VideoDetailActivity.VIDEO_ID, videos.get(position).getId());
        startActivity(intent);
    }

    @Override
    public void onUserClick(int position) {
        VideoInfo videoInfo = videos.get(position);
        // Rows without user info ignore the tap.
        if (videoInfo.getUserInfo() != null) {
            Intent intent = new Intent(this, PersonDetailActivity.class);
            intent.putExtra(PersonDetailActivity.USER_ID, videoInfo.getUserInfo().getUserId());
            startActivity(intent);
        }
    }

    @Override
    public void onSetBestClick(int position) {
        // The answer is marked best by its video id; on success MyRewardActivity, which listens
        // for this event, refreshes its row.
        new RewardService().putInfo(videos.get(position).getId(), new BaseServiceCallBack<Object>() {
            @Override
            public void onSuccess(Object result) {
                RewardSetBestModification modification = new RewardSetBestModification();
                modification.rewardId = getRewardId();
                EventBus.getDefault().post(modification);
                reload();
            }

            @Override
            public void onFailed(int responseCode, String showMessage, String detailMessage) {
                onRequestFailed(responseCode, showMessage);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_rewarddetail_back:
                finish();
                break;
            case R.id.activity_rewarddetail_join:
                // The recorder answers with path and dur extras, which onActivityResult reads.
                startActivityForResult(new Intent(this, VideoRecorderActivity.class), RECORD_VIDEO);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RECORD_VIDEO && resultCode == RESULT_OK) {
            // The dialog stays open through the whole upload chain, and each path of the chain
            // ends by closing it.
            DialogUtil.showProgressDialog(this, getResources().getString(R.string.wait_to_upload), false, false);
            upload(data.getStringExtra("path"), data.getStringExtra("dur"));
        }
    }

    /**
     * 应答视频的上传顺序：七牛 token，视频，封面（取得到时），再提交参加悬赏
     */
    private void upload(final String path, final String dur) {
        // One token is fetched and used for both uploads.
        new QiniuService().getQiniuToken(new BaseServiceCallBack<QiniuTokenResult>() {
            @Override
            public void onSuccess(final QiniuTokenResult qiniuTokenResult) {
                // Keys come from UploadHelper with the file extension, and the last argument
                // passes no upload options.
                uploadManager.put(new File(path), UploadHelper.generateKey(".mp4"), qiniuTokenResult.getToken(), new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject res) {
                        // A failed video upload ends the chain without joining, since there is
                        // nothing to submit.
                        if (!info.isOK()) {
                            DialogUtil.closeProgressDialog();
                            DialogUtil.showToast(RewardDetailActivity.this, R.string.upload_video_failure);
                            return;
                        }
                        final String videoUrl = "http://media-cdn.example/" + key;
                        // The cover is taken from the local file; when none can be made, the join
                        // is sent with an empty image URL.
                        Bitmap cover = VideoUtils.generateCover(path);
                        if (cover == null) {
                            participate(videoUrl, dur, "");
                            return;
                        }
                        uploadManager.put(UploadHelper.Bitmap2Bytes(cover), UploadHelper.generateKey(".jpg"), qiniuTokenResult.getToken(), new UpCompletionHandler() {
                            @Override
                            public void complete(String key, ResponseInfo info, JSONObject res) {
                                // A failed cover upload does not stop the join; the image URL is
                                // then empty.
                                participate(videoUrl, dur, info.isOK() ? "http://media-cdn.example/" + key : "");
                            }
                        }, null);
                    }
                }, null);
            }

            @Override
            public void onFailed(int responseCode, String showMessage, String detailMessage) {
                onRequestFailed(responseCode, showMessage);
            }
        });
    }

    private void participate(String videoUrl, String videoLong, String imageUrl) {
        Map<String, String> map = new HashMap<>();
        // videoLong carries the dur string from the recorder unchanged.
        map.put("userId", PreferenceHelper.getUserId(this));
        map.put("rewardId", getRewardId());
        map.put("videoUrl", videoUrl);
        map.put("videoLong", videoLong);
        map.put("imageUrl", imageUrl);
        new RewardService().postRewardParticipate(map, new BaseServiceCallBack<Video>() {
            @Override
            public void onSuccess(Video video) {
                DialogUtil.closeProgressDialog();
                RewardAddVideoModification modification = new RewardAddVideoModification();
                modification.rewardId = getRewardId();
                // The event tells MyRewardActivity to refresh this reward. reload then refreshes
                // this screen, and the join button follows the reward's new state.
                EventBus.getDefault().post(modification);
                reload();
            }

            @Override
            public void onFailed(int responseCode, String showMessage, String detailMessage) {
                onRequestFailed(responseCode, showMessage);
            }
        });
    }
}
