package com.elnovik.xiugr.video;

import com.elnovik.xiugr.AppTestCase;
import com.elnovik.xiugr.bean.uservideoresource.VideoInfo;
import com.elnovik.xiugr.bean.uservideoresource.VideoListResult;
import com.elnovik.xiugr.helpers.PreferenceHelper;
import com.elnovik.xiugr.service.UserVideoResourceService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Video tests: videos published through the app's service and read back as the server gives them to the app.
 */
public abstract class VideoTestCase extends AppTestCase {
    /** The signed-in user publishes a video record (as MyUploadVideoActivity posts it) and gets its id. */
    static String publish(String title) {
        // The video belongs to whoever is signed in at the time of the call.
        String userId = PreferenceHelper.getUserId(app());
        Map<String, String> video = new HashMap<>();
        video.put("videoUrl", "http://media-cdn.example/" + title + ".mp4");
        video.put("userId", userId);
        // Every video published this way claims 8 seconds, whatever its title.
        video.put("videoLong", "8");
        video.put("title", title);
        video.put("imageUrl", "http://media-cdn.example/" + title + ".jpg");
        await(cb -> new UserVideoResourceService().postVideo(video, cb));
        // The newest video comes first, so index 0 is the one just posted.
        return videosOf(userId).get(0).getId();
    }

    /** A user's videos, newest first, as the server gives them to the app. */
    static List<VideoInfo> videosOf(String userId) {
        Map<String, String> params = new HashMap<>();
        params.put("target", userId);
        params.put("pageIndex", "1");
        // 50 per page covers the most videos any of these tests publish (21).
        params.put("pageSize", "50");
        VideoListResult list = await(cb -> new UserVideoResourceService().getVideos(params, cb));
        return list.getUserVideoResults();
    }

    static VideoInfo video(String videoId) {
        return await(cb -> new UserVideoResourceService().getVideoDetail(videoId, cb));
    }

    static String string(int resId) {
        return app().getString(resId);
    }
}
