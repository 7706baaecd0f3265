/*
 * Lets a user set a title and a cover image, then open a live room. The cover is picked from the
 * gallery or the camera through a bottom dialog, cropped to a 150x150 square, and uploaded with a
 * Qiniu token; its URL is kept in the static liveImgUrl. Submitting posts the title, cover URL and
 * user id to LiveRoomInfoService. A room that is already live prompts the user to re-enter it or
 * to create it anew with isCreate; otherwise LiveAnchorActivity starts with the room's ids and
 * bean, and this screen finishes. The picture flow is a chain of activity results: camera or
 * gallery, then crop, then token, then upload.
 */
package com.elnovik.xiugr.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bugtags.library.Bugtags;
import com.elnovik.live.activity.LiveAnchorActivity;
import com.elnovik.xiugr.MyApplication;
import com.elnovik.xiugr.R;
import com.elnovik.xiugr.base.Constant;
import com.elnovik.xiugr.base.ResponseCode;
import com.elnovik.xiugr.bean.LiveRoomInfo.LiveRoomInfoBean;
import com.elnovik.xiugr.bean.qiniu.QiniuTokenResult;
import com.elnovik.xiugr.helpers.PathHelper;
import com.elnovik.xiugr.helpers.PreferenceHelper;
import com.elnovik.xiugr.helpers.UploadHelper;
import com.elnovik.xiugr.service.BaseServiceCallBack;
import com.elnovik.xiugr.service.LiveRoomInfoService;
import com.elnovik.xiugr.service.QiniuService;
import com.elnovik.xiugr.utils.AndroidUtil;
import com.elnovik.xiugr.utils.DialogUtil;
import com.elnovik.xiugr.utils.LogUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class OpenLiveActivity extends Activity implements View.OnClickListener {


    // 加载图片
    protected ImageLoader loader = ImageLoader.getInstance();
    private RelativeLayout open_live_back;
    private TextView open_live_submit;
    private ImageView open_live_img;
    private LinearLayout open_live_loading;
    private EditText live_title_edit;
    private View dialogContentView;
    private Dialog dialog;
    private InputMethodManager manager;
    /**
     * Static, so the cover URL outlives this activity being finished and re-created within the
     * same process. initData reads the saved profile photo URL only while this is still empty, so
     * a cover uploaded earlier wins on later visits.
     */
    private static String liveImgUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.open_live_layout);
        // initViews must run before initData, which draws into open_live_img. initDialog must run
        // before initEvents, which looks up buttons inside dialogContentView. Swapping either pair
        // dereferences a null field.
        initViews();
        initData();
        initDialog();
        initEvents();
    }

    private void initViews() {
        manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        open_live_loading = (LinearLayout) findViewById(R.id.open_live_loading);
        open_live_back = (RelativeLayout) findViewById(R.id.open_live_back);
        open_live_img = (ImageView) findViewById(R.id.open_live_img);
        open_live_submit = (TextView) findViewById(R.id.open_live_submit);
        live_title_edit = (EditText) findViewById(R.id.live_title_edit);
        live_title_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The submit button works only while the title is non-empty. Clearing the text
                // removes its listener and greys it out, and each non-empty edit installs a fresh
                // listener that shows the spinner and sends the request without isCreate.
                if (s.toString().length() == 0) {
                    open_live_submit.setOnClickListener(null);
                    open_live_submit.setBackgroundResource(R.drawable.btn_unclickable);
                } else {
                    open_live_submit.setBackgroundResource(R.drawable.wechat_login_bg);
                    open_live_submit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            open_live_loading.setVisibility(View.VISIBLE);
                            checkAndOpenLive(false);
                        }
                    });
                }
            }
        });
    }

    /**
     * Activity.onTouchEvent is reached only by touches that no view consumed, so tapping empty
     * screen space hides the soft keyboard on ACTION_DOWN. The null checks cover having no focused
     * view, or a view with no window token.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Falls back to the stored profile photo only when no cover has been set in this process; an
     * empty result leaves the image view's default picture.
     */
    private void initData() {
        if (liveImgUrl.equals("")) {
            liveImgUrl = PreferenceHelper.getPhotoUrl(this);
            LogUtil.d("liveImgUrl == " + liveImgUrl);
        }
        if(!TextUtils.isEmpty(liveImgUrl)){
            loader.displayImage(liveImgUrl, open_live_img);
        }
    }

    private void initEvents() {
        open_live_img.setOnClickListener(this);
        open_live_back.setOnClickListener(this);
        dialogContentView.findViewById(R.id.xiangce_button).setOnClickListener(this);
        dialogContentView.findViewById(R.id.photonow_button).setOnClickListener(this);
        dialogContentView.findViewById(R.id.choosepic_cancle).setOnClickListener(this);

    }

    /**
     * Sends the room request, and isCreate true adds the isCreate flag to it. The cover sent is
     * whatever liveImgUrl holds at that moment, so an upload still in flight is not included.
     */
    private void checkAndOpenLive(final boolean isCreate) {
        Map<String, String> map = new HashMap<>();
        map.put("liveTitle", live_title_edit.getText().toString());
        map.put("backGroundUrl", liveImgUrl);
        map.put("userId", PreferenceHelper.getUserId(this));
        if (isCreate) {
            map.put("isCreate", "true");
        }
        new LiveRoomInfoService().postLiveRoomInfo(map, new BaseServiceCallBack<LiveRoomInfoBean>() {
            @Override
            public void onSuccess(LiveRoomInfoBean roomInfo) {
                open_live_loading.setVisibility(View.GONE);
                // An already running room goes to the choice dialog instead of launching.
                // Otherwise the anchor screen gets the chat room id, the log id, the dynamic key
                // under VENDOR_KEY and the whole bean, and this activity finishes so Back does not
                // return here.
                if (roomInfo.isLiving()) {
                    showDialog(roomInfo);
                } else {
                    Intent intent = new Intent(OpenLiveActivity.this, LiveAnchorActivity.class);
                    intent.putExtra("CHATROOM_ID", roomInfo.getChatRoomId());
                    intent.putExtra("LIVE_ROOM_LOG_ID", roomInfo.getLiveRoomLogId());
                    intent.putExtra("VENDOR_KEY", roomInfo.getDynamicKey());
                    intent.putExtra("LIVE_ROOM_INFO_BEAN", roomInfo);
                    startActivity(intent);
                    OpenLiveActivity.this.finish();
                }
            }

            @Override
            public void onFailed(int responseCode, String showMessage, String detailMessage) {
                open_live_loading.setVisibility(View.GONE);
                // When not logged in, LoginActivity opens and this screen stays on the stack; any
                // other failure shows the server's showMessage.
                if (responseCode == ResponseCode.NOT_LOGIN_IN) {
                    Intent intent = new Intent();
                    intent.setClass(OpenLiveActivity.this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(OpenLiveActivity.this, showMessage, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * onCancel enters the existing room with the same extras as the normal launch, while onOk
     * repeats the request with isCreate set. If that request again reports a live room, this
     * dialog appears again.
     */
    private void showDialog(final LiveRoomInfoBean roomInfo) {
        DialogUtil.showDialog(this, -1, "提示", "你已开启直播,是否重新开启?", "重新开启",
                "进入直播间", new DialogUtil.DialogCallback() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        Intent intent = new Intent(OpenLiveActivity.this, LiveAnchorActivity.class);
                        intent.putExtra("CHATROOM_ID", roomInfo.getChatRoomId());
                        intent.putExtra("LIVE_ROOM_LOG_ID", roomInfo.getLiveRoomLogId());
                        intent.putExtra("VENDOR_KEY", roomInfo.getDynamicKey());
                        intent.putExtra("LIVE_ROOM_INFO_BEAN", roomInfo);
                        startActivity(intent);
                        OpenLiveActivity.this.finish();
                    }

                    @Override
                    public void onOk(DialogInterface dialog) {
                        checkAndOpenLive(true);
                    }

                    @Override
                    public void onItemSelect(DialogInterface dialog, int item) {

                    }
                });
    }

    /**
     * Builds the cover picker once per activity; later it is only shown or dismissed. Setting y to
     * the display height, with full width and wrapped height, places the window at the bottom of
     * the screen with the given animation style. Touching outside cancels it.
     */
    private void initDialog() {
        dialogContentView = getLayoutInflater().inflate(R.layout.choose_picture_dialog, null);
        dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
        dialog.setContentView(dialogContentView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        //显示动画位置
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        wl.y = getWindowManager().getDefaultDisplay().getHeight();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.onWindowAttributesChanged(wl);
        dialog.setCanceledOnTouchOutside(true);
    }

    @Override
    public void onClick(View v) {
        // One handler serves the cover image, the back view and the three dialog buttons. Each
        // dialog choice dismisses the dialog before starting its picker.
        switch (v.getId()) {
            case R.id.xiangce_button:
                dialog.dismiss();
                selectPicFromLocal();
                break;
            case R.id.photonow_button:
                dialog.dismiss();
                selectPicFromCamera();
                break;
            case R.id.choosepic_cancle:
                dialog.dismiss();
                break;
            case R.id.open_live_back:
                this.finish();
                break;
            case R.id.open_live_img:
                dialog.show();
                // Records an analytics event on each tap of the cover, before any picture is
                // chosen.
                MobclickAgent.onEvent(this, "changeCoverBtn");
                break;
        }
    }

    /**
     * Set by selectPicFromCamera and checked again in onActivityResult. The photo is found through
     * this file rather than through the returned Intent.
     */
    private File cameraFile;

    public void selectPicFromCamera() {
        // Without external storage the capture is abandoned with a toast, before any file or
        // intent is made.
        if (!AndroidUtil.sdcardExist()) {
            String st = getResources().getString(R.string.sd_card_does_not_exist);
            Toast.makeText(getApplicationContext(), st, Toast.LENGTH_SHORT).show();
            return;
        }
        // The name is the user name plus the current milliseconds; for example, user name abc at
        // 1000 ms gives abc1000.jpg, so successive shots get distinct files.
        cameraFile = new File(PathHelper.getCachePath(), MyApplication.getInstance().getUserName() + System.currentTimeMillis() + ".jpg");
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, Uri
                .fromFile(cameraFile)), Constant.REQUEST_CODE_CAMERA);
    }

    public void selectPicFromLocal() {
        Intent intent;
        if (Build.VERSION.SDK_INT < 19) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");

        } else {
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        }
        startActivityForResult(intent, Constant.REQUEST_CODE_LOCAL);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled. Cancelled picks or crops skip the switch and go
        // straight to super.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case Constant.REQUEST_CODE_CAMERA:
                    // A missing file means the camera wrote no photo, which is reported with a
                    // toast.
                    if (cameraFile != null && cameraFile.exists()) {
                        Uri uri = Uri.fromFile(cameraFile);
                        cutBitmap(uri);
                    } else {
                        Toast.makeText(this, "获取图片失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case Constant.REQUEST_CODE_LOCAL:
                    if (data != null) {
                        Uri uri = data.getData();
                        if (uri != null) {
                            cutBitmap(uri);
                        }
                    }
                    break;
                // The crop result carries its bitmap in the extras because cutBitmap asks for
                // return-data.
                case RESIZE_REQUEST_CODE:
                    if (data != null) {
                        showResizeImage(data);
                    }
                    break;
                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Request code of the crop step, matched in onActivityResult alongside the two Constant codes.
     */
    private static final int RESIZE_REQUEST_CODE = 2;

    private void showResizeImage(Intent data) {
        Bundle extras = data.getExtras();
        if (extras != null) {
            // Keeps the cropped bitmap in a field so postPhoto can read it after the asynchronous
            // token call. The spinner shown here is hidden by a token failure or by upload
            // completion.
            bmBitmap = extras.getParcelable("data");
            open_live_loading.setVisibility(View.VISIBLE);
            getQiniuToken();
        }
    }

    /**
     * Fetches an upload token; only success continues to postPhoto, so an upload never starts
     * without a token.
     */
    private void getQiniuToken() {
        new QiniuService().getQiniuToken(new BaseServiceCallBack<QiniuTokenResult>() {
            @Override
            public void onFailed(int responseCode, String showMessage, String detailMessage) {
                open_live_loading.setVisibility(View.GONE);
                DialogUtil.showToast(OpenLiveActivity.this, showMessage);
            }

            @Override
            public void onSuccess(QiniuTokenResult qiniuTokenResult) {
                qiNiuToken = qiniuTokenResult.getToken();
                postPhoto();
            }
        });
    }

    private String qiNiuToken;
    private Bitmap bmBitmap;
    private UploadManager uploadManager;

    private void postPhoto() {
        // Creates a new UploadManager for each upload. The key from UploadHelper, ending in .jpg,
        // names the stored object, the bitmap is converted to bytes for the put, and the last null
        // argument passes no upload options.
        uploadManager = new UploadManager();
        final String key = UploadHelper.generateKey(".jpg");
        uploadManager.put(UploadHelper.Bitmap2Bytes(bmBitmap), key, qiNiuToken, new UpCompletionHandler() {
            @Override
            public void complete(String s, ResponseInfo responseInfo, JSONObject jsonObject) {
                // This runs on every completion. On success the URL is built from the returned key
                // s, and the preview shows the local bitmap rather than the uploaded file.
                open_live_loading.setVisibility(View.GONE);
                // On failure liveImgUrl keeps its previous value, so the room is opened with the
                // old cover.
                if (!responseInfo.isOK()) {
                    DialogUtil.showToast(OpenLiveActivity.this, R.string.upload_picture_failure);
                    return;
                }
                // Assigning the static field makes this cover what checkAndOpenLive sends next and
                // what initData shows on later visits in the same process.
                liveImgUrl = "http://media-cdn.example/" + s;
                Drawable drawable = new BitmapDrawable(bmBitmap);
                open_live_img.setImageDrawable(drawable);
            }
        }, null);
    }

    /**
     * Asks a crop activity for a 1:1 region scaled to 150x150, scaling up smaller pictures and
     * skipping face detection. The bitmap itself comes back in the result extras rather than as a
     * file, under RESIZE_REQUEST_CODE.
     */
    private void cutBitmap(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, RESIZE_REQUEST_CODE);
    }

    /**
     * The page start and end for sendLivePage are paired across onResume and onPause, alongside
     * the Bugtags and MobclickAgent session hooks.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Bugtags.onResume(this);
        MobclickAgent.onPageStart("sendLivePage");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Bugtags.onPause(this);
        MobclickAgent.onPageEnd("sendLivePage");
        MobclickAgent.onPause(this);
    }

    /**
     * Every touch passes to Bugtags first; the return value still comes from normal dispatch.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        Bugtags.onDispatchTouchEvent(this, event);
        return super.dispatchTouchEvent(event);
    }

}
