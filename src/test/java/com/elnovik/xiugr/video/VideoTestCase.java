package com.elnovik.xiugr.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import com.elnovik.xiugr.AppTestCase;
import com.elnovik.xiugr.bean.userresource.UserInfo;
import com.elnovik.xiugr.bean.uservideoresource.VideoInfo;
import com.elnovik.xiugr.bean.uservideoresource.VideoListResult;
import com.elnovik.xiugr.helpers.PreferenceHelper;
import com.elnovik.xiugr.service.BaseServiceCallBack;
import com.elnovik.xiugr.service.ServiceCallBack;
import com.elnovik.xiugr.service.UserResourceService;
import com.elnovik.xiugr.service.UserVideoResourceService;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import static org.junit.Assert.fail;

/**
 * Video tests: users signed up and in through the app's own services (the preferences that
 * PhoneLoginActivity keeps), videos published through the app's service, and video files made
 * here with what the device's media retriever would read from them.
 */
public abstract class VideoTestCase extends AppTestCase {
    private static final String PASSWORD = "secret1";

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Calls a service and runs the looper until it answers; fails on an error answer. */
    static <T> T await(Consumer<ServiceCallBack<T>> call) {
        final AtomicReference<T> result = new AtomicReference<>();
        final AtomicReference<String> error = new AtomicReference<>();
        final AtomicBoolean done = new AtomicBoolean();
        call.accept(new BaseServiceCallBack<T>() {
            @Override
            public void onSuccess(T t) {
                result.set(t);
                done.set(true);
            }

            @Override
            public void onFailed(int code, String message, String detail) {
                error.set(code + " " + message);
                done.set(true);
            }
        });
        waitFor(done::get);
        if (error.get() != null) {
            fail(error.get());
        }
        return result.get();
    }

    /** Registers the phone with a complete profile (sex 1 man, 2 woman) and signs the new user in. */
    static String signUp(String phone, String nickName, int sex) {
        final UserResourceService users = new UserResourceService();
        await(cb -> users.postUserGetVerifyCode(phone, 1, cb));
        Map<String, String> register = new HashMap<>();
        register.put("userName", phone);
        register.put("pwd", PASSWORD);
        register.put("code", server.lastVerifyCode(phone));
        UserInfo info = await(cb -> users.postUserRegisterAndLoginNewV2(register, cb));
        PreferenceHelper.setHeader(app(), info.getAuthKey());
        Map<String, String> complete = new HashMap<>();
        complete.put("userId", info.getUserId());
        complete.put("nikeName", nickName);
        complete.put("gender", String.valueOf(sex));
        complete.put("birthday", "1997-07-07");
        complete.put("photoUrl", "http://img-cdn.example/" + phone + ".jpg");
        await(cb -> users.putUserInfo(complete, cb));
        signIn(phone);
        return info.getUserId();
    }

    /** Logs in and keeps what PhoneLoginActivity keeps. */
    static void signIn(String phone) {
        UserInfo info = await(cb -> new UserResourceService().postLoginAccount(phone, PASSWORD, cb));
        PreferenceHelper.setHeader(app(), info.getAuthKey());
        PreferenceHelper.setUserId(app(), info.getUserId());
        PreferenceHelper.setSex(app(), info.getSex());
        PreferenceHelper.setNickname(app(), info.getNickName());
        PreferenceHelper.setPhotoUrl(app(), info.getPhotoUrl());
    }

    /** The signed-in user publishes a video record (as MyUploadVideoActivity posts it) and gets its id. */
    static String publish(String title) {
        String userId = PreferenceHelper.getUserId(app());
        Map<String, String> video = new HashMap<>();
        video.put("videoUrl", "http://media-cdn.example/" + title + ".mp4");
        video.put("userId", userId);
        video.put("videoLong", "8");
        video.put("title", title);
        video.put("imageUrl", "http://media-cdn.example/" + title + ".jpg");
        await(cb -> new UserVideoResourceService().postVideo(video, cb));
        return videosOf(userId).get(0).getId();
    }

    /** A user's videos, newest first, as the server gives them to the app. */
    static List<VideoInfo> videosOf(String userId) {
        Map<String, String> params = new HashMap<>();
        params.put("target", userId);
        params.put("pageIndex", "1");
        params.put("pageSize", "50");
        VideoListResult list = await(cb -> new UserVideoResourceService().getVideos(params, cb));
        return list.getUserVideoResults();
    }

    static VideoInfo video(String videoId) {
        return await(cb -> new UserVideoResourceService().getVideoDetail(videoId, cb));
    }

    /**
     * Plays the device's part after a recording: writes a file of the given length at the path and
     * gives the media retriever its duration and a portrait frame, as a phone's camera makes it.
     */
    static byte[] recordedFile(String path, int seconds) throws IOException {
        byte[] bytes = ("ftyp-mp4 " + path + " " + seconds + "s").getBytes("UTF-8");
        File file = new File(path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION,
                String.valueOf(seconds * 1000L));
        // The shadow answers getFrameAtTime() with the frame at time 1.
        ShadowMediaMetadataRetriever.addFrame(path, 1, Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888));
        return bytes;
    }

    /** Runs the main looper for half a second, for answers that change nothing on screen. */
    static void settle() {
        final long end = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static String string(int resId) {
        return app().getString(resId);
    }
}
