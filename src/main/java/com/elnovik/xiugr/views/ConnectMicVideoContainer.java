package com.elnovik.xiugr.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnovik.xiugr.R;
import com.elnovik.xiugr.helpers.PreferenceHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;

/**
 * One slot of a live room's mic link: shows one linked user's video with the avatar behind it and
 * the nickname, plus a close button. It holds at most one user and is hidden while empty. A tap
 * on the slot asks for the user's details.
 */
public class ConnectMicVideoContainer extends FrameLayout {
    /**
     * The render mode the live screens pass for remote video.
     */
    private static final int RENDER_MODE = 3;

    private FrameLayout mVideoHolder;
    private ImageView mAvatar;
    private TextView mNickName;
    private boolean mHasUser = false;
    private int mUid;
    private OnCloseListener mOnCloseListener;

    public ConnectMicVideoContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_connect_mic_video_container, this);
        mVideoHolder = (FrameLayout) findViewById(R.id.view_connect_mic_video);
        mAvatar = (ImageView) findViewById(R.id.view_connect_mic_avatar);
        mNickName = (TextView) findViewById(R.id.view_connect_mic_nickname);
        findViewById(R.id.view_connect_mic_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both taps are ignored while the slot is empty, so listeners only ever get the
                // uid of the user shown here.
                if (mHasUser && mOnCloseListener != null) {
                    mOnCloseListener.onClose(mUid);
                }
            }
        });
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mHasUser && mOnCloseListener != null) {
                    mOnCloseListener.onShowDetail(mUid);
                }
            }
        });
        // The slot stays hidden until addUser fills it.
        setVisibility(View.GONE);
    }

    public void setOnCloseListener(OnCloseListener listener) {
        mOnCloseListener = listener;
    }

    /**
     * Shows the user here if the slot is free: the signed-in user's own camera, anyone else's
     * remote video. With no engine yet only the avatar and name are shown.
     *
     * @return false if the slot already holds a user
     */
    public boolean addUser(RtcEngine rtcEngine, int uid, String photoUrl, String nickName) {
        // One user per slot. When this returns false, the caller has to try another slot.
        if (mHasUser) {
            return false;
        }
        mHasUser = true;
        mUid = uid;
        mNickName.setText(nickName);
        ImageLoader.getInstance().displayImage(photoUrl, mAvatar);
        // Any renderer left from an earlier user is dropped before a new one is added.
        mVideoHolder.removeAllViews();
        if (rtcEngine != null) {
            SurfaceView surfaceView = RtcEngine.CreateRendererView(getContext());
            mVideoHolder.addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            // The uid is compared as a decimal string with the stored user id. A match means the
            // signed-in user, whose own camera is shown.
            if (String.valueOf(uid).equals(PreferenceHelper.getUserId(getContext()))) {
                rtcEngine.setupLocalVideo(new VideoCanvas(surfaceView));
            } else {
                rtcEngine.setupRemoteVideo(new VideoCanvas(surfaceView, RENDER_MODE, uid));
            }
        }
        setVisibility(View.VISIBLE);
        return true;
    }

    /**
     * Empties the slot if it holds this user.
     *
     * @return false if the user is not in this slot
     */
    public boolean removeUser(int uid) {
        if (!mHasUser || mUid != uid) {
            return false;
        }
        mHasUser = false;
        // 0 marks no user. removeUser(0) still returns false on an empty slot, because mHasUser is
        // checked first.
        mUid = 0;
        // Removing the renderer view stops the video from being drawn in this slot.
        mVideoHolder.removeAllViews();
        mNickName.setText("");
        mAvatar.setImageDrawable(null);
        setVisibility(View.GONE);
        return true;
    }

    public interface OnCloseListener {
        void onClose(int userId);

        void onShowDetail(int userId);
    }
}
