package com.elnovik.xiugr.video;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.elnovik.xiugr.R;
import com.elnovik.xiugr.activity.ShowVideoDetailActivity;
import com.elnovik.xiugr.activity.VerifyActivity;
import com.elnovik.xiugr.activity.VideoRecorderActivity;
import com.elnovik.xiugr.bean.account.UserInfo;
import com.qiniu.android.storage.UploadManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VerifyVideoTest extends VideoTestCase {

    @Test
    public void recordsUploadsShowsAndSubmitsTheVerificationVideo() throws Exception {
        String me = signUp("13900090031", "认证女", 2);
        Activity verify = Robolectric.buildActivity(VerifyActivity.class).setup().get();
        verify.findViewById(R.id.default_vertify_img).performClick();
        ShadowActivity.IntentForResult toRecorder = shadowOf(verify).getNextStartedActivityForResult();
        assertEquals(VideoRecorderActivity.class.getName(), toRecorder.intent.getComponent().getClassName());

        // the recorder, on the device's camera and storage
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        VideoRecorderActivity recorder = Robolectric.buildActivity(VideoRecorderActivity.class, toRecorder.intent).setup().get();
        SurfaceView surface = (SurfaceView) recorder.findViewById(R.id.mVideoView);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        // Robolectric leaves the window hidden; shown, it lets the chronometer tick
        recorder.getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);
        final View start = recorder.findViewById(R.id.recorder_start);
        final View stop = recorder.findViewById(R.id.recorder_stop);
        // start takes once the camera is open and the recorder is ready
        waitFor(() -> {
            start.performClick();
            return stop.getVisibility() == View.VISIBLE;
        });
        assertEquals(string(R.string.The_video_to_start), lastToast());
        stop.performClick();
        assertEquals("时长不能低于3秒！", lastToast());
        assertFalse(recorder.isFinishing());
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        stop.performClick();
        assertTrue(recorder.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(recorder).getResultCode());
        Intent recorded = shadowOf(recorder).getResultIntent();
        byte[] bytes = recordedFile(recorded.getStringExtra("path"), 5);

        // back on the verification screen: uploaded, its frame shown, playable
        shadowOf(verify).receiveResult(toRecorder.intent, Activity.RESULT_OK, recorded);
        waitFor(() -> verify.findViewById(R.id.verity_video_layout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, verify.findViewById(R.id.default_vertify_img).getVisibility());
        verify.findViewById(R.id.pause_icon_img).performClick();
        Intent show = shadowOf(verify).getNextStartedActivity();
        assertEquals(ShowVideoDetailActivity.class.getName(), show.getComponent().getClassName());
        String videoUrl = show.getStringExtra("videoUrl");
        assertArrayEquals(bytes, UploadManager.getStored(videoUrl.substring(videoUrl.lastIndexOf('/') + 1)));
        assertFalse(Robolectric.buildActivity(ShowVideoDetailActivity.class, show).setup().get().isFinishing());

        verify.findViewById(R.id.vertify_submit_textView).performClick();
        waitFor(verify::isFinishing);
        assertEquals(string(R.string.verfity_video_post_success), lastToast());
        UserInfo profile = profile(me);
        assertEquals(Integer.valueOf(3), profile.getIsVerified());
    }
}
