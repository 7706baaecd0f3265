/*
 * In onCreate it picks a playback source and starts the VideoView on it at once. The local path is
 * used when it is non-null and the file exists; otherwise the remote path is used. Playback errors
 * become a short toast, onDestroy stops playback, and back only finishes the screen.
 */
package com.elnovik.xiugr.activity;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.VideoView;

import com.bugtags.library.Bugtags;
import com.elnovik.xiugr.R;
import com.elnovik.xiugr.utils.LogUtil;

import java.io.File;

/**
 * 播放聊天中收到的视频：有本地文件时播放本地文件，否则播放远程地址。
 * Extras: localpath, secret, remotepath.
 */
public class ShowVideoActivity extends Activity implements View.OnClickListener {
    private RelativeLayout show_video_back;
    private VideoView show_video_videoview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_video_layout);
        show_video_back = (RelativeLayout) findViewById(R.id.show_video_back);
        show_video_videoview = (VideoView) findViewById(R.id.show_video_videoview);
        show_video_back.setOnClickListener(this);
        String localPath = getIntent().getStringExtra("localpath");
        String remotePath = getIntent().getStringExtra("remotepath");
        // Example: a localpath whose file was deleted falls back to remotepath; if remotepath is
        // also missing, path is null. The secret extra is not read here.
        String path = localPath != null && new File(localPath).exists() ? localPath : remotePath;
        LogUtil.d("ShowVideoActivity play " + path);
        show_video_videoview.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Toast.makeText(ShowVideoActivity.this, R.string.fail_to_play_video, Toast.LENGTH_SHORT).show();
                // Returning true marks the error as handled, so VideoView shows no error dialog of
                // its own on top of this toast.
                return true;
            }
        });
        show_video_videoview.setVideoPath(path);
        // start may be called before the video is prepared; VideoView begins playing once
        // preparation finishes.
        show_video_videoview.start();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.show_video_back) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Bugtags.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Bugtags.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Playback is stopped before super.onDestroy so the player is released while the view
        // still exists.
        show_video_videoview.stopPlayback();
        super.onDestroy();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        Bugtags.onDispatchTouchEvent(this, ev);
        return super.dispatchTouchEvent(ev);
    }
}
