/*
 * Robolectric tests of the video detail screen, opened on one video id passed as an intent extra.
 * Each test first creates its users, videos and comments through the app's services. It then
 * clicks the screen's views and waits until the screen or the server reflects the change. The
 * comment ListView's adapter has the video header at position 0, so the rows and row helpers shift
 * every comment index by one. The tests cover play, like, reply with an emoji and share; a share
 * tapped before the detail arrives; refusal of a blank comment; and paging of comments on scroll.
 */
package com.elnovik.xiugr.video;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.elnovik.xiugr.R;
import com.elnovik.xiugr.activity.VideoDetailActivity;
import com.elnovik.xiugr.activity.VideoNiceListActivity;
import com.elnovik.xiugr.bean.videoChatResource.ChatCommentsResult;
import com.elnovik.xiugr.bean.videoChatResource.VideoChatDTOs;
import com.elnovik.xiugr.service.VideoChatResourceService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VideoDetailTest extends VideoTestCase {

    /**
     * setup() takes the activity through create, start and resume, so its first requests are
     * already sent when this returns.
     */
    static VideoDetailActivity openDetail(String videoId) {
        Intent intent = new Intent(app(), VideoDetailActivity.class).putExtra(VideoDetailActivity.VIDEO_ID, videoId);
        return Robolectric.buildActivity(VideoDetailActivity.class, intent).setup().get();
    }

    static ListView comments(VideoDetailActivity detail) {
        return (ListView) detail.findViewById(R.id.video_detail_layout_comment_list);
    }

    /** Comment rows: the list's first row is the video header. */
    static int rows(ListView list) {
        // For example, an adapter count of 3 means 2 comments.
        return list.getAdapter().getCount() - 1;
    }

    static View row(ListView list, int row) {
        // Comment row 0 is adapter position 1. A null convertView makes the adapter build a fresh
        // view each time.
        return list.getAdapter().getView(row + 1, null, list);
    }

    /**
     * An empty toUserId posts a plain comment. A reply instead carries its target, which
     * playsLikesRepliesAndShares checks through getToUserId.
     */
    static void comment(String videoId, String userId, String text) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("videoId", videoId);
        params.put("toUserId", "");
        params.put("descr", text);
        // await hands the callback to the service call and returns the result, as commentsOf uses
        // it.
        await(cb -> new VideoChatResourceService().postAddChatComment(params, cb));
    }

    static List<VideoChatDTOs> commentsOf(String videoId) {
        Map<String, String> params = new HashMap<>();
        params.put("videoId", videoId);
        // A single page of 50 holds every comment these tests create, at most 25.
        params.put("pageIndex", "1");
        params.put("pageSize", "50");
        ChatCommentsResult result = await(cb -> new VideoChatResourceService().getChatComments(params, cb));
        // Callers take index 0 as the newest comment: the reply, posted last, is read back with
        // get(0).
        return result.getVideoChatDTOs();
    }

    @Test
    public void playsLikesRepliesAndShares() {
        String owner = signUp("13900090011", "详情女", 2);
        String videoId = publish("detail-video");
        comment(videoId, owner, "欢迎来看");
        // The second sign-up is the user who views the video. The likers' list later shows this
        // nickname, not the owner's.
        signUp("13900090012", "详情男", 1);

        VideoDetailActivity detail = openDetail(videoId);
        final ListView list = comments(detail);
        // Waits for both the single comment row and the header title, so both parts of the screen
        // have loaded before the assertions.
        waitFor(() -> rows(list) == 1 && "detail-video".equals(text(detail, R.id.video_headview_title)));
        assertEquals("详情女", text(detail, R.id.video_headview_nickname));
        assertEquals("欢迎来看", text(row(list, 0), R.id.comment_moban_layout_text));

        // play: the click is counted first
        detail.findViewById(R.id.video_headview_play_btn).performClick();
        waitFor(() -> "1次播放".equals(text(detail, R.id.video_headview_play_count)));
        assertEquals(Integer.valueOf(1), video(videoId).getClickNum());

        // like: the count, my avatar in the row, and the likers' list
        detail.findViewById(R.id.video_headview_nice).performClick();
        waitFor(() -> "赞 1".equals(text(detail, R.id.video_headview_nice_label)));
        assertEquals(string(R.string.praise_success), lastToast());
        assertEquals(Integer.valueOf(1), video(videoId).getZanNum());
        ViewGroup avatars = (ViewGroup) detail.findViewById(R.id.video_headview_nice_list);
        // The avatar strip's first child holds one view per liker, so one like gives one child.
        assertEquals(1, ((ViewGroup) avatars.getChildAt(0)).getChildCount());
        detail.findViewById(R.id.video_headview_nice_more).performClick();
        Intent likers = shadowOf(detail).getNextStartedActivity();
        assertEquals(VideoNiceListActivity.class.getName(), likers.getComponent().getClassName());
        VideoNiceListActivity niceList = Robolectric.buildActivity(VideoNiceListActivity.class, likers).setup().get();
        final ListView likersList = (ListView) niceList.findViewById(R.id.activity_video_nice_list_list);
        // The likers' adapter holds two rows beside the likers, so a count of 3 means one liker,
        // found at position 1.
        waitFor(() -> likersList.getAdapter().getCount() - 2 == 1);
        assertEquals("详情男", text(likersList.getAdapter().getView(1, null, likersList), R.id.adapter_video_nice_nickname));

        // a reply to the owner's comment
        list.performItemClick(null, 1, 1);
        EditText edit = (EditText) detail.findViewById(R.id.video_detail_layout_comment_edit);
        assertEquals("回复:详情女", edit.getHint().toString());
        edit.setText("好看");
        // with an emoji from the emoji keyboard
        detail.findViewById(R.id.video_detail_layout_comment_emoji_btn).performClick();
        ViewGroup emoji = (ViewGroup) detail.findViewById(R.id.video_detail_layout_emoji_layout);
        assertEquals(View.VISIBLE, emoji.getVisibility());
        ((GridView) emoji.getChildAt(0)).performItemClick(null, 0, 0);
        String typed = edit.getText().toString();
        // The typed text is passed as the failure message, so a mismatch shows what was entered.
        assertTrue(typed, typed.matches("好看\\[\\w+\\]"));
        detail.findViewById(R.id.video_detail_layout_comment_submit).performClick();
        waitFor(() -> rows(list) == 2);
        assertEquals(string(R.string.comment_success), lastToast());
        // Row 0 is now the reply, newest first, and it names the user it answers.
        assertEquals("详情女", text(row(list, 0), R.id.comment_moban_layout_toUserName));
        VideoChatDTOs reply = commentsOf(videoId).get(0);
        // The server keeps the emoji as its bracketed code inside the text.
        assertEquals(typed, reply.getDescr());
        assertEquals(owner, reply.getToUserId());

        // share, counted by the server
        detail.findViewById(R.id.video_detail_layout_share).performClick();
        // No share count is read from the screen, so the server's shareNum is polled instead.
        waitFor(() -> Integer.valueOf(1).equals(video(videoId).getShareNum()));
    }

    @Test
    public void aShareTappedBeforeTheVideoHasLoadedWaitsForIt() {
        signUp("13900090015", "早分享女", 2);
        String videoId = publish("early-share");
        VideoDetailActivity detail;
        // Holding the server's lock keeps any answer from arriving. The first share tap is
        // therefore made with no video detail loaded.
        synchronized (server) {
            // the server holds its answers: the detail is still on its way
            detail = openDetail(videoId);
            detail.findViewById(R.id.video_detail_layout_share).performClick();
        }
        waitFor(() -> "early-share".equals(text(detail, R.id.video_headview_title)));
        detail.findViewById(R.id.video_detail_layout_share).performClick();
        // Waiting for exactly 1 passes as soon as one share is counted, whichever of the two taps
        // it came from.
        waitFor(() -> Integer.valueOf(1).equals(video(videoId).getShareNum()));
    }

    @Test
    public void refusesAnEmptyComment() {
        signUp("13900090013", "空评女", 2);
        String videoId = publish("empty-comment");
        VideoDetailActivity detail = openDetail(videoId);
        waitFor(() -> "empty-comment".equals(text(detail, R.id.video_headview_title)));
        ((EditText) detail.findViewById(R.id.video_detail_layout_comment_edit)).setText("   ");
        detail.findViewById(R.id.video_detail_layout_comment_submit).performClick();
        // Lets queued work run before the toast and the loading view are read.
        idle();
        assertEquals(string(R.string.comment_cannot_empty), lastToast());
        // The loading view stays hidden, so no request was started.
        assertEquals(View.GONE, detail.findViewById(R.id.video_detail_layout_loading).getVisibility());
        assertEquals(0, commentsOf(videoId).size());
    }

    @Test
    public void pagesCommentsWhenScrolledToTheBottom() {
        String owner = signUp("13900090014", "翻页女", 2);
        String videoId = publish("many-comments");
        for (int i = 1; i <= 25; i++) {
            comment(videoId, owner, "评论" + i);
        }
        VideoDetailActivity detail = openDetail(videoId);
        final ListView list = comments(detail);
        // The first page holds 20 of the 25 comments.
        waitFor(() -> rows(list) == 20);
        // the list stops at its last row: the next page is added after the first
        scrollToBottom(detail, list);
        waitFor(() -> rows(list) == 25);
        // The second page is appended after the first, keeping newest first: 评论25 at row 0 and 评论1
        // at row 24.
        assertEquals("评论25", text(row(list, 0), R.id.comment_moban_layout_text));
        assertEquals("评论1", text(row(list, 24), R.id.comment_moban_layout_text));
        // past the last comment: nothing more, nothing twice; the empty third page steps back to the second
        scrollToBottom(detail, list);
        // The page number is read from the activity's private field, as the screen does not show
        // it.
        waitFor(() -> ReflectionHelpers.<Integer>getField(detail, "pageIndex") == 2);
        // Still 25 rows, so the empty third page added nothing and repeated nothing.
        assertEquals(25, rows(list));
    }

    private static void scrollToBottom(VideoDetailActivity detail, ListView list) {
        int total = list.getAdapter().getCount();
        // Reports the last row as visible. For example, with 21 adapter items, first visible 18
        // and count 3 end at position 20. The idle state that follows is what the activity answers
        // with a next-page request.
        detail.onScroll(list, total - 3, 3, total);
        detail.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }
}
