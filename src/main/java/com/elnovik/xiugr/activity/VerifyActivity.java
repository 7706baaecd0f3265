/*
 * Lets the user record a verification video, upload it, and submit its address to the account
 * service. Tapping the placeholder opens the recorder. A returned file path leads to a token
 * request and then an upload under a generated key. A successful upload stores the URL in videoUrl
 * and replaces the placeholder with a cropped cover frame. The play icon opens the full-screen
 * player with videoUrl, and submit posts videoUrl with the stored user id. When the token or
 * submit call reports an expired login, the login screen opens; other failures show the server's
 * message.
 */
package com.elnovik.xiugr.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bugtags.library.Bugtags;
import com.elnovik.xiugr.R;
import com.elnovik.xiugr.base.ResponseCode;
import com.elnovik.xiugr.bean.qiniu.QiniuTokenResult;
import com.elnovik.xiugr.helpers.PreferenceHelper;
import com.elnovik.xiugr.service.AccountService;
import com.elnovik.xiugr.service.BaseServiceCallBack;
import com.elnovik.xiugr.service.QiniuService;
import com.elnovik.xiugr.utils.DialogUtil;
import com.elnovik.xiugr.utils.LogUtil;
import com.elnovik.xiugr.utils.VideoUtils;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/**
 * 认证视频页面
 */
public class VerifyActivity extends Activity implements View.OnClickListener {

