/*
 * Posts six videos as one user, then views her list as another user through
 * PersonVideoListActivity, whose WaterDropListView pages five at a time. Paging is driven by
 * calling onLoadMore and onRefresh on the activity directly. Rows are read through the header
 * wrapper, and the intent a row click launches is checked.
 */
package com.elnovik.xiugr.home;

import android.content.Intent;

import com.elnovik.xiugr.R;
import com.elnovik.xiugr.activity.PersonVideoListActivity;
import com.elnovik.xiugr.activity.VideoDetailActivity;
import com.elnovik.xiugr.bean.uservideoresource.VideoInfo;
import com.elnovik.xiugr.service.UserVideoResourceService;
import com.elnovik.xiugr.views.wdl.WaterDropListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class PersonVideoListTest extends HomeTestCase {

    /** Pages of 5: load-more appends the next page; a row opens its own video (row 0 is the header); a refresh forgets the opened row. */
    @Test
    public void loadMoreAppendsTheNextPageAndARowOpensItsVideo() {
        String her = signUp("13708000201", "Filmer", 2);
        // Six videos against a page of five make one full page, one row left for the first
        // load-more and nothing for the second.
        for (int i = 1; i <= 6; i++) {
            Map<String, String> video = new HashMap<>();
            video.put("videoUrl", "http://media.example/v" + i + ".mp4");
            video.put("imageUrl", "http://media.example/v" + i + ".jpg");
            video.put("title", "video " + i);
            video.put("videoLong", "10");
            // postVideo takes no user id; the videos are made while Filmer is the last user signed
            // up, and the list is later opened on her id.
            await(cb -> new UserVideoResourceService().postVideo(video, cb));
        }
        signUp("13708000202", "Watcher", 1);

        Intent intent = new Intent(app(), PersonVideoListActivity.class).putExtra("userId", her);
        ActivityController<PersonVideoListActivity> controller = Robolectric.buildActivity(PersonVideoListActivity.class, intent).setup();
        PersonVideoListActivity screen = controller.get();
        WaterDropListView list = (WaterDropListView) screen.findViewById(R.id.videoListView1);
        waitFor(() -> rows(list) == 5);

        screen.onLoadMore();
        waitFor(() -> rows(list) == 6);
        Set<String> titles = new HashSet<>();
        // Positions start at 1 because 0 is the pull-to-refresh header. Six distinct titles show
        // the appended page repeats no row.
        for (int position = 1; position <= 6; position++) {
            titles.add(((VideoInfo) list.getItemAtPosition(position)).getTitle());
        }
        assertEquals(6, titles.size());
        VideoInfo first = (VideoInfo) list.getItemAtPosition(1);

        screen.onLoadMore();
        // The second load-more finds nothing, so only the toast changes and the count stays at 6.
        waitFor(() -> "没有更多的视频了".equals(lastToast()));
        assertEquals(6, rows(list));

        list.performItemClick(null, 1, 1);
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(VideoDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The row's id travels as videoId, so row 1 opens the first video.
        assertEquals(first.getId(), detail.getStringExtra("videoId"));

        // Back from the sixth video, a pull to refresh comes before its counts: the next return asks for no row that is gone.
        list.performItemClick(null, 6, 6);
        // Pause then resume is the return from the video screen. The refresh then cuts the list to
        // the first page of 5, and the second return must cope with the opened row 6 no longer
        // existing.
        controller.pause().resume();
        screen.onRefresh();
        waitFor(() -> rows(list) == 5);
        controller.pause().resume();
        assertEquals(5, rows(list));
    }
}
