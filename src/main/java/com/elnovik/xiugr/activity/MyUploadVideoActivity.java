/*
 * Uploads a recorded video and publishes it with a text description. The video path comes from the
 * launching intent, and a cover frame is generated from it and shown. On submit, after the
 * description and duration checks, a chain of asynchronous steps runs: fetch an upload token,
 * upload the cover, upload the video, then post the metadata. Each step's callback stores its
 * result in a field (qiNiuToken, coverUrl, videoUrl) and sends a message to postHandler, which
 * starts the next step. The progress dialog opened on submit is closed by any failure, any cancel,
 * or the final outcome of the post.
 */
package com.elnovik.xiugr.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.badoo.mobile.util.WeakHandler;
import com.elnovik.xiugr.R;
import com.elnovik.xiugr.base.ResponseCode;
import com.elnovik.xiugr.base.VideoConstant;
import com.elnovik.xiugr.bean.qiniu.QiniuTokenResult;
import com.elnovik.xiugr.helpers.UploadHelper;
import com.elnovik.xiugr.service.BaseServiceCallBack;
import com.elnovik.xiugr.service.QiniuService;
import com.elnovik.xiugr.service.UserVideoResourceService;
import com.elnovik.xiugr.utils.DialogUtil;
import com.elnovik.xiugr.utils.LogUtil;
import com.elnovik.xiugr.utils.PreferenceUtil;
import com.elnovik.xiugr.utils.VideoUtils;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 上传视频界面
 */
public class MyUploadVideoActivity extends Activity implements View.OnClickListener {
    /**
     * Upper bound on the description length; afterTextChanged trims input past it and shows it as
     * the denominator of the counter.
     */
    private static final int DESCRIPTION_LENGTH_MAX = 200;

    private RelativeLayout upload_video_back;
    private TextView upload_video_submit;
    private EditText video_introduce;
    private ImageView upload_video_img;
    private TextView video_text_counts;

    /**
     * One UploadManager instance serves both the cover put and the video put.
     */
    private UploadManager uploadManager = new UploadManager();
    // 视频文件路径
    private String videoFilePath = "";
    /**
     * Set by the token request's success callback and reused unchanged for both uploads.
     */
    private String qiNiuToken = "";

    // 上传后的封面 URL 与视频 URL
    private String coverUrl = "";
    /**
     * Each URL is assigned only when its upload reports OK, so sendPost's emptiness check tells
     * whether both uploads succeeded.
     */
    private String videoUrl = "";
    // 视频封面图片 Bitmap
    private Bitmap coverBmp = null;

    // 七牛 token 获取成功，接下来可以上传封面
    private static final int QINIU_TOKEN_ACQUIRED = 0;
    // 封面上传成功，接下来可以上传视频
    private static final int COVER_UPLOAD_COMPLETED = 1;
    // 视频上传成功，接下来可以发布视频 Post
    private static final int VIDEO_UPLOAD_COMPLETED = 2;

    private static int COVER_UPLOAD_NOTIFICATION = 0;
    private static int VIDEO_UPLOAD_NOTIFICATION = 1;

