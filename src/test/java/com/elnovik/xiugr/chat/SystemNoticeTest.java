/*
 * Exercises system notices, producing them through the app's service classes rather than through
 * screens. One user uploads a video and another comments on it thirty times, or a user opens a
 * live room, and then the first user's notice screens are checked. Each service call is wrapped in
 * await, which gives it a callback and returns the callback's result. The comment test follows a
 * notice from unread to read; the live test clicks the newest help row and reads the room id of
 * the screen it starts.
 */
package com.elnovik.xiugr.chat;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.elnovik.xiugr.R;
import com.elnovik.xiugr.activity.SystemHelpActivity;
import com.elnovik.xiugr.activity.SystemNoticeActivity;
import com.elnovik.xiugr.activity.VideoDetailActivity;
import com.elnovik.xiugr.bean.LiveRoomInfo.LiveRoomInfoBean;
import com.elnovik.xiugr.bean.uservideoresource.VideoListResult;
import com.elnovik.xiugr.helpers.PreferenceHelper;
import com.elnovik.xiugr.service.LiveRoomInfoService;
import com.elnovik.xiugr.service.ServiceCallBack;
import com.elnovik.xiugr.service.UserVideoResourceService;
import com.elnovik.xiugr.service.VideoChatResourceService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class SystemNoticeTest extends ChatTestCase {

    @Test
    public void commentNoticeIsShownUnreadThenReadAndOpensTheVideo() {
        String mia = signUp("13913000012", "Mia", 2);
        signUp("13913000013", "Ned", 1);
        signIn("13913000012");
        Map<String, String> upload = new HashMap<>();
        upload.put("userId", mia);
        upload.put("videoUrl", "http://127.0.0.1/v/1.mp4");
        upload.put("videoLong", "5");
        upload.put("title", "我的舞");
        await(cb -> new UserVideoResourceService().postVideo(upload, cb));
        Map<String, String> query = new HashMap<>();
        query.put("owner", mia);
        query.put("pageIndex", "1");
        query.put("pageSize", "20");
        // Asks for Mia's first page of up to 20 videos and takes the first entry, the one just
        // uploaded.
        VideoListResult mine = await((ServiceCallBack<VideoListResult> cb) -> new UserVideoResourceService().getVideos(query, cb));
        String videoId = mine.getUserVideoResults().get(0).getId();

        signIn("13913000013");
        for (int i = 0; i < 30; i++) {
            Map<String, String> comment = new HashMap<>();
            // The commenter's id is read from preferences for the signed-in user, so Ned's signUp
            // result is not needed.
            comment.put("userId", PreferenceHelper.getUserId(app()));
            comment.put("videoId", videoId);
            comment.put("toUserId", mia);
            comment.put("descr", "好看" + i);
            await(cb -> new VideoChatResourceService().postAddChatComment(comment, cb));
        }

        signIn("13913000012");
        ActivityController<SystemNoticeActivity> controller = Robolectric.buildActivity(SystemNoticeActivity.class).setup();
        SystemNoticeActivity notices = controller.get();
        ListView list = notices.findViewById(R.id.notice_msg_listview);
        // All 30 comments arrive as unread notices, with comment 0 in the first row.
        assertEquals(30, list.getAdapter().getCount());
        assertEquals("Ned 评论了你的视频: 好看0", text(list.getAdapter().getView(0, null, list), R.id.system_notice_textview));
        list.performItemClick(null, 0, 0);
        Intent video = shadowOf(notices).getNextStartedActivity();
        assertEquals(VideoDetailActivity.class.getName(), video.getComponent().getClassName());
        assertEquals(videoId, video.getStringExtra("videoId"));

        // back from the video: the notice read moves to the read tab, the list shows the newest
        controller.pause().resume();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(29, list.getAdapter().getCount());
        // With 29 rows the last index is 28, so the list is scrolled to its end.
        assertEquals(28, list.getLastVisiblePosition());
        notices.findViewById(R.id.read_textView).performClick();
        // The read tab holds only the one notice that was opened.
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void liveNoticeIsShownInTheHelpConversationAndOpensTheRoom() {
        signUp("13913000014", "Ola", 2);
        String pia = signUp("13913000015", "Pia", 2);
        signIn("13913000015");
        Map<String, String> open = new HashMap<>();
        open.put("liveTitle", "来聊天");
        open.put("backGroundUrl", "http://127.0.0.1/bg.png");
        open.put("userId", pia);
        open.put("isCreate", "true");
        await((ServiceCallBack<LiveRoomInfoBean> cb) -> new LiveRoomInfoService().postLiveRoomInfo(open, cb));

        signIn("13913000014");
        SystemHelpActivity help = Robolectric.buildActivity(SystemHelpActivity.class).setup().get();
        ListView list = help.findViewById(R.id.system_msg_xListView);
        // The live notice is expected as the last row of the help list.
        int last = list.getAdapter().getCount() - 1;
        TextView row = list.getAdapter().getView(last, null, list).findViewById(R.id.system_msg_textview);
        assertEquals("Pia 正在直播，快来看看吧", row.getText().toString());
        // The click goes to the row's text view, not the list item, and the started screen gets
        // Pia's id as the room extra.
        row.performClick();
        Intent room = shadowOf(help).getNextStartedActivity();
        assertEquals(pia, room.getStringExtra("AGORA_ROOM_ID"));
    }
}
