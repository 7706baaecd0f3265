/*
 * Covers video verification: recording through VideoRecorderActivity on a shadowed camera and
 * surface, uploading the recording, showing its cover, playing it, and submitting it so that the
 * profile's verification value changes. verifyWith skips the recorder by handing a chosen path
 * straight back as its result. Further cases check a landscape cover's size, that a failed upload
 * leaves nothing to submit, and that a camera opened after the recorder paused is released.
 * Surface callbacks and AsyncTask execution are driven by hand, so the test controls the order of
 * events.
 */
package com.elnovik.xiugr.video;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.Environment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.elnovik.xiugr.R;
import com.elnovik.xiugr.activity.ShowVideoDetailActivity;
import com.elnovik.xiugr.activity.VerifyActivity;
import com.elnovik.xiugr.activity.VideoRecorderActivity;
import com.elnovik.xiugr.bean.account.UserInfo;
import com.elnovik.xiugr.helpers.PathHelper;
import com.qiniu.android.storage.UploadManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VerifyVideoTest extends VideoTestCase {

    /** The verification screen after the recorder handed back the recording at path. */
    private static Activity verifyWith(String path) {
        Activity verify = Robolectric.buildActivity(VerifyActivity.class).setup().get();
        verify.findViewById(R.id.default_vertify_img).performClick();
        Intent toRecorder = shadowOf(verify).getNextStartedActivityForResult().intent;
        // The recorder is never built; only the path extra comes back as its result.
        shadowOf(verify).receiveResult(toRecorder, Activity.RESULT_OK, new Intent().putExtra("path", path));
        return verify;
    }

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
        // The fake holder creates no surface of its own, so each registered callback is told
        // surfaceCreated by hand.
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
        // Stopping right after starting is refused with the minimum-length toast, and the recorder
        // stays open.
        assertEquals("时长不能低于3秒！", lastToast());
        assertFalse(recorder.isFinishing());
        // Advancing the main looper by 4 seconds moves past the 3-second minimum, so the second
        // stop finishes the recorder with RESULT_OK and the path.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        stop.performClick();
        assertTrue(recorder.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(recorder).getResultCode());
        Intent recorded = shadowOf(recorder).getResultIntent();
        // A 5-second recording is written at the returned path, and its bytes are kept to compare
        // with what gets uploaded.
        byte[] bytes = recordedFile(recorded.getStringExtra("path"), 5);

        // back on the verification screen: uploaded, its frame shown, playable
        shadowOf(verify).receiveResult(toRecorder.intent, Activity.RESULT_OK, recorded);
        waitFor(() -> verify.findViewById(R.id.verity_video_layout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, verify.findViewById(R.id.default_vertify_img).getVisibility());
        verify.findViewById(R.id.pause_icon_img).performClick();
        Intent show = shadowOf(verify).getNextStartedActivity();
        assertEquals(ShowVideoDetailActivity.class.getName(), show.getComponent().getClassName());
        String videoUrl = show.getStringExtra("videoUrl");
        // The uploaded object's key is the last path segment of videoUrl, and its stored bytes
        // must equal the recording.
        assertArrayEquals(bytes, UploadManager.getStored(videoUrl.substring(videoUrl.lastIndexOf('/') + 1)));
        assertFalse(Robolectric.buildActivity(ShowVideoDetailActivity.class, show).setup().get().isFinishing());

        verify.findViewById(R.id.vertify_submit_textView).performClick();
        waitFor(verify::isFinishing);
        assertEquals(string(R.string.verfity_video_post_success), lastToast());
        UserInfo profile = profile(me);
        // After a successful submit, the server profile's isVerified reads 3; in the failed-upload
        // case it stays 2.
        assertEquals(Integer.valueOf(3), profile.getIsVerified());
    }

    @Test
    public void showsTheCoverOfALandscapeRecording() throws Exception {
        signUp("13900090032", "横屏女", 2);
        String path = PathHelper.getVideoPath() + "/verify-landscape.mp4";
        recordedFile(path, 5);
        // A 160-by-90 frame is registered at time 1 for this path, and the cover drawn from it is
        // expected to be 90 by 45.
        ShadowMediaMetadataRetriever.addFrame(path, 1, Bitmap.createBitmap(160, 90, Bitmap.Config.ARGB_8888));
        Activity verify = verifyWith(path);
        waitFor(() -> verify.findViewById(R.id.verity_video_layout).getVisibility() == View.VISIBLE);
        Bitmap cover = ((BitmapDrawable) verify.findViewById(R.id.thum_vertify_img).getBackground()).getBitmap();
        assertEquals(90, cover.getWidth());
        assertEquals(45, cover.getHeight());
    }

    @Test
    public void aFailedUploadIsNotSubmitted() {
        String me = signUp("13900090033", "失败女", 2);
        // the recording is gone before it is read, so the upload fails
        Activity verify = verifyWith(PathHelper.getVideoPath() + "/verify-gone.mp4");
        waitFor(() -> string(R.string.upload_video_failure).equals(lastToast()));
        assertEquals(View.GONE, verify.findViewById(R.id.verity_video_layout).getVisibility());
        verify.findViewById(R.id.vertify_submit_textView).performClick();
        // Submitting after a failed upload shows some other toast and leaves both the screen and
        // the profile unchanged.
        waitFor(() -> !string(R.string.upload_video_failure).equals(lastToast()));
        assertFalse(verify.isFinishing());
        assertEquals(Integer.valueOf(2), profile(me).getIsVerified());
    }

    @Test
    public void aCameraOpenedAfterLeavingIsReleased() throws Exception {
        List<Runnable> background = new ArrayList<>();
        // AsyncTasks are collected instead of run, so the camera-open task can be held back until
        // after the recorder has paused.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        ActivityController<VideoRecorderActivity> recorder = Robolectric.buildActivity(VideoRecorderActivity.class).setup();
        ShadowSurfaceView.FakeSurfaceHolder holder =
                shadowOf((SurfaceView) recorder.get().findViewById(R.id.mVideoView)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        idle();
        // the user leaves before the camera has opened
        recorder.pause();
        // The first queued task is taken to be the camera open. Running it after pause and idling
        // lets the recorder handle a camera that arrived late, and the camera that the task
        // returned must end up released.
        FutureTask<?> open = (FutureTask<?>) background.get(0);
        open.run();
        idle();
        assertTrue(shadowOf((Camera) open.get()).isReleased());
    }
}