    private RelativeLayout apply_vertify_back;
    private ImageView default_vertify_img, thum_vertify_img,pause_icon_img;
    private TextView vertify_submit_textView;
    private FrameLayout verity_video_layout;
    /**
     * Request code that ties the recorder's result to onActivityResult.
     */
    private final static int TAKE_VIDEO_CODE = 11;
    private UploadManager uploadManager;
    private Bitmap bitmap = null;
    /**
     * Assigned only after a successful upload; until then it is null.
     */
    private String videoUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initEvent();
    }

    private void initView(){
        setContentView(R.layout.vertify_layout);
        apply_vertify_back = (RelativeLayout) findViewById(R.id.apply_vertify_back);
        thum_vertify_img = (ImageView) findViewById(R.id.thum_vertify_img);
        default_vertify_img = (ImageView) findViewById(R.id.default_vertify_img);
        vertify_submit_textView = (TextView) findViewById(R.id.vertify_submit_textView);
        verity_video_layout = (FrameLayout) findViewById(R.id.verity_video_layout);
        pause_icon_img = (ImageView) findViewById(R.id.pause_icon_img);
    }

    private void initEvent(){
        apply_vertify_back.setOnClickListener(this);
        default_vertify_img.setOnClickListener(this);
        vertify_submit_textView.setOnClickListener(this);
        pause_icon_img.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // One Intent serves every click; only the play and record branches use it.
        Intent intent = new Intent();
        switch (v.getId()){
            case R.id.apply_vertify_back:
                finish();
                break;
            case R.id.pause_icon_img:
                intent.putExtra("videoUrl",videoUrl);
                intent.setClass(this,ShowVideoDetailActivity.class);
                startActivity(intent);
                break;
            case R.id.default_vertify_img:
                intent.setClass(this,VideoRecorderActivity.class);
                startActivityForResult(intent, TAKE_VIDEO_CODE);
                break;
            case R.id.vertify_submit_textView:
                submit();
                break;
        }
    }

    private void submit(){
        String userId = PreferenceHelper.getUserId(this);
        new AccountService().postAccountVideo(userId, videoUrl, new BaseServiceCallBack<Object>() {
            @Override
            public void onSuccess(Object o) {
                DialogUtil.showToast(VerifyActivity.this, getResources().getString(R.string.verfity_video_post_success));
                // A successful submit closes the screen.
                finish();
            }

            @Override
            public void onFailed(int responseCode, String showMessage, String detailMessage) {
                // 1001: login expired, go back to login
                if (responseCode == ResponseCode.NOT_LOGIN_IN){
                    Intent intent = new Intent();
                    intent.setClass(VerifyActivity.this, LoginActivity.class);
                    startActivity(intent);
                }else{
                    DialogUtil.showToast(VerifyActivity.this,showMessage);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == TAKE_VIDEO_CODE && data != null){
            // The recorder returns the file path under the "path" extra; an empty or missing path
            // leaves the screen unchanged.
            String path = (String) data.getCharSequenceExtra("path");
            if (!TextUtils.isEmpty(path)){
                getQiniuToken(path);
            }
        }
    }

    /**
     * First of two asynchronous steps; path is final so the callback can hand it on to the upload.
     */
    private void getQiniuToken(final String path){
        new QiniuService().getQiniuToken(new BaseServiceCallBack<QiniuTokenResult>() {
            @Override
            public void onSuccess(QiniuTokenResult qiniuTokenResult) {
                // The token from the server authorises the upload that follows.
                postVideo(qiniuTokenResult.getToken(), path);
            }

            @Override
            public void onFailed(int responseCode, String showMessage, String detailMessage) {
                if (responseCode == ResponseCode.NOT_LOGIN_IN){
                    Intent intent = new Intent();
                    intent.setClass(VerifyActivity.this, LoginActivity.class);
                    startActivity(intent);
                }else{
                    DialogUtil.showToast(VerifyActivity.this, showMessage);
                }
            }
        });
    }

    private void postVideo(String qiniuToken,final String videoPath) {
        // A new UploadManager is made for each upload.
        uploadManager = new UploadManager();
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yy-MM-dd_hh:mm:ss");
        String suffix = "";
        // r runs from 1 to 10, so each of the six picks adds one or two digits and the suffix is 6
        // to 12 digits long.
        for (int i = 0; i < 6; i++) {
            int r = (int) (Math.random() * 10) + 1;
            suffix = suffix + String.valueOf(r);
        }
        String fileKey = sDateFormat.format(new Date());
        // The key is the formatted current time, then the random suffix, then ".mp4".
        fileKey = fileKey.trim() + suffix + ".mp4";
        File videoFile = new File(videoPath);
        // The final null passes no extra upload options.
        uploadManager.put(videoFile, fileKey, qiniuToken, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                // A failed upload shows a toast and keeps no URL. The cover frame is taken from the
                // local file, not the uploaded copy; a failure there is only logged, and the
                // placeholder stays visible.
                if (!info.isOK()) {
                    DialogUtil.showToast(VerifyActivity.this, R.string.upload_video_failure);
                    return;
                }
                try {
                    // The stored address is a fixed prefix plus the key that the upload reports.
                    videoUrl = "http://media.example/" + key;
                    bitmap = VideoUtils.generateCover(videoPath);
                    BitmapDrawable bd = new BitmapDrawable(getChopImage(bitmap));
                    // The cropped frame is set as the thumbnail's background.
                    thum_vertify_img.setBackgroundDrawable(bd);
                    verity_video_layout.setVisibility(View.VISIBLE);
                    default_vertify_img.setVisibility(View.GONE);
                } catch (Exception e) {
                    LogUtil.e("", e);
                }
            }
        }, null);
    }

    /**
     * Crops a region as wide as the shorter side and half as tall, whose start is offset along the
     * longer side; for example, w=1280 and h=720 give retX=280, retY=0 and a 720x360 region.
     */
    public static Bitmap getChopImage(Bitmap bm) {
        int w = bm.getWidth();
        int h = bm.getHeight();
        // The offset stays 0 along the shorter side.
        int retX = 0;
        int retY = 0;
        if (w > h) {
            retX = (w - h) / 2;
        } else {
            // A square image also lands here, with retY 0. A portrait frame of w=720 and h=1280
            // gives retY=280 and a 720x360 region.
            retY = (h - w) / 2;
        }
        // The null matrix and false filter copy the pixels without scaling.
        return Bitmap.createBitmap(bm, retX, retY, Math.min(w, h), Math.min(w, h) / 2, null, false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Bugtags.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Bugtags.onPause(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        Bugtags.onDispatchTouchEvent(this, ev);
        return super.dispatchTouchEvent(ev);
    }
}
