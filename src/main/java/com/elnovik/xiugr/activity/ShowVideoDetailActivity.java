/*
 * Plays one video full screen in a VideoView with a MediaController. The video's URL comes as a
 * string in the launching intent's extras. onCreate reads and trims that URL and closes the screen
 * if the extra cannot be read. initView then attaches the URI and shows a spinner, and initEvent
 * wires listeners that hide the spinner and start playback once the video is prepared. onPause
 * records the playback position and onResume seeks back to it, so returning to the screen
 * continues where it stopped.
 */
package com.elnovik.xiugr.activity;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.VideoView;

import com.bugtags.library.Bugtags;
import com.elnovik.xiugr.R;
import com.elnovik.xiugr.utils.LogUtil;

/**
 * 视频全屏播放
 */
public class ShowVideoDetailActivity extends Activity implements View.OnClickListener {

    /**
     * Extra key the caller must set; its value is trimmed before being parsed as a URI.
     */
    public static final String VIDEO_URL = "videoUrl";
    private RelativeLayout showvideo_detail_back;
    private VideoView videodetail_view;
    private ProgressBar videodetail_progressbar;
    private String videoUrl;
    private MediaController mMediaController;
    /**
     * Position in milliseconds saved by onPause; -1 means there is nothing to restore.
     */
    private int mPositionWhenPaused = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // A missing extras bundle or key throws here, and the catch closes the screen before
            // any view is set up.
            videoUrl = getIntent().getExtras().getString(VIDEO_URL).trim();
        }catch (Exception e){
            LogUtil.d("", e);
            finish();
            return;
        }
        initView();
        initEvent();
    }

    private void initView(){
        setContentView(R.layout.show_videodetail_layout);
        showvideo_detail_back = (RelativeLayout) findViewById(R.id.showvideo_detail_back);
        videodetail_view = (VideoView) findViewById(R.id.videodetail_view);
        videodetail_progressbar = (ProgressBar) findViewById(R.id.videodetail_progresspar);
        mMediaController = new MediaController(this);
        videodetail_view.setMediaController(mMediaController);
        videodetail_view.setVideoURI(Uri.parse(videoUrl));
        videodetail_view.requestFocus();
        // The spinner stays visible until onPrepared hides it.
        videodetail_progressbar.setVisibility(View.VISIBLE);
    }

    private void initEvent(){
        showvideo_detail_back.setOnClickListener(this);
        videodetail_view.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Any playback error shows a short toast and closes the screen.
                Toast.makeText(ShowVideoDetailActivity.this, getResources().getString(R.string.fail_to_play_video), Toast.LENGTH_SHORT).show();
                finish();
                return false;
            }
        });
        videodetail_view.setOnPreparedListener(new MediaPlayer.OnPreparedListener(){
            @Override
            public void onPrepared(MediaPlayer mp) {
                videodetail_progressbar.setVisibility(View.GONE);
                videodetail_view.start();
            }

        });
        videodetail_view.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Playback is stopped at the end of the clip; nothing here restarts or loops it.
                videodetail_view.stopPlayback();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        Bugtags.onResume(this);
        videodetail_view.resume();
        // Resetting to -1 after the seek means a later resume without a pause in between does not
        // seek again.
        if (mPositionWhenPaused >= 0) {
            videodetail_view.seekTo(mPositionWhenPaused);
            mPositionWhenPaused = -1;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Bugtags.onPause(this);
        // Read before pause() so the saved value is where the user left off.
        mPositionWhenPaused = videodetail_view.getCurrentPosition();
        videodetail_view.pause();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.showvideo_detail_back:
                finish();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // If onCreate finished early, initView never ran and this field is still null.
        if (videodetail_view != null) {
            videodetail_view.stopPlayback();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        Bugtags.onDispatchTouchEvent(this, ev);
        return super.dispatchTouchEvent(ev);
    }
}
