/*
 * Collects a new user's avatar, nickname, gender and birthday, and then submits them. There are
 * two routes in: a phone-registration route that first creates the account, and a login route that
 * passes in an existing UserInfo. For the avatar, the user picks a gallery image or takes a photo,
 * crops it, and uploads it with a Qiniu token; the uploaded URL is stored in headImgUrl. When
 * female is selected, that URL must first pass a face-gender check. The chain is registerUser,
 * then completeInfo, then loginChat. Together they update the profile, log into chat, cache the
 * profile in preferences and open MainActivity.
 */
package com.elnovik.xiugr.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bruce.pickerview.popwindow.DatePickerPopWin;
import com.bugtags.library.Bugtags;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.elnovik.xiugr.MyApplication;
import com.elnovik.xiugr.R;
import com.elnovik.xiugr.base.Constant;
import com.elnovik.xiugr.base.PreferenceConstant;
import com.elnovik.xiugr.bean.Face.Attribute;
import com.elnovik.xiugr.bean.Face.Face;
import com.elnovik.xiugr.bean.Face.FaceReturnResult;
import com.elnovik.xiugr.bean.Face.Gender;
import com.elnovik.xiugr.bean.qiniu.QiniuTokenResult;
import com.elnovik.xiugr.bean.userresource.UserInfo;
import com.elnovik.xiugr.helpers.PathHelper;
import com.elnovik.xiugr.helpers.PreferenceHelper;
import com.elnovik.xiugr.helpers.UploadHelper;
import com.elnovik.xiugr.service.BaseServiceCallBack;
import com.elnovik.xiugr.service.FaceService;
import com.elnovik.xiugr.service.QiniuService;
import com.elnovik.xiugr.service.UserResourceService;
import com.elnovik.xiugr.utils.AndroidUtil;
import com.elnovik.xiugr.utils.DialogUtil;
import com.elnovik.xiugr.utils.LogUtil;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 完善注册用户信息Activity
 */
