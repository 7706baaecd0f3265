/*
 * Robolectric tests of the upload screen, opened with a recorded file's path as MainActivity opens
 * it. Submitting uploads the file and a cover image, then posts the video record. The tests read
 * the record back with videosOf and compare the stored bytes by key through
 * UploadManager.getStored. The first test also finds the new video at the top of the new list,
 * using VideoListTest's helpers. Others check that a second tap keeps the progress dialog shown,
 * and that an untitled or 31-second video is refused.
 */
package com.elnovik.xiugr.video;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.elnovik.xiugr.R;
import com.elnovik.xiugr.activity.MyUploadVideoActivity;
import com.elnovik.xiugr.bean.uservideoresource.VideoInfo;
import com.elnovik.xiugr.helpers.PathHelper;
import com.qiniu.android.storage.UploadManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class VideoPublishTest extends VideoTestCase {

    /** The upload screen as MainActivity opens it after a recording. */
    static MyUploadVideoActivity openUpload(String path) {
        Intent intent = new Intent(app(), MyUploadVideoActivity.class).putExtra("path", path);
        return Robolectric.buildActivity(MyUploadVideoActivity.class, intent).setup().get();
    }

    static String key(String url) {
        return url.substring(url.lastIndexOf('/') + 1);
    }

    @Test
    public void publishesARecordedVideoIntoTheNewList() throws Exception {
        String me = signUp("13900090021", "发布女", 2);
        String path = PathHelper.getVideoPath() + "/publish-8s.mp4";
        // The returned bytes are the file's content, compared later with what was uploaded. The 8
        // seconds come back as the record's videoLong.
        byte[] bytes = recordedFile(path, 8);

        MyUploadVideoActivity upload = openUpload(path);
        // The screen shows a cover taken from the file.
        assertNotNull(((ImageView) upload.findViewById(R.id.upload_video_img)).getDrawable());
        ((EditText) upload.findViewById(R.id.video_introduce)).setText("我的第一条视频");
        upload.findViewById(R.id.upload_video_submit).performClick();
        // The activity finishes on success, so the toast is read only after that.
        waitFor(upload::isFinishing);
        assertEquals(string(R.string.upload_succeed), lastToast());

        VideoInfo video = videosOf(me).get(0);
        assertEquals("我的第一条视频", video.getTitle());
        assertEquals(Integer.valueOf(8), video.getVideoLong());
        assertArrayEquals(bytes, UploadManager.getStored(key(video.getVideoUrl())));
        // Only existence is checked for the cover, since its bytes are made by the app.
        assertNotNull(UploadManager.getStored(key(video.getImageUrl())));

        FragmentActivity host = VideoListTest.videoTab();
        final ListView list = VideoListTest.newList(host);
        waitFor(() -> VideoListTest.rows(list) > 0);
        assertEquals("我的第一条视频", VideoListTest.rowText(list, 0, R.id.video_item_title));
    }

    @Test
    public void aSecondTapKeepsTheUploadProgressShown() throws Exception {
        String me = signUp("13900090023", "连点女", 2);
        String path = PathHelper.getVideoPath() + "/publish-5s.mp4";
        recordedFile(path, 5);
        MyUploadVideoActivity upload = openUpload(path);
        ((EditText) upload.findViewById(R.id.video_introduce)).setText("点了两下");
        synchronized (server) { // the server answers only after the user has tapped twice
            upload.findViewById(R.id.upload_video_submit).performClick();
            upload.findViewById(R.id.upload_video_submit).performClick();
            idle();
            // The dialog is read while the lock is still held, so no answer can have closed it.
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
        }
        // both taps' uploads run to their end before the next test
        waitFor(() -> videosOf(me).size() == 2);
    }

    @Test
    public void refusesAnUntitledOrTooLongVideo() throws Exception {
        String me = signUp("13900090022", "超时女", 2);
        MyUploadVideoActivity upload = openUpload(PathHelper.getVideoPath() + "/untitled.mp4");
        upload.findViewById(R.id.upload_video_submit).performClick();
        // Read straight after the click with no idle(), while the too-long case needs idle()
        // before its toast.
        assertEquals(string(R.string.need_description), lastToast());

        String path = PathHelper.getVideoPath() + "/publish-31s.mp4";
        // 8 and 5 seconds pass in the other tests; 31 seconds must be refused.
        recordedFile(path, 31);
        upload = openUpload(path);
        ((EditText) upload.findViewById(R.id.video_introduce)).setText("太长了");
        upload.findViewById(R.id.upload_video_submit).performClick();
        idle();
        assertEquals(string(R.string.video_duration_invalid), lastToast());
        // The screen stays open, and no record reached the server.
        assertFalse(upload.isFinishing());
        assertTrue(videosOf(me).isEmpty());
    }
}
