/*
 * Records a video clip with the device camera and hands its file path and duration back to the
 * calling activity. On each resume it keeps the screen on and watches the preview surface. Once
 * the surface is ready, the camera is opened on a background task and its preview started. Then
 * the frame rate and size are chosen and the MediaRecorder is configured. The start button begins
 * writing a timestamped MP4, and a chronometer counts seconds. The stop button, the maximum length
 * or the recorder's max-duration event all end the take and return the result. onPause stops
 * recording and releases the recorder, then the camera, then the surface callback, in that order.
 */
package com.elnovik.xiugr.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.Toast;

import com.badoo.mobile.util.WeakHandler;
import com.bugtags.library.Bugtags;
import com.easemob.util.EMLog;
import com.elnovik.xiugr.R;
import com.elnovik.xiugr.base.TimeConstant;
import com.elnovik.xiugr.base.VideoConstant;
import com.elnovik.xiugr.helpers.PathHelper;
import com.elnovik.xiugr.utils.CameraUtils;
import com.elnovik.xiugr.utils.CommonUtils;
import com.elnovik.xiugr.utils.LogUtil;
import com.elnovik.xiugr.utils.VideoUtils;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

public class VideoRecorderActivity extends BaseActivity implements View.OnClickListener, MediaRecorder.OnErrorListener,
        MediaRecorder.OnInfoListener, Chronometer.OnChronometerTickListener {

    private static final String TAG = VideoRecorderActivity.class.getSimpleName();
    /**
     * Message codes that the surface callback posts to surfaceHandler; only SURFACE_READY leads to
     * any work.
     */
    public static final int SURFACE_READY = 0x00;
    public static final int SURFACE_CHANGE = 0x01;
    public static final int SURFACE_DESTROY = 0x02;

    /**
     * Has the same value as SURFACE_READY, but it is only ever sent to cameraHandler, so the two
     * never meet.
     */
    private final int CAMERA_READY = 0x00;

    private Camera mCamera;
    private SurfaceHolder mSurfaceHolder;
    /**
     * Set in onPostExecute to the facing that was actually opened. initRecorder reads it for the
     * orientation hint, and switchCamera reads it to pick the other camera.
     */
    private boolean frontCamera;
    private MediaRecorder mediaRecorder;

    /**
     * Stays empty until startRecording builds a file path; sendVideo treats an empty path as a
     * failed recording.
     */
    private String localPath = "";
    /**
     * -1 means no supported rate was found, and initRecorder then leaves the recorder's own frame
     * rate.
     */
    private int defaultVideoFrameRate = -1;
    private int previewWidth;
    private int previewHeight;
    private PowerManager.WakeLock mWakeLock;
    private SurfaceView mSurfaceView;
    private Button btn_switch;
    private ImageView btnStart;
    private ImageView btnStop;

    private Chronometer chronometer;
    /**
     * Counts chronometer ticks, one per second, since the current take started. It is checked
     * against VIDEO_DURATION_MIN when stopping and against VIDEO_DURATION_MAX on every tick.
     */
    private int secondsHasPast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which initViews calls, so this
        // comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        initViews();

        initEvent();
    }

    private void initViews() {
        setContentView(R.layout.recorder_activity);
        btn_switch = (Button) findViewById(R.id.switch_btn);
        btn_switch.setVisibility(View.VISIBLE);

        mSurfaceView = (SurfaceView) findViewById(R.id.mVideoView);

        btnStart = (ImageView) findViewById(R.id.recorder_start);
        btnStop = (ImageView) findViewById(R.id.recorder_stop);

        chronometer = (Chronometer) findViewById(R.id.chronometer);

    }

    private void initEvent() {
        btn_switch.setOnClickListener(this);
        btnStart.setOnClickListener(this);
        btnStop.setOnClickListener(this);

        chronometer.setOnChronometerTickListener(this);
    }

    /**
     * Runs after the preview has started. acquireCameraParams must run before initRecorder,
     * because the recorder takes its size and frame rate from the fields that it sets.
     */
    private WeakHandler cameraHandler = new WeakHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case CAMERA_READY:
                    acquireCameraParams();
                    initRecorder();
                    break;
            }
            return false;
        }
    });

    /**
     * surfaceCreated stores the holder and asks for the camera. surfaceDestroyed nulls the holder,
     * which makes a camera open that is still running release its camera.
     */
    private SurfaceHolder.Callback callback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            mSurfaceHolder = holder;

            surfaceHandler.sendEmptyMessage(SURFACE_READY);
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            surfaceHandler.sendEmptyMessage(SURFACE_CHANGE);
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            mSurfaceHolder = null;
            surfaceHandler.sendEmptyMessage(SURFACE_DESTROY);
        }
    };


    /**
     * Called on every onResume, so the callback is registered again after each pause removed it.
     */
    private void initSurfaceHolder() {
        mSurfaceHolder = mSurfaceView.getHolder();
        mSurfaceHolder.addCallback(callback);
        // A surface that outlived the pause fires no new surfaceCreated, so the camera that onPause
        // released is opened again here.
        if (mSurfaceHolder.getSurface() != null && mSurfaceHolder.getSurface().isValid()) {
            surfaceHandler.sendEmptyMessage(SURFACE_READY);
        }
    }

    /**
     * Called last in onPause. From then on mSurfaceHolder is null until the next resume.
     */
    private void destroySurfaceHolder() {
        mSurfaceHolder.removeCallback(callback);
        mSurfaceHolder = null;
    }

    @Override
    public void onChronometerTick(Chronometer chronometer) {
        secondsHasPast ++;
        if(secondsHasPast >= VideoConstant.VIDEO_DURATION_MAX) {
            Toast.makeText(this, R.string.cannot_overtime, Toast.LENGTH_SHORT).show();
            onStopPressed();
        }
    }

    public void back() {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Bugtags.onResume(this);
        // A fresh wake lock is made only when none is held. onPause and onDestroy release it and
        // null the field, so each resume takes a new one.
        if (mWakeLock == null) {
            // keep the screen on while recording
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            this.mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, TAG);
            mWakeLock.acquire();
        }

        initSurfaceHolder();
    }

    private WeakHandler surfaceHandler = new WeakHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case SURFACE_READY:
                    // Reopens the camera with the last facing used, so a resume after switching
                    // keeps the same side.
                    initCamera(frontCamera);
                    break;
                case SURFACE_CHANGE:
                    break;
                case SURFACE_DESTROY:
                    break;
            }
            return false;
        }
    });

    private void initCamera(final boolean front) {
        // Camera.open runs off the main thread. A false argument opens camera id 0 and true opens
        // id 1. An open that fails leaves null, which leads to the failure dialog.
        new AsyncTask<Boolean, Void, Camera>() {
            @Override
            protected Camera doInBackground(Boolean... params) {
                Camera cameraTemp = null;
                try {
                    if (!params[0]) {
                        cameraTemp = Camera.open(0);
                    } else {
                        cameraTemp = Camera.open(1);
                    }
                } catch (Exception e) {
                    LogUtil.d("", e);
                }
                return cameraTemp;
            }

            @Override
            protected void onPostExecute(Camera camera) {
                // An open that ends after onPause, which clears mSurfaceHolder, is let go at once.
                if (camera != null && mSurfaceHolder == null) {
                    camera.release();
                } else if (camera != null) {
                    // The camera is kept only while a surface exists to show its preview.
                    VideoRecorderActivity.this.mCamera = camera;
                    if (front) {
                        frontCamera = true;
                    } else {
                        frontCamera = false;
                    }

                    try {
                        camera.setPreviewDisplay(mSurfaceHolder);
                        camera.setDisplayOrientation(90);

                        camera.startPreview();
                        // The recorder is set up only after the preview has started; if any step
                        // above throws, CAMERA_READY is not sent and no recorder is made.
                        cameraHandler.sendEmptyMessage(CAMERA_READY);

                    } catch (IOException | RuntimeException e) {
                        LogUtil.d("", e);
                    }
                } else {
                    showFailDialog();
                }
            }
        }.execute(front);
    }

    private void acquireCameraParams() {
        // Picks 15 fps when the camera lists it, and otherwise the lowest listed rate after an
        // ascending sort. For example, [30, 24, 15] gives 15, and [30, 24] sorts to [24, 30] and
        // gives 24.
        List<Integer> supportRateList = mCamera.getParameters().getSupportedPreviewFrameRates();
        if (supportRateList != null && supportRateList.size() > 0) {
            Collections.sort(supportRateList);
            int selectIndex = 0;
            boolean hasSupportRate = false;
            for (int i = 0; i < supportRateList.size(); i++) {
                int supportRate = supportRateList.get(i);
                // in this case ,we like 15fps
                if (supportRate == 15) {
                    hasSupportRate = true;
                }
            }

            if (hasSupportRate) {
                defaultVideoFrameRate = 15;
            } else {
                defaultVideoFrameRate = supportRateList.get(selectIndex);
            }
        }

        // Looks for exactly 640x480 in the list sorted by CameraUtils.ResolutionComparator.
        // Failing that, it takes the middle entry at size / 2. For example, five sizes give index
        // 2 and one size gives index 0.
        List<Camera.Size> uncommonlyUsedResolutionList = CameraUtils.getResolutionList(mCamera);
        if (uncommonlyUsedResolutionList != null && uncommonlyUsedResolutionList.size() > 0) {
            Collections.sort(uncommonlyUsedResolutionList, new CameraUtils.ResolutionComparator());
            boolean hasSize = false;

            for (int i = 0; i < uncommonlyUsedResolutionList.size(); i++) {
                Camera.Size size = uncommonlyUsedResolutionList.get(i);
                if (size != null && size.width == 640 && size.height == 480) {
                    previewWidth = size.width;
                    previewHeight = size.height;
                    hasSize = true;
                    break;
                }
            }

            if (!hasSize) {
                int mediumResolution = uncommonlyUsedResolutionList.size() / 2;
                if (mediumResolution >= uncommonlyUsedResolutionList.size())
                    mediumResolution = uncommonlyUsedResolutionList.size() - 1;

                Camera.Size previewSize = uncommonlyUsedResolutionList.get(mediumResolution);
                previewWidth = previewSize.width;
                previewHeight = previewSize.height;
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Bugtags.onPause(this);
        if (mWakeLock != null) {
            mWakeLock.release();
            mWakeLock = null;
        }

        // The recorder is stopped before it is released. It is released before the camera, because
        // releaseRecorder calls mCamera.reconnect and needs the camera still open.
        stopRecording();

        releaseRecorder();

        releaseCamera();

        destroySurfaceHolder();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.switch_btn:
                switchCamera();
                break;
            case R.id.recorder_start:
                onStartPressed();
                break;
            case R.id.recorder_stop:
                // A stop within the first VIDEO_DURATION_MIN seconds only shows a toast, and
                // recording goes on.
                if(secondsHasPast < VideoConstant.VIDEO_DURATION_MIN) {
                    Toast.makeText(this, "时长不能低于3秒！", Toast.LENGTH_SHORT).show();
                } else {
                    onStopPressed();
                }
                break;
        }

    }

    private void onStartPressed() {
        // The timer, counter and buttons change only when recording really started. The counter is
        // reset so each take counts from zero.
        if (startRecording()) {
            chronometer.setBase(SystemClock.elapsedRealtime());
            chronometer.start();
            secondsHasPast = 0;

            Toast.makeText(this, R.string.The_video_to_start, Toast.LENGTH_SHORT).show();
            // Hiding the switch button means the camera cannot be switched during a take.
            btn_switch.setVisibility(View.GONE);
            btnStart.setVisibility(View.GONE);
            btnStop.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Shared by the stop button, the maximum-length tick and onInfo. It always goes on to
     * sendVideo, which finishes the activity when a path exists.
     */
    private void onStopPressed() {
        stopRecording();
        chronometer.stop();
        btn_switch.setVisibility(View.VISIBLE);
        btnStart.setVisibility(View.VISIBLE);
        btnStop.setVisibility(View.GONE);
        sendVideo();
    }

    private boolean startRecording() {
        boolean started = false;
        if (mediaRecorder == null) {
            try {
                throw new Exception("must initRecorder first");
            } catch (Exception e) {
                LogUtil.d("", e);
            }

        } else {
            try {
                // The file name is the current time in milliseconds under
                // PathHelper.getVideoPath(). MediaRecorder needs the output file and preview
                // surface set before prepare, and prepare before start.
                localPath = PathHelper.getVideoPath() + "/" + System.currentTimeMillis() + ".mp4";
                LogUtil.i("localPath " + localPath);
                mediaRecorder.setOutputFile(localPath);
                // The limit is TimeConstant.MilliseondsInOneSecond times VIDEO_DURATION_MAX. When
                // it is reached, the recorder reports it through onInfo.
                mediaRecorder.setMaxDuration(TimeConstant.MilliseondsInOneSecond * VideoConstant.VIDEO_DURATION_MAX);
                mediaRecorder.setPreviewDisplay(mSurfaceHolder.getSurface());
                mediaRecorder.prepare();

                mediaRecorder.setOnInfoListener(this);
                mediaRecorder.setOnErrorListener(this);
                mediaRecorder.start();

                started = true;
            } catch (IOException | RuntimeException e) {
                LogUtil.d("", e);
            }

        }
        return started;
    }

    private boolean initRecorder() {
        boolean isInited = false;
        // Without external storage it shows a dialog that closes the screen, and mediaRecorder
        // stays null, so startRecording returns false.
        if (!CommonUtils.isExitsSdcard()) {
            showNoSDCardDialog();
        } else {
            mediaRecorder = new MediaRecorder();
            // The camera must be unlocked before setCamera so the recorder can use it;
            // releaseRecorder later takes it back with reconnect.
            mCamera.unlock();
            mediaRecorder.setCamera(mCamera);
            // MediaRecorder requires the sources to be set before the output format, and the
            // encoders and size after it.
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
            mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            mediaRecorder.setVideoSize(previewWidth, previewHeight);
            // 393 216 bits per second.
            mediaRecorder.setVideoEncodingBitRate(VideoConstant.VIDEO_BITRATE);
            // The front camera's output is rotated 270 degrees and the back camera's 90, so the
            // saved clip comes out upright.
            if (frontCamera) {
                mediaRecorder.setOrientationHint(270);
            } else {
                mediaRecorder.setOrientationHint(90);
            }

            if (defaultVideoFrameRate != -1) {
                mediaRecorder.setVideoFrameRate(defaultVideoFrameRate);
            }

            isInited = true;
        }
        return isInited;
    }

    /**
     * stop video recording
     */
    public void stopRecording() {
        if (mediaRecorder != null) {
            // Listeners are cleared first so stopping does not call back into onInfo or onError.
            // stop throws IllegalStateException when nothing is recording, for example on pause
            // while idle, and a RuntimeException when no data was recorded yet; both are caught
            // here.
            mediaRecorder.setOnErrorListener(null);
            mediaRecorder.setOnInfoListener(null);
            try {
                mediaRecorder.stop();
            } catch (RuntimeException e) {
                EMLog.e("video", "stopRecording error:" + e.getMessage());
            }
        }
    }

    /**
     * 释放MediaRecorder
     */
    private void releaseRecorder() {
        try {
            // Releasing the recorder and calling reconnect returns the camera to this activity, so
            // releaseCamera or a new initRecorder can use it. Any error here is logged and
            // ignored.
            if (mediaRecorder != null) {
                mediaRecorder.release();
                mediaRecorder = null;
                mCamera.reconnect();
            }
        } catch (Exception e) {
            LogUtil.d("", e);
        }
    }

    /**
     * 释放Camera
     */
    protected void releaseCamera() {
        try {
            // Stops the preview before releasing. The field is nulled so that further calls do
            // nothing until a new camera is opened.
            if (mCamera != null) {
                mCamera.stopPreview();
                mCamera.release();
                mCamera = null;
            }
        } catch (Exception e) {
            LogUtil.d("", e);
        }
    }

    /**
     * 前置/后置摄像头切换
     */
    public void switchCamera() {
        // Does nothing on devices with fewer than two cameras. Otherwise it tears down the
        // recorder and camera and opens the other side in the background; the recorder is rebuilt
        // once CAMERA_READY arrives.
        if (Camera.getNumberOfCameras() >= 2) {
            releaseRecorder();
            releaseCamera();
            if (frontCamera) {
                initCamera(false);
            } else {
                initCamera(true);
            }
        }
    }

    /**
     * 发送视频
     */
    public void sendVideo() {
        // Returns the file under "path" and its duration, from VideoUtils.getDurationOfVideo, as a
        // string under "dur". With no path the activity stays open.
        if (TextUtils.isEmpty(localPath)) {
            EMLog.e("Recorder", "recorder fail please try again!");
        } else {

            Intent mIntent = new Intent();
            mIntent.putExtra("path", localPath);
            mIntent.putExtra("dur", String.valueOf(VideoUtils.getDurationOfVideo(localPath)));
            setResult(RESULT_OK, mIntent);
            finish();
        }
    }

    @Override
    public void onInfo(MediaRecorder mr, int what, int extra) {
        EMLog.v("video", "onInfo");
        if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
            EMLog.v("video", "max duration reached");
            onStopPressed();
        }
    }

    @Override
    public void onError(MediaRecorder mr, int what, int extra) {
        EMLog.e("video", "recording onError:");
        stopRecording();
        Toast.makeText(this, "发生错误", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mWakeLock != null) {
            mWakeLock.release();
            mWakeLock = null;
        }
    }

    @Override
    public void onBackPressed() {
        back();
    }

    /**
     * 设备异常Dialog
     */
    private void showFailDialog() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.prompt)
                .setMessage(R.string.Open_the_equipment_failure)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        VideoRecorderActivity.this.finish();
                    }
                }).setCancelable(false).show();
    }

    /**
     * SD卡不存在Dialog
     */
    private void showNoSDCardDialog() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.prompt)
                .setMessage(R.string.sd_card_does_not_exist)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        VideoRecorderActivity.this.finish();
                    }
                }).setCancelable(false).show();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Forwards every touch to Bugtags before normal dispatch.
        Bugtags.onDispatchTouchEvent(this, ev);
        return super.dispatchTouchEvent(ev);
    }
}