public class CompleteRegisterInfoActivity extends Activity implements
        View.OnClickListener {

    /**
     * View references looked up in initView. The click handlers and network callbacks use them
     * afterwards.
     */
    private RelativeLayout complete_register_back;
    private TextView first_page_textView;
    private EditText complete_register_nickname;
    private RadioButton radiobutton_man;
    private RadioButton radiobutton_woman;
    private TextView register_birthday_textview;
    private TextView complete_register_submit;
    private RoundedImageView imageView_register_icon;

    /**
     * Uploaded avatar URL. It is static, so it outlives this activity instance. While it is empty,
     * submit is refused, and once filled it is sent as photoUrl.
     */
    public static String headImgUrl = "";
    /**
     * Selected gender, kept in sync by the radio-button clicks. It is static, so a later instance
     * starts from the last choice unless the login route overwrites it.
     */
    public static int gender = 1;
    /**
     * Birthday text shown in the picker field. onPause copies the field back here, so a recreated
     * screen shows the last chosen date.
     */
    public static String birthday = "1990-08-08";

    /**
     * Nickname copied into the edit box by initData. Only the login route fills it from UserInfo.
     */
    public static String nickName = "";

    /**
     * Busy overlay. The submit click shows it, and every failure path of the submit chain hides it
     * again.
     */
    private LinearLayout complete_register_loading;
    protected ImageLoader loader = ImageLoader.getInstance();

    /**
     * Bottom sheet offering gallery, camera or cancel. initDialog builds it, and a click on the
     * avatar shows it.
     */
    private Dialog dialog;
    private View dialogContentView;

    /**
     * Request code for the crop result. It lets onActivityResult tell the crop result apart from
     * the camera and gallery results.
     */
    private static final int RESIZE_REQUEST_CODE = 2;
    /**
     * Target file the camera writes into. onActivityResult checks that it exists instead of
     * reading the returned intent.
     */
    private File cameraFile;

    /**
     * Upload token filled by getQiniuToken and read by postPhoto.
     */
    private String qiNiuToken;
    /**
     * Cropped avatar bitmap. It is kept from showResizeImage until the upload completes, when it
     * is rounded and displayed.
     */
    private Bitmap bmBitmap;
    private UploadManager uploadManager;

    /**
     * Runs the setup steps in a fixed order. initDialog must run before initEvent, because
     * initEvent looks up the buttons inside dialogContentView, which would otherwise be null.
     * initData runs last because it writes into the views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.complete_register_info);

        initView();
        initDialog();
        initEvent();

        initData();

    }

    /**
     * 初始化组件
     */
    private void initView() {

        complete_register_loading = (LinearLayout) findViewById(R.id.complete_register_loading);
        complete_register_back = (RelativeLayout) findViewById(R.id.complete_register_back);
        first_page_textView = (TextView) findViewById(R.id.first_page_textView);
        complete_register_nickname = (EditText) findViewById(R.id.complete_register_nickname);
        radiobutton_man = (RadioButton) findViewById(R.id.radiobutton_man);
        radiobutton_woman = (RadioButton) findViewById(R.id.radiobutton_woman);
        register_birthday_textview = (TextView) findViewById(R.id.register_birthday_textview);
        complete_register_submit = (TextView) findViewById(R.id.complete_register_submit);
        imageView_register_icon = (RoundedImageView) findViewById(R.id.imageView_register_icon);

    }

    /**
     * 初始化数据
     */
    private void initData() {

        // On the login route, the passed UserInfo seeds gender, avatar URL and nickname. On other
        // routes the static values from earlier instances stay, or else their defaults.
        if (getIntent().getExtras().get("from").toString()
                .equals("LoginActivity")) {
            UserInfo info = (UserInfo) getIntent().getExtras().get("userInfo");
            gender = info.getSex();
            headImgUrl = info.getPhotoUrl();
            nickName = info.getNickName();
        }

        // Any value other than MALE_INT checks the woman button, so an unexpected sex code shows
        // as female.
        if (gender == PreferenceConstant.MALE_INT) {
            radiobutton_man.setChecked(true);
            radiobutton_woman.setChecked(false);
        } else {
            radiobutton_man.setChecked(false);
            radiobutton_woman.setChecked(true);
        }
        // Loads the existing avatar only when there is a URL. An empty string skips the image
        // load.
        if (!headImgUrl.isEmpty()) {
            loader.displayImage(headImgUrl, imageView_register_icon);
        }

        complete_register_nickname.setText(nickName);
        register_birthday_textview.setText(birthday);

    }

    /**
     * 初始化事件
     */
    private void initEvent() {

        complete_register_back.setOnClickListener(this);
        first_page_textView.setOnClickListener(this);
        imageView_register_icon.setOnClickListener(this);
        register_birthday_textview.setOnClickListener(this);
        complete_register_submit.setOnClickListener(this);
        radiobutton_man.setOnClickListener(this);
        radiobutton_woman.setOnClickListener(this);

        dialogContentView.findViewById(R.id.xiangce_button).setOnClickListener(
                this);
        dialogContentView.findViewById(R.id.photonow_button)
                .setOnClickListener(this);
        dialogContentView.findViewById(R.id.choosepic_cancle)
                .setOnClickListener(this);

    }

    /**
     * Besides reporting the pause to Bugtags, saves the visible birthday into the static field so
     * initData can restore it.
     */
    protected void onPause() {
        super.onPause();
        Bugtags.onPause(this);
        birthday = register_birthday_textview.getText().toString();
    }

    /**
     * Passes every touch to Bugtags first, then dispatches it normally.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        Bugtags.onDispatchTouchEvent(this, ev);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 初始化头像设置组件
     */
    private void initDialog() {
        // Inflates the picture-source sheet and sizes its window to full width and content height.
        // The sheet slides in with the menu animation, and a touch outside closes it.
        dialogContentView = getLayoutInflater().inflate(
                R.layout.choose_picture_dialog, null);
        dialog = new Dialog(CompleteRegisterInfoActivity.this,
                R.style.transparentFrameWindowStyle);
        dialog.setContentView(dialogContentView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        // 设置显示动画
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        // Sets y to the screen height, which places the dialog window at the bottom of the screen.
        wl.y = CompleteRegisterInfoActivity.this.getWindowManager()
                .getDefaultDisplay().getHeight();
        // 以下这两句是为了保证按钮可以水平满屏
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        // 设置显示位置
        dialog.onWindowAttributesChanged(wl);
        // 设置点击外围可取消
        dialog.setCanceledOnTouchOutside(true);

    }

    /**
     * 弹出时间选择组件
     */
    private void showDateDialog() {

        // Builds a date popup with years from 1949. The chosen date description is written
        // straight into the birthday field, and completeInfo later reads the field, not the static
        // value.
        DatePickerPopWin datePickerPopWin = new DatePickerPopWin.Builder(
                CompleteRegisterInfoActivity.this,
                new DatePickerPopWin.OnDatePickedListener() {

                    @Override
                    public void onDatePickCompleted(int year, int month,
                                                    int day, String dateDesc) {
                        register_birthday_textview.setText(dateDesc);
                    }

                }).textConfirm(getResources().getString(R.string.ok))
                .textCancel(getResources().getString(R.string.cancel)).btnTextSize(16)
                .viewTextSize(25).minYear(1949).build();

        // Replaces the activity's click listener on the birthday field with one that reopens this
        // same popup. Later taps no longer reach onClick, so no new popup is built.
        register_birthday_textview.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                datePickerPopWin.showPopWin(CompleteRegisterInfoActivity.this);

            }
        });

        // Shows the popup now, for the tap that triggered this method.
        datePickerPopWin.showPopWin(CompleteRegisterInfoActivity.this);

    }

    /**
     * 第二版注册
     */
    private void registerUser() {

        // Creates the account from the extras set by the phone registration screen: phoneNumber
        // becomes userName, plus pwd and code. A missing extra makes toString throw.
        Map<String, String> map = new HashMap<String, String>();
        map.put("userName", getIntent().getExtras().get("phoneNumber")
                .toString());
        map.put("pwd", getIntent().getExtras().get("pwd").toString());
        map.put("code", getIntent().getExtras().get("code").toString());
        // The invite code is sent only when the previous screen left a non-empty one.
        if (!TextUtils.isEmpty(PhoneRegisterSecondActivity.inviteCode)) {
            map.put("inviteCode", PhoneRegisterSecondActivity.inviteCode);
        }

        // On success the returned UserInfo goes to completeInfo. On failure the server message is
        // shown and the overlay is hidden.
        new UserResourceService().postUserRegisterAndLoginNewV2(map,
                new BaseServiceCallBack<UserInfo>() {
                    @Override
                    public void onFailed(int responseCode, String showMessage,
                                         String detailMessage) {

                        DialogUtil.showToast(
                                CompleteRegisterInfoActivity.this, showMessage);
                        complete_register_loading.setVisibility(View.GONE);

                    }

                    @Override
                    public void onSuccess(UserInfo result) {

                        completeInfo(result);

                    }
                });

    }

    /**
     * 后续注册信息
     */
    private void completeInfo(final UserInfo info) {
        // Saves the auth key before the profile update is sent; loginChat saves it again after a
        // successful chat login.
        PreferenceHelper.setHeader(CompleteRegisterInfoActivity.this,
                info.getAuthKey());

        Map<String, String> map = new HashMap<String, String>();
        map.put("userId", info.getUserId());
        // The profile is read from the screen: nickname from the edit box and birthday from the
        // picker field text. Gender and photo URL come from the static fields. The key is spelled
        // nikeName in the request.
        map.put("nikeName", complete_register_nickname.getText().toString());
        map.put("gender", String.valueOf(gender));
        map.put("birthday", register_birthday_textview.getText().toString());
        map.put("photoUrl", headImgUrl);
        if (!TextUtils.isEmpty(PhoneRegisterSecondActivity.inviteCode)) {
            map.put("inviteCode", PhoneRegisterSecondActivity.inviteCode);
        }
        // The overlay is hidden on either outcome. It is hidden before the chat login starts, so
        // that login runs without the overlay.
        new UserResourceService().putUserInfo(map,
                new BaseServiceCallBack<Object>() {
                    @Override
                    public void onFailed(int responseCode, String showMessage,
                                         String detailMessage) {

                        DialogUtil.showToast(
                                CompleteRegisterInfoActivity.this, showMessage);

                        complete_register_loading.setVisibility(View.GONE);

                    }

                    @Override
                    public void onSuccess(Object result) {
                        complete_register_loading.setVisibility(View.GONE);

                        loginChat(info);

                    }
                });

    }

    /**
     * 登陆Chat服务器
     */
    private void loginChat(final UserInfo info) {

        // Logs into chat with the user ID from the server and a fixed password constant. Only on
        // success does anything get written to preferences.
        EMChatManager.getInstance().login(info.getUserId(), "CHAT_PASSWORD",
                new EMCallBack() {

                    @Override
                    public void onSuccess() {

                        // Loads groups and conversations into memory before the main screen opens.
                        EMGroupManager.getInstance().loadAllGroups();
                        EMChatManager.getInstance().loadAllConversations();
                        LogUtil.d("登陆聊天服务器成功！");

                        // Caches the profile locally. Server fields come from UserInfo, while sex,
                        // nickname and photo URL come from this screen's values.
                        PreferenceHelper.setKeynum(
                                CompleteRegisterInfoActivity.this,
                                info.getKeyNum());
                        PreferenceHelper.setGoldnum(
                                CompleteRegisterInfoActivity.this,
                                info.getGoldNum());

                        PreferenceHelper.setHeader(
                                CompleteRegisterInfoActivity.this,
                                info.getAuthKey());
                        PreferenceHelper.setSex(
                                CompleteRegisterInfoActivity.this, gender);
                        PreferenceHelper.setNickname(
                                CompleteRegisterInfoActivity.this,
                                complete_register_nickname.getText().toString());
                        PreferenceHelper.setPhotoUrl(
                                CompleteRegisterInfoActivity.this, headImgUrl);
                        PreferenceHelper.setUserId(
                                CompleteRegisterInfoActivity.this,
                                info.getUserId());
                        PreferenceHelper
                                .setWhetherFirstLogin(
                                        CompleteRegisterInfoActivity.this,
                                        info.getWhetherFirstLogin());
                        PreferenceHelper.setAge(
                                CompleteRegisterInfoActivity.this, info.getAge());
                        PreferenceHelper.setViplevel(
                                CompleteRegisterInfoActivity.this, info.getVipLevel());
                        PreferenceHelper.setIsVerified(
                                CompleteRegisterInfoActivity.this, info.getIsVerified());
                        PreferenceHelper.setSignature(
                                CompleteRegisterInfoActivity.this, info.getSignature());

                        // Opens MainActivity but does not finish this activity, so it stays in the
                        // back stack.
                        Intent i = new Intent();
                        i.setClass(CompleteRegisterInfoActivity.this,
                                MainActivity.class);
                        startActivity(i);
                    }

                    @Override
                    public void onProgress(int progress, String status) {

                    }

                    // On a chat login failure, the profile update has already succeeded. The
                    // overlay is hidden again and a retry message is shown.
                    @Override
                    public void onError(int code, String message) {
                        LogUtil.d("登陆聊天服务器失败！");
                        complete_register_loading.setVisibility(View.GONE);
                        Toast.makeText(CompleteRegisterInfoActivity.this,
                                "连接失败，请稍后重试！", Toast.LENGTH_SHORT).show();
                    }
                });

    }

    /**
     * Dispatches all click targets by view ID, including the three buttons inside the picture
     * dialog. Each dialog button closes the sheet before it acts.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.imageView_register_icon:

                dialog.show();

                break;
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
            case R.id.complete_register_back:
                finish();
                break;
            // The radio buttons set gender directly. The server only learns the value on submit.
            case R.id.radiobutton_man:
                gender = PreferenceConstant.MALE_INT;
                break;
            case R.id.radiobutton_woman:
                gender = PreferenceConstant.FEMALE_INT;
                break;
            case R.id.register_birthday_textview:

                showDateDialog();

                break;
            case R.id.complete_register_submit:

                // Submit needs a nickname that is not blank after trimming, and an uploaded
                // avatar. For example, a nickname of three spaces is refused with a toast.
                if (!complete_register_nickname.getText().toString().trim()
                        .equals("") && !headImgUrl.equals("")) {
                    complete_register_loading.setVisibility(View.VISIBLE);

                    // Female users go through the face check first, which continues to the same
                    // two routes once it passes. Other users skip the check: the phone route
                    // registers first, and any other route updates the passed UserInfo directly.
                    if (gender == PreferenceConstant.FEMALE_INT) {

                        checkImage();

                    } else if (getIntent().getExtras().get("from").toString()
                            .equals("PhoneRegisterSecondActivity")) {
                        registerUser();
                    } else {
                        UserInfo info = (UserInfo) getIntent().getExtras().get(
                                "userInfo");
                        completeInfo(info);
                    }

                } else {
                    Toast.makeText(this, "头像和昵称不能为空!", Toast.LENGTH_SHORT)
                            .show();
                }

                break;
            default:
                break;
        }

    }

    /**
     * 从相机选取图片
     */
    public void selectPicFromCamera() {
        // Without external storage there is nowhere to write the photo, so the method stops after
        // a toast.
        if (!AndroidUtil.sdcardExist()) {
            String st = getResources().getString(R.string.sd_card_does_not_exist);
            Toast.makeText(getApplicationContext(), st, Toast.LENGTH_SHORT).show();
            return;
        }

        // The file name joins the app user name and the current time in milliseconds, so each
        // capture gets a new file under the cache path.
        cameraFile = new File(PathHelper.getCachePath(), MyApplication.getInstance()
                .getUserName() + System.currentTimeMillis() + ".jpg");
        // The camera writes the full image into cameraFile through EXTRA_OUTPUT, and the result is
        // read from that file.
        startActivityForResult(
                new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(
                        MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile)), Constant.REQUEST_CODE_CAMERA);

    }

    /**
     * 从图库中选取图片
     */
    public void selectPicFromLocal() {
        Intent intent;
        // Below API 19, a generic content request for image types is used. From API 19 on, the
        // system picker over external images is used.
        if (Build.VERSION.SDK_INT < 19) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");

        } else {
            intent = new Intent(
                    Intent.ACTION_PICK,
                    android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        }
        startActivityForResult(intent, Constant.REQUEST_CODE_LOCAL);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Ignores cancelled or failed results, but still passes every result on to the superclass.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // The crop step returns the bitmap in its extras, so only a non-null intent is
                // handled.
                case RESIZE_REQUEST_CODE:
                    if (data != null) {
                        showResizeImage(data);
                    }
                    break;

                case Constant.REQUEST_CODE_CAMERA: // 拍照
                    // The camera result is taken from the file, not from data. A missing file is
                    // reported as a failure to get the image.
                    if (cameraFile != null && cameraFile.exists()) {
                        Uri uri = Uri.fromFile(cameraFile);
                        cutBitmap(uri);
                    } else {
                        Toast.makeText(this, "获取图片失败", Toast.LENGTH_SHORT).show();
                    }
                    break;

                // A gallery pick returns the chosen image's Uri in data. It is cropped like a
                // camera photo.
                case Constant.REQUEST_CODE_LOCAL:
                    if (data != null) {
                        Uri uri = data.getData();
                        if (uri != null) {
                            cutBitmap(uri);
                        }
                    }

                    break;
                default:
                    break;
            }

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * resize的bitmap
     *
     * @param picdata
     */
    private void showResizeImage(Intent picdata) {

        // Reads the bitmap that the crop step returned under the key data, as requested by
        // return-data. With no extras, nothing is uploaded.
        Bundle extras = picdata.getExtras();
        if (extras != null) {
            bmBitmap = extras.getParcelable("data");

            getQiniuToken();

        }
    }

    /**
     * Fetches an upload token and starts the upload only after it arrives. A failure only shows a
     * toast, and the avatar stays unchanged.
     */
    private void getQiniuToken() {
        new QiniuService().getQiniuToken(new BaseServiceCallBack<QiniuTokenResult>() {
            @Override
            public void onFailed(int responseCode, String showMessage, String detailMessage) {
                DialogUtil.showToast(CompleteRegisterInfoActivity.this, showMessage);
            }

            @Override
            public void onSuccess(QiniuTokenResult qiniuTokenResult) {
                qiNiuToken = qiniuTokenResult.getToken();

                postPhoto();
            }
        });
    }

    /**
     * 上传到七牛
     */
    private void postPhoto() {
        // Uploads the cropped bitmap as bytes under a newly generated .jpg key. The key is used
        // again to build the public URL.
        uploadManager = new UploadManager();
        String key = UploadHelper.generateKey(".jpg");
        uploadManager.put(UploadHelper.Bitmap2Bytes(bmBitmap), key, qiNiuToken, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject res) {
                // On a failed upload, the method returns before headImgUrl changes, so the earlier
                // avatar, or none, still applies at submit.
                if (!info.isOK()) {
                    DialogUtil.showToast(CompleteRegisterInfoActivity.this, "上传失败");
                    return;
                }
                // Builds the avatar URL from a fixed image host and the returned key. Submit and
                // the face check use this URL.
                headImgUrl = "http://img-cdn.example/" + key;
                //设置图像圆角
                Bitmap photo = toRoundCorner(bmBitmap, 90);
                // Shows the rounded copy locally instead of reloading the uploaded image.
                Drawable drawable = new BitmapDrawable(photo);
                imageView_register_icon.setImageDrawable(drawable);
            }
        }, null);

    }

    /**
     * 检验图片
     */
    private void checkImage() {

        // Sends the uploaded avatar URL to the face service. Only a first detected face whose
        // gender value is Female lets registration continue.
        new FaceService().getFace(headImgUrl,
                new BaseServiceCallBack<FaceReturnResult>() {
                    @Override
                    public void onSuccess(FaceReturnResult result) {
                        try {
                            // An empty face list, a missing attribute or a null field all throw
                            // here. The catch treats them as a rejected photo.
                            Face face = result.getFace().get(0);
                            Attribute attribute = face.getAttribute();

                            // This local gender is the detected face gender and hides the static
                            // selection field inside this block.
                            Gender gender = attribute.getGender();

                            if (gender.getValue().equals("Female")) {
                                if (getIntent().getExtras().get("from")
                                        .toString()
                                        .equals("PhoneRegisterSecondActivity")) {
                                    registerUser();
                                } else {
                                    UserInfo info = (UserInfo) getIntent()
                                            .getExtras().get("userInfo");
                                    completeInfo(info);
                                }

                            } else {
                                complete_register_loading
                                        .setVisibility(View.GONE);
                                Toast.makeText(
                                                CompleteRegisterInfoActivity.this,
                                                "图片不合格,请上传个人正面照!",
                                                Toast.LENGTH_SHORT).show();
                            }

                        } catch (Exception e) {
                            // Any exception gets the same response as a non-female face: the
                            // overlay is hidden and the user is asked for a frontal personal
                            // photo.
                            complete_register_loading.setVisibility(View.GONE);
                            Toast.makeText(CompleteRegisterInfoActivity.this,
                                    "图片不合格,请上传个人正面照!", Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }

                    @Override
                    public void onFailed(int responseCode, String showMessage,
                                         String detailMessage) {
                        // When the face service request itself fails, only the overlay is hidden;
                        // no message is shown.
                        complete_register_loading.setVisibility(View.GONE);

                    }
                });

    }

    /**
     * 设置图片的圆角大小
     */
    public Bitmap toRoundCorner(Bitmap bitmap, int pixels) {
        // Draws an opaque rounded rectangle of the bitmap's size, then draws the bitmap over it.
        // Pixels outside the rounded corners stay transparent. For example, the 150 by 150 crop
        // called with 90 uses a corner radius of 90, which exceeds half the side, 75.
        Bitmap output = Bitmap
                .createBitmap(bitmap.getWidth(), bitmap.getHeight(),
                        Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        // The fill color only supplies opaque alpha for the mask. Under SRC_IN, the bitmap's own
        // colors replace it.
        int color = 0xff424242;
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF rectF = new RectF(rect);
        float roundPx = pixels;

        paint.setAntiAlias(true);
        // Clears the canvas to fully transparent, so the areas outside the corners start
        // transparent.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        // SRC_IN keeps the bitmap only where the rounded rectangle was drawn, and takes the alpha
        // from that rectangle.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return output;

    }

    /**
     * Asks the device's crop activity for a square cut of the image. The result comes back under
     * RESIZE_REQUEST_CODE and is handled by showResizeImage.
     */
    private void cutBitmap(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // Aspect 1 to 1 and a 150 by 150 output, scaled up if the source is smaller. Face
        // detection is turned off.
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        intent.putExtra("noFaceDetection", true);
        // Asks for the cropped bitmap inside the result intent rather than in a file, which is why
        // showResizeImage reads the extras.
        intent.putExtra("return-data", true);
        startActivityForResult(intent, RESIZE_REQUEST_CODE);

    }

    /**
     * Pairs with onPause so Bugtags sees each resume of this screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Bugtags.onResume(this);
    }

}