    /**
     * 异步消息处理
     */
    private WeakHandler postHandler = new WeakHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // The message codes fix the order token → cover → video → post, so the video upload
            // never starts before the cover succeeds. The duration is read from the file again
            // here for the post.
            switch (msg.what) {
                case QINIU_TOKEN_ACQUIRED:
                    uploadCover(qiNiuToken, coverBmp);
                    break;
                case COVER_UPLOAD_COMPLETED:
                    uploadVideo(qiNiuToken, videoFilePath);
                    break;
                case VIDEO_UPLOAD_COMPLETED:
                    sendPost(videoUrl, String.valueOf(VideoUtils.getDurationOfVideo(videoFilePath)), coverUrl);
                    break;
                default:
                    break;
            }
            return false;
        }
    });


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any exception during setup is only logged, and the activity is left in whatever state it
        // reached.
        try {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
            videoFilePath = getIntent().getStringExtra("path");
            // With no path the activity finishes before inflating a layout, so the view fields
            // stay null and no upload can be started.
            if (TextUtils.isEmpty(videoFilePath)) {
                finish();
            } else {
                initView();
                initEvent();
                initData();
            }

        } catch (Exception e) {
            LogUtil.e("", e);
        }

    }

    private void initView() {
        setContentView(R.layout.upload_video_layout);
        upload_video_back = (RelativeLayout) findViewById(R.id.upload_video_back);
        upload_video_submit = (TextView) findViewById(R.id.upload_video_submit);
        video_introduce = (EditText) findViewById(R.id.video_introduce);
        upload_video_img = (ImageView) findViewById(R.id.upload_video_img);
        video_text_counts = (TextView) findViewById(R.id.video_text_counts);
    }

    private void initEvent() {
        upload_video_back.setOnClickListener(this);
        upload_video_submit.setOnClickListener(this);
        video_introduce.addTextChangedListener(new TextWatcher() {

            // Holds the full current text as passed to onTextChanged, and afterTextChanged
            // measures its length.
            CharSequence temp;

            int editStart;

            int editEnd;


            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                temp = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                editStart = video_introduce.getSelectionStart();
                editEnd = video_introduce.getSelectionEnd();
                // The counter reads as the current length over the maximum, followed by the word
                // string resource, e.g. "12/200".
                video_text_counts.setText(String.valueOf(temp.length()) + "/" + String.valueOf(DESCRIPTION_LENGTH_MAX) + getResources().getText(R.string.word));
                if (temp.length() > DESCRIPTION_LENGTH_MAX) {
                    Toast.makeText(MyUploadVideoActivity.this, R.string.description_length_invalid, Toast.LENGTH_SHORT).show();
                    // Removes the character just before the selection start, which is the one just
                    // typed. For example, typing the 201st character leaves the cursor at 201, so
                    // the range 200..201 is deleted. Both the delete and the setText change the
                    // text, so the watcher runs again and rechecks the new length.
                    s.delete(editStart - 1, editEnd);
                    int tempSelection = editStart;
                    video_introduce.setText(s);
                    video_introduce.setSelection(tempSelection);
                }
            }
        });
    }

    private void initData() {
        // 生成封面图片
        coverBmp = VideoUtils.generateCover(videoFilePath);
        upload_video_img.setImageBitmap(coverBmp);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.upload_video_back:
                finish();
                break;
            case R.id.upload_video_submit:
                // 判断视频描述是否为空
                if (video_introduce.getText().toString().trim().length() == 0) {
                    Toast.makeText(MyUploadVideoActivity.this, R.string.need_description, Toast.LENGTH_SHORT).show();
                } else {
                    // 判断视频时长
                    if (VideoUtils.getDurationOfVideo(videoFilePath) >= VideoConstant.VIDEO_DURATION_MIN
                            && VideoUtils.getDurationOfVideo(videoFilePath) <= VideoConstant.VIDEO_DURATION_MAX) {
                        // 显示上传进度条
                        DialogUtil.showProgressDialog(this, getResources().getString(R.string.wait_to_upload), false, false);
                        // 请求七牛云 token
                        getQiNiuToken();
                    } else {
                        // This path is taken when the duration falls below VIDEO_DURATION_MIN or
                        // above VIDEO_DURATION_MAX. Both bounds count as valid.
                        Toast.makeText(MyUploadVideoActivity.this, R.string.video_duration_invalid, Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

    private void getQiNiuToken() {


        // On success the token is not used directly here. Instead a message hands it to
        // postHandler, which starts the cover upload.
        new QiniuService().getQiniuToken(new BaseServiceCallBack<QiniuTokenResult>() {
            @Override
            public void onSuccess(QiniuTokenResult qiniuTokenResult) {
                qiNiuToken = qiniuTokenResult.getToken();
                postHandler.sendEmptyMessage(QINIU_TOKEN_ACQUIRED);
            }

            @Override
            public void onFailed(int responseCode, String showMessage, String detailMessage) {
                // Failure stops the chain, so the dialog shown in onClick has to be closed here.
                DialogUtil.closeProgressDialog();
                // A not-logged-in response opens LoginActivity on top of this screen and shows no
                // toast.
                if (responseCode == ResponseCode.NOT_LOGIN_IN) {
                    Intent intent = new Intent();
                    intent.setClass(MyUploadVideoActivity.this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    DialogUtil.showToast(MyUploadVideoActivity.this, showMessage);
                }
            }

            @Override
            public void onCancel() {
                DialogUtil.closeProgressDialog();
            }
        });


    }

    /**
     * 上传封面图片
     *
     * @param qiniutoken 七牛云 token
     * @param bitmap     视频封面 Bitmap 对象
     */
    private void uploadCover(@NonNull String qiniutoken, @NonNull Bitmap bitmap) {
        // The bitmap is converted to bytes and stored under a generated key ending in ".jpg".
        uploadManager.put(UploadHelper.Bitmap2Bytes(bitmap)
                , UploadHelper.generateKey(".jpg")
                , qiniutoken
                , new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject res) {
                        if (info.isOK()) {
                            // 拼接后的图片 URL
                            coverUrl = "http://media-cdn.example/" + key;
                            postHandler.sendEmptyMessage(COVER_UPLOAD_COMPLETED);
                        } else {
                            // A failed cover upload ends the chain: the dialog closes and the
                            // video is never uploaded.
                            DialogUtil.closeProgressDialog();
                            DialogUtil.showToast(MyUploadVideoActivity.this, R.string.upload_picture_failure);
                        }
                    }
                }
                , new UploadOptions(null, null, false
                , new UpProgressHandler() {
            @Override
            public void progress(String s, double v) {
                // The SDK reports progress as a fraction, which is logged as a percentage; for
                // example 0.25 is logged as "25.0%".
                LogUtil.i(String.valueOf(v * 100d) + "%");
            }
        }, null));
    }

    /**
     * 上传视频
     *
     * @param qiniutoken     七牛云 token
     * @param videoFilePath 视频文件路径
     */
    private void uploadVideo(@NonNull String qiniutoken, @NonNull String videoFilePath) {
        // This is the same path that came from the intent. The file is uploaded under a key ending
        // in ".mp4".
        File videoFile = new File(videoFilePath);
        uploadManager.put(videoFile
                , UploadHelper.generateKey(".mp4")
                , qiniutoken
                , new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject res) {
                        if (info.isOK()) {
                            // As with the cover, the URL is the fixed prefix plus the returned
                            // key. Storing it before the message is sent means sendPost can read
                            // it.
                            videoUrl = "http://media-cdn.example/" + key;
                            postHandler.sendEmptyMessage(VIDEO_UPLOAD_COMPLETED);
                        } else {
                            // 视频上传失败
                            DialogUtil.closeProgressDialog();
                            // A failed video upload ends the chain before anything is posted, so
                            // the cover already uploaded is never referenced by a post.
                            DialogUtil.showToast(MyUploadVideoActivity.this, R.string.upload_video_failure);
                        }
                    }
                }
                , new UploadOptions(null, null, false
                , new UpProgressHandler() {
            @Override
            public void progress(String s, double v) {
                LogUtil.i(String.valueOf(v * 100d) + "%");
            }
        }, null));
    }

    /**
     * 发送 post
     *
     * @param videoUrl      视频 URL
     * @param videoLong     视频时长
     * @param coverUrl      视频封面图片 URL
     */

    private void sendPost(@Nullable String videoUrl, @NonNull String videoLong, @Nullable String coverUrl) {
        LogUtil.i("coverUrl == " + coverUrl);
        LogUtil.i("videoUrl == " + videoUrl);
        // The metadata is posted only when both uploads produced URLs.
        if (!TextUtils.isEmpty(coverUrl) && !TextUtils.isEmpty(videoUrl)) {
            // 获取自己的 ID
            String userId = PreferenceUtil.getPreferenceString(MyUploadVideoActivity.this, "userId");
            // The request fields are the video URL, the user id from preferences, the duration
            // string, the description exactly as typed (untrimmed) and the cover URL.
            Map<String, String> map = new HashMap<>();
            map.put("videoUrl", videoUrl);
            map.put("userId", userId);
            map.put("videoLong", videoLong);
            map.put("title", video_introduce.getText().toString());
            map.put("imageUrl", coverUrl);
            new UserVideoResourceService().postVideo(map, new BaseServiceCallBack<Object>() {
                @Override
                public void onSuccess(Object o) {
                    DialogUtil.closeProgressDialog();
                    Toast.makeText(MyUploadVideoActivity.this, R.string.upload_succeed, Toast.LENGTH_SHORT).show();
                    // Only a successful post closes the upload screen. Failures leave it open so
                    // the user can submit again.
                    finish();
                }

                @Override
                public void onFailed(int responseCode, String showMessage, String detailMessage) {
                    DialogUtil.closeProgressDialog();
                    if (responseCode == ResponseCode.NOT_LOGIN_IN) {
                        Intent intent = new Intent();
                        intent.setClass(MyUploadVideoActivity.this, LoginActivity.class);
                        startActivity(intent);
                    } else {
                        DialogUtil.showToast(MyUploadVideoActivity.this, showMessage);
                    }
                }

                @Override
                public void onCancel() {
                    DialogUtil.closeProgressDialog();
                }
            });

        }

    }


    @Override
    protected void onDestroy() {
        // The cover bitmap is null if the activity finished early for lack of a path, so it is
        // checked before recycle.
        if (coverBmp != null) {
            coverBmp.recycle();
        }
        super.onDestroy();
    }
}
