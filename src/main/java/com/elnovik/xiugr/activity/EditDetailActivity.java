/*
 * Lets the signed-in user edit their profile: avatar, up to five extra pictures, nickname,
 * signature and birthday. onCreate builds the views and the picture-source dialog, requests the
 * profile and then wires click listeners. When the profile arrives, its fields fill the views, and
 * a handler message then triggers the picture slots and the birthday picker. A chosen image goes
 * from camera or gallery to a crop, then a token request, then the upload in postPhoto. The
 * uploaded key's URL then becomes the avatar, saved through changeInfo, or is added to or replaces
 * a picture slot in updateImg. The fields from and clickIndex, set when a slot is tapped, carry
 * the target through this asynchronous chain, and server-side changes post refresh events over
 * EventBus.
 */
package com.elnovik.xiugr.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.badoo.mobile.util.WeakHandler;
import com.bruce.pickerview.popwindow.DatePickerPopWin;
import com.bugtags.library.Bugtags;
import com.elnovik.xiugr.MyApplication;
import com.elnovik.xiugr.R;
import com.elnovik.xiugr.base.Constant;
import com.elnovik.xiugr.base.PreferenceConstant;
import com.elnovik.xiugr.base.ResponseCode;
import com.elnovik.xiugr.bean.Face.Attribute;
import com.elnovik.xiugr.bean.Face.Face;
import com.elnovik.xiugr.bean.Face.FaceReturnResult;
import com.elnovik.xiugr.bean.Face.Gender;
import com.elnovik.xiugr.bean.account.PictureAddResult;
import com.elnovik.xiugr.bean.account.UpdateUserInfo;
import com.elnovik.xiugr.bean.account.UserInfo;
import com.elnovik.xiugr.bean.account.UserPicture;
import com.elnovik.xiugr.bean.account.UserPictureResult;
import com.elnovik.xiugr.bean.qiniu.QiniuTokenResult;
import com.elnovik.xiugr.event.AvatarChangedEvent;
import com.elnovik.xiugr.event.PersonDetailActivityRefreshRequest;
import com.elnovik.xiugr.helpers.MyDisplayImageOptions;
import com.elnovik.xiugr.helpers.PreferenceHelper;
import com.elnovik.xiugr.service.AccountService;
import com.elnovik.xiugr.service.BaseServiceCallBack;
import com.elnovik.xiugr.service.FaceService;
import com.elnovik.xiugr.service.QiniuService;
import com.elnovik.xiugr.utils.CommonUtils;
import com.elnovik.xiugr.utils.CompatibilityUtils;
import com.elnovik.xiugr.utils.IntentUtils;
import com.elnovik.xiugr.utils.LogUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Serves as the single click listener for every tappable view and dialog button here, dispatching
 * on the view id in onClick.
 */
public class EditDetailActivity extends Activity implements View.OnClickListener {

    /**
     * Request code for the crop activity; onActivityResult routes its result to showResizeImage,
     * while the camera and gallery codes come from Constant.
     */
    private static final int RESIZE_REQUEST_CODE = 0;
    /**
     * Message code sent once the profile has loaded; the handler below reacts to it by loading the
     * picture slots and the birthday picker.
     */
    private final int USERINFO_READY = 0;
    private TextView edit_nickname_textview;
    private EditText edit_nickname_edittext;
    private TextView edit_sign_textview;
    private EditText edit_sign_edittext;
    private LinearLayout edit_personality_label, edit_interest_label;
    private ImageView user_main_headimg;
    /**
     * URL of the avatar as currently chosen; it is filled from the profile, replaced after an
     * avatar upload, sent by changeInfo only when non-empty and posted in onPause.
     */
    private String avatarUrl = "";
    /**
     * URL of the last uploaded slot picture, read by updateImg to add or replace a picture.
     */
    private String pictureUrl = "";
    private String nickName;
    private String signature;
    private TextView userinfo_edit_submit;
    private File cameraFile;
    /**
     * Cropped bitmap from the crop result, held between showResizeImage and the upload in
     * postPhoto once the token arrives.
     */
    private Bitmap bmBitmap;
    /**
     * Upload token fetched in showResizeImage and passed to the upload manager in postPhoto.
     */
    private String qiNiuToken;
    private UploadManager uploadManager;
    private Dialog dialog;
    private View dialogContentView;
    /**
     * Profile from the last successful load; null until the first response, which is why the
     * birthday code checks it.
     */
    private UserInfo userInfo;
    private TextView edit_birthday_textview;

    private Button photodelete_button;

    private ImageLoader loader = ImageLoader.getInstance();
    /**
     * Pictures returned by the server, in slot order; its size decides whether a tapped slot
     * offers delete and whether updateImg adds or replaces.
     */
    private List<UserPicture> pictureData = new ArrayList<UserPicture>();
    /**
     * The five slot views, filled from imageviewId after the profile loads; index k matches
     * pictureData index k.
     */
    private ImageView[] user_headimgs;

    /**
     * Resource ids of the five slot views in display order, so slot k maps to clickIndex k.
     */
    private int[] imageviewId = new int[]{R.id.user_headimg1, R.id.user_headimg2, R.id.user_headimg3,
            R.id.user_headimg4, R.id.user_headimg5};

    /**
     * Upload target set on tap: "big" sends the result to the avatar path in postPhoto, "small"
     * sends it to a picture slot.
     */
    private String from = "";

    /**
     * Slot that opened the dialog: -1 for the main avatar, 0 to 4 for the picture slots; read
     * later by deletePicture and updateImg.
     */
    private int clickIndex = 0;


    /**
     * Order matters: initView must inflate the layout and dialog before initEvent looks up their
     * child views, while initData only starts the asynchronous profile request.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
        initEvent();
    }

    /**
     * Reloads the whole profile, and through the handler the pictures and birthday too; it is
     * called again after any picture add, update or delete so the slots match the server.
     */
    private void initData() {
        getUserProfile();
    }

    /**
     * Fills the five slots from the server list: slot k shows picture k if it exists, otherwise
     * the add placeholder. Pictures past the fifth are kept in pictureData but not shown.
     */
    private void initUserPictures() {
        new AccountService().getUserPictures(userInfo.getUserId(), new BaseServiceCallBack<UserPictureResult>() {
            @Override
            public void onSuccess(UserPictureResult userPictureResult) {
                // Replace rather than append, so a reload after add or delete does not duplicate
                // entries.
                pictureData.clear();
                pictureData.addAll(userPictureResult.getUserPictureResults());
                // Runs over all five slots so a slot emptied by a delete is reset to the
                // placeholder.
                for (int k = 0; k < 5; k++) {
                    final ImageView imageView = user_headimgs[k];

                    // With 3 pictures, slots 0 to 2 load their URL and slots 3 and 4 get the
                    // placeholder.
                    if (k < userPictureResult.getUserPictureResults().size()) {
                        loader.displayImage(userPictureResult.getUserPictureResults().get(k).getUrl(), imageView, new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

                                // Only after the image arrives is the slot stretched and cropped
                                // to fill its parent, and the parent's second child (the overlay
                                // shown on empty slots) hidden.
                                imageView.setLayoutParams(params);
                                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                ((ViewGroup) imageView.getParent()).getChildAt(1).setVisibility(View.GONE);
                            }
                        });
                    } else {
                        // Empty slot: height wraps the centred placeholder drawable, and the
                        // parent's second child is shown again.
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                        imageView.setScaleType(ImageView.ScaleType.CENTER);
                        imageView.setImageResource(R.drawable.add_head_img);
                        ((ViewGroup) imageView.getParent()).getChildAt(1).setVisibility(View.VISIBLE);
                        imageView.setLayoutParams(params);

                    }
                }
            }

            @Override
            public void onFailed(int responseCode, String showMessage, String detailMessage) {
                // A not-logged-in response opens the login screen; any other failure just shows
                // the server message.
                switch (responseCode) {
                    case ResponseCode.NOT_LOGIN_IN:
                        Intent intent = new Intent();
                        intent.setClass(EditDetailActivity.this, LoginActivity.class);
                        startActivity(intent);
                        break;

                    default:
                        Toast.makeText(EditDetailActivity.this, showMessage, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Loads the profile for the stored user id and, on success, seeds the avatar, nickname and
     * signature views.
     */
    private void getUserProfile() {
        new AccountService().getUserProfile(PreferenceHelper.getUserId(this), new BaseServiceCallBack<UserInfo>() {
            @Override
            public void onSuccess(UserInfo userInfoResult) {
                // Stored before the message is sent because the handler's work (initUserPictures,
                // initEditBirthday) reads userInfo.
                userInfo = userInfoResult;

                avatarUrl = userInfo.getPhotoUrl();
                nickName = userInfo.getNickName();
                signature = userInfo.getSignature();
                // The handler queues the message instead of running it here; initUserPictures uses
                // user_headimgs, which is only filled a few lines below.
                weakHandler.sendEmptyMessage(USERINFO_READY);
                // An empty avatar URL leaves the layout's default image in place.
                if (!TextUtils.isEmpty(avatarUrl)) {
                    updateHeadImg(avatarUrl);
                }
                // Rebuilt on each reload; its length 5 must match imageviewId.
                user_headimgs = new ImageView[5];

                for (int k = 0; k < imageviewId.length; k++) {
                    user_headimgs[k] = (ImageView) findViewById(imageviewId[k]);
                }

                // These also attach the edit-layout click listeners, so nickname and signature
                // become editable only after the profile has loaded.
                initEditNickName();
                initEditSign();
            }

            @Override
            public void onFailed(int responseCode, String showMessage, String detailMessage) {
                switch (responseCode) {
                    case ResponseCode.NOT_LOGIN_IN:
                        Intent intent = new Intent();
                        intent.setClass(EditDetailActivity.this, LoginActivity.class);
                        startActivity(intent);
                        break;

                    default:
                        Toast.makeText(EditDetailActivity.this, showMessage, Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Builds the picture-source dialog once: album, camera, delete and cancel buttons. onClick
     * shows or hides the delete button for each tap.
     */
    private void initDialog() {
        dialogContentView = this.getLayoutInflater().inflate(R.layout.choose_picture_dialog, null);
        photodelete_button = (Button) dialogContentView.findViewById(R.id.photodelete_button);
        // The transparent frame style and full-width, wrap-height window make the dialog a bottom
        // sheet.
        dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
        dialog.setContentView(dialogContentView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();

        // 设置显示位置
        wl.x = 0;
        // Setting y to the display height pushes the window to the bottom edge; the window manager
        // keeps it on screen.
        wl.y = getWindowManager().getDefaultDisplay().getHeight();

        wl.width = LinearLayout.LayoutParams.FILL_PARENT;
        wl.height = LinearLayout.LayoutParams.WRAP_CONTENT;

        // Applies the edited attributes to the already-created window; without it the position and
        // size changes would not take effect.
        dialog.onWindowAttributesChanged(wl);
        dialog.setCanceledOnTouchOutside(true);


    }

    /**
     * Shows the signature in a TextView, swaps to the EditText when its layout is tapped, and caps
     * the text at 50 characters while typing.
     */
    private void initEditSign() {
        findViewById(R.id.edit_sign_layout).setOnClickListener(this);
        edit_sign_textview = (TextView) findViewById(R.id.edit_sign_textview);
        edit_sign_edittext = (EditText) findViewById(R.id.edit_sign_edittext);
        // With no signature, both views keep their layout defaults.
        if (!TextUtils.isEmpty(signature)) {
            edit_sign_textview.setText(signature);
            edit_sign_edittext.setText(signature);
        }
        // Any edit reveals the submit button; setting the initial text above happens before this
        // watcher is added, so loading does not reveal it.
        edit_sign_edittext.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;//监听前的文本
            private int editStart;//光标开始位置
            private int editEnd;//光标结束位置

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The text is recorded here so afterTextChanged can compare its length with the
                // limit.
                temp = s;
                userinfo_edit_submit.setVisibility(View.VISIBLE);
            }

            @Override
            public void beforeTextChanged(
                    CharSequence s, int start, int count, int after
            ) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // The cursor positions locate the just-typed characters, so the trim removes
                    // those and not the end of the text.
                    editStart = edit_sign_edittext.getSelectionStart();
                    editEnd = edit_sign_edittext.getSelectionEnd();
                    // Example: 48 characters, paste 5 at the end, giving 53 with the cursor at 53;
                    // the delete runs from 50 to 53 and leaves 50.
                    if (temp.length() > 50) {
                        Toast.makeText(EditDetailActivity.this, "个性签名不能超过50字!", Toast.LENGTH_SHORT).show();
                        // The cut length is the overflow, so a paste in the middle (cursor at 20
                        // in 53 characters) removes characters 17 to 20, the end of what was
                        // pasted.
                        s.delete(editStart - (temp.length() - 50), editEnd);
                        int tempSelection = editStart;
                        // Resetting the text fires this watcher again, but the length is now at
                        // most 50, so the second pass changes nothing; the cursor is then put back
                        // near the edit.
                        edit_sign_edittext.setText(s);
                        edit_sign_edittext.setSelection(tempSelection);

                    }
                } catch (Exception e) {
                    // Any failure in the trim, such as an index outside the text, is logged and
                    // the text is left as it is.
                    LogUtil.e(e.getMessage(), e);
                }

            }
        });
    }

    /**
     * Same pattern as initEditSign with a 12-character limit: text view to edit view on tap,
     * submit button on change, overflow trimmed at the cursor.
     */
    private void initEditNickName() {
        findViewById(R.id.edit_nickname_layout).setOnClickListener(this);
        edit_nickname_textview = (TextView) findViewById(R.id.edit_nickname_textview);
        edit_nickname_edittext = (EditText) findViewById(R.id.edit_nickname_edittext);
        // With no nickname, both views keep their layout defaults.
        if (!TextUtils.isEmpty(nickName)) {
            edit_nickname_textview.setText(nickName);
            edit_nickname_edittext.setText(nickName);
        }
        edit_nickname_edittext.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;//监听前的文本
            private int editStart;//光标开始位置
            private int editEnd;//光标结束位置

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                temp = s;
                userinfo_edit_submit.setVisibility(View.VISIBLE);
            }

            @Override
            public void beforeTextChanged(
                    CharSequence s, int start, int count, int after
            ) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    editStart = edit_nickname_edittext.getSelectionStart();
                    editEnd = edit_nickname_edittext.getSelectionEnd();
                    // Example: typing a 13th character with the cursor at 13 deletes from 12 to
                    // 13, restoring the 12-character text.
                    if (temp.length() > 12) {
                        Toast.makeText(EditDetailActivity.this, "个人昵称不能超过12字!", Toast.LENGTH_SHORT).show();
                        // Deletes the overflow counted back from the cursor, then resets the text
                        // and cursor as in the signature watcher.
                        s.delete(editStart - (temp.length() - 12), editEnd);
                        int tempSelection = editStart;
                        edit_nickname_edittext.setText(s);
                        edit_nickname_edittext.setSelection(tempSelection);

                    }
                } catch (Exception e) {
                    LogUtil.e(e.getMessage(), e);
                }

            }
        });
    }

    /**
     * Inflates the layout and keeps the views used before the profile arrives; the submit button
     * stays hidden until something is edited.
     */
    private void initView() {
        setContentView(R.layout.myinfomanage_layout);
        userinfo_edit_submit = (TextView) findViewById(R.id.userinfo_edit_submit);
        // INVISIBLE keeps the button's space in the header so revealing it does not shift the
        // layout.
        userinfo_edit_submit.setVisibility(View.INVISIBLE);
        user_main_headimg = (ImageView) findViewById(R.id.user_main_headimg);
        edit_personality_label = (LinearLayout) findViewById(R.id.edit_personality_label);
        edit_interest_label = (LinearLayout) findViewById(R.id.edit_interest_label);
        // The dialog must exist before initEvent, which reads photodelete_button and the dialog's
        // buttons.
        initDialog();

    }

    /**
     * Runs the profile-dependent setup from a queued message; the weak handler lets the activity
     * be collected while a message is pending.
     */
    private WeakHandler weakHandler = new WeakHandler(new Handler.Callback() {


        @Override
        public boolean handleMessage(Message msg) {
            // Only USERINFO_READY is handled; each reload sends it again and rebuilds the slots
            // and the birthday picker.
            switch (msg.what) {
                case USERINFO_READY:
                    initUserPictures();
                    initEditBirthday();
                    break;


            }
            // Returning false lets the handler fall through to its own handleMessage, which does
            // nothing more here.
            return false;
        }
    });

    /**
     * Wires the views that exist from initView on; the nickname, signature and birthday layouts
     * get their listeners later, once the profile has loaded.
     */
    private void initEvent() {
        this.findViewById(R.id.imageview_personinfo_back).setOnClickListener(this);
        photodelete_button.setOnClickListener(this);
        userinfo_edit_submit.setOnClickListener(this);
        user_main_headimg.setOnClickListener(this);
        edit_personality_label.setOnClickListener(this);
        edit_interest_label.setOnClickListener(this);
        findViewById(R.id.edit_interest_game).setOnClickListener(this);
        findViewById(R.id.user_headimg1).setOnClickListener(this);
        findViewById(R.id.user_headimg2).setOnClickListener(this);
        findViewById(R.id.user_headimg3).setOnClickListener(this);
        findViewById(R.id.user_headimg4).setOnClickListener(this);
        findViewById(R.id.user_headimg5).setOnClickListener(this);
        // These three live in the dialog's content view, not the activity layout, so they are
        // looked up there.
        dialogContentView.findViewById(R.id.xiangce_button).setOnClickListener(this);
        dialogContentView.findViewById(R.id.photonow_button).setOnClickListener(this);
        dialogContentView.findViewById(R.id.choosepic_cancle).setOnClickListener(this);


    }

    /**
     * Shows the birthday and builds a date picker whose confirmed choice is sent to the server at
     * once, separately from the submit button.
     */
    private void initEditBirthday() {
        edit_birthday_textview = (TextView) findViewById(R.id.edit_birthday_textview);
        if (userInfo != null) {
            edit_birthday_textview.setText(userInfo.getBirthday());
        }
        // Years start at 1949; dateDesc is the text the picker formats for the chosen date and is
        // both shown and sent as the birthday.
        final DatePickerPopWin pop = new DatePickerPopWin.Builder(this, new DatePickerPopWin.OnDatePickedListener() {
            @Override
            public void onDatePickCompleted(int year, int month, int day, final String dateDesc) {
                edit_birthday_textview.setText(dateDesc);
                // The label is updated before the request, so a failed request leaves the new date
                // shown locally.
                new AccountService().putAge(PreferenceHelper.getUserId(EditDetailActivity.this), dateDesc, new BaseServiceCallBack<Object>() {
                    @Override
                    public void onSuccess(Object result) {
                        requestPersonDetailActivityRefresh();
                    }

                    @Override
                    public void onFailed(int responseCode, String showMessage, String detailMessage) {
                        switch (responseCode) {
                            case ResponseCode.NOT_LOGIN_IN:
                                Intent intent = new Intent();
                                intent.setClass(EditDetailActivity.this, LoginActivity.class);
                                startActivity(intent);
                                break;

                            default:
                                Toast.makeText(EditDetailActivity.this, showMessage, Toast.LENGTH_SHORT).show();
                        }


                    }
                });
            }
        }).textConfirm(getResources().getString(R.string.ok)) //text of confirm button
                .textCancel(getResources().getString(R.string.cancel)) //text of cancel button
                .btnTextSize(16) // button text size
                .viewTextSize(25) // pick view text size
                .minYear(1949) // min year in loop
                .build();
        // The picker opens only when a profile is loaded and its age-modified flag is false;
        // otherwise a toast says the birthday was already changed.
        this.findViewById(R.id.edit_birthday_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag comes from the last loaded profile; picking a date does not update
                // userInfo, so the check only changes after a reload.
                if (userInfo != null && !userInfo.getIsAgeModified()) {
                    pop.showPopWin(EditDetailActivity.this);
                } else {
                    Toast.makeText(EditDetailActivity.this, R.string.birthday_has_been_modified, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Central click handler; every branch runs inside one try so an exception is logged instead of
     * crashing the activity.
     */
    @Override
    public void onClick(View v) {
        // The dialog buttons dismiss the dialog first, then start the chosen action, which returns
        // later through onActivityResult.
        try {
            switch (v.getId()) {
                case R.id.xiangce_button:
                    dialog.dismiss();
                    selectPicFromLocal();
                    break;
                case R.id.photonow_button:
                    dialog.dismiss();
                    selectPicFromCamera();
                    break;
                case R.id.photodelete_button:
                    dialog.dismiss();
                    deletePicture();
                    break;
                case R.id.choosepic_cancle:
                    dialog.dismiss();
                    break;
                case R.id.imageview_personinfo_back:
                    finish();
                    break;
                case R.id.userinfo_edit_submit:
                    changeInfo();
                    break;
                // The main avatar cannot be deleted, so delete is hidden; from "big" and
                // clickIndex -1 send the upload to the avatar path.
                case R.id.user_main_headimg:
                    dialog.show();
                    from = "big";
                    photodelete_button.setVisibility(View.GONE);
                    clickIndex = -1;
                    break;
                // For slot n (1 to 5), delete is offered only when at least n pictures exist; with
                // 3 pictures, slots 1 to 3 offer delete and slots 4 and 5 do not.
                case R.id.user_headimg1:
                    dialog.show();
                    from = "small";
                    // from "small" and clickIndex choose the slot that updateImg or deletePicture
                    // acts on.
                    if (pictureData.size() >= 1) {
                        photodelete_button.setVisibility(View.VISIBLE);
                    } else {
                        photodelete_button.setVisibility(View.GONE);
                    }
                    clickIndex = 0;
                    break;
                case R.id.user_headimg2:
                    dialog.show();
                    from = "small";
                    if (pictureData.size() >= 2) {
                        photodelete_button.setVisibility(View.VISIBLE);
                    } else {
                        photodelete_button.setVisibility(View.GONE);
                    }
                    clickIndex = 1;
                    break;
                case R.id.user_headimg3:
                    dialog.show();
                    from = "small";
                    if (pictureData.size() >= 3) {
                        photodelete_button.setVisibility(View.VISIBLE);
                    } else {
                        photodelete_button.setVisibility(View.GONE);
                    }
                    clickIndex = 2;
                    break;
                case R.id.user_headimg4:
                    dialog.show();
                    from = "small";
                    if (pictureData.size() >= 4) {
                        photodelete_button.setVisibility(View.VISIBLE);
                    } else {
                        photodelete_button.setVisibility(View.GONE);
                    }
                    clickIndex = 3;
                    break;
                case R.id.user_headimg5:
                    dialog.show();
                    from = "small";
                    if (pictureData.size() >= 5) {
                        photodelete_button.setVisibility(View.VISIBLE);
                    } else {
                        photodelete_button.setVisibility(View.GONE);
                    }
                    clickIndex = 4;
                    break;
                // Tapping the nickname or signature row swaps its label for the editor; changeInfo
                // swaps them back after saving.
                case R.id.edit_nickname_layout:
                    edit_nickname_textview.setVisibility(View.GONE);
                    edit_nickname_edittext.setVisibility(View.VISIBLE);
                    break;
                case R.id.edit_sign_layout:
                    edit_sign_textview.setVisibility(View.GONE);
                    edit_sign_edittext.setVisibility(View.VISIBLE);
                    break;
                // This case has no break and continues into default, which breaks, so only the
                // personality activity starts.
                case R.id.edit_personality_label:
                    IntentUtils.startIntent(this, PersonalityLabelActivity.class);
                default:
                    break;
                case R.id.edit_interest_label:
                    IntentUtils.startIntent(this, InterestLabelActivity.class);
                    break;
                // Passes the profile's game list, or an empty string when it is null, along with a
                // marker saying where the request came from.
                case R.id.edit_interest_game:
                    startActivity(new Intent(this, InterestGameActivity.class).putExtra("from", "editinfo").putExtra("playgameid", userInfo.getGameList() == null ? "" : userInfo.getGameList()));
                    break;

            }

        } catch (Exception e) {
            // Logs with an empty message; the exception carries the detail.
            LogUtil.e("", e);
        }
    }

    /**
     * Deletes the picture in the tapped slot; it is reachable only when onClick showed delete,
     * that is when clickIndex is less than the number of pictures.
     */
    private void deletePicture() {
        // The picture id is read from pictureData by clickIndex, so the list must still match the
        // slots when the request is built.
        new AccountService().deleteAccountPicture(PreferenceHelper.getUserId(this), pictureData.get(clickIndex).getId(), new BaseServiceCallBack<Object>() {
            @Override
            public void onSuccess(Object result) {
                // Tells the profile screen to refresh, then reloads this screen so the remaining
                // pictures move down into the freed slot.
                requestPersonDetailActivityRefresh();
                Toast.makeText(EditDetailActivity.this, "删除成功!", Toast.LENGTH_SHORT).show();
                initData();
            }

            @Override
            public void onFailed(int responseCode, String showMessage, String detailMessage) {
                switch (responseCode) {
                    case ResponseCode.NOT_LOGIN_IN:
                        Intent intent = new Intent(EditDetailActivity.this, LoginActivity.class);
                        startActivity(intent);
                        break;
                    default:
                        Toast.makeText(EditDetailActivity.this, showMessage, Toast.LENGTH_SHORT).show();
                }
            }
        });


    }

    /**
     * start camera capture
     */
    public void selectPicFromCamera() {
        // Without external storage there is nowhere to write the photo, so the camera is not
        // started.
        if (!CommonUtils.isExitsSdcard()) {
            String st = getResources().getString(R.string.sd_card_does_not_exist);
            Toast.makeText(getApplicationContext(), st, Toast.LENGTH_SHORT).show();
            return;
        }

        // Name from the user name plus the current millisecond, so each shot gets its own file;
        // onActivityResult checks that file exists before cropping.
        cameraFile = new File(CommonUtils.getSDCardPath(), MyApplication.getInstance().getUserName()
                + System.currentTimeMillis() + ".jpg");
        // Creates the storage directory if missing so the camera app can write into it.
        cameraFile.getParentFile().mkdirs();
        // The camera writes to this file and returns no image in its data, which is why the result
        // path uses cameraFile rather than the intent.
        startActivityForResult(
                new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(cameraFile)), Constant.REQUEST_CODE_CAMERA);
    }


    /**
     * select pic from album
     */
    public void selectPicFromLocal() {
        // Both intents return a content URI in getData, which onActivityResult passes on to the
        // cropper.
        Intent intent;
        // Before KitKat a generic image chooser is used; from KitKat on the system media picker is
        // used directly.
        if (!CompatibilityUtils.hasKitKat()) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
        } else {
            intent = new Intent(
                    Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        startActivityForResult(intent, Constant.REQUEST_CODE_LOCAL);
    }

    /**
     * Sends the nickname, signature and, when set, the avatar URL in one update, then applies them
     * locally and closes the screen.
     */
    private void changeInfo() {
        Map<String, String> params = new HashMap<String, String>();
        // An empty avatarUrl leaves photoUrl out of the request.
        if (!TextUtils.isEmpty(avatarUrl)) {
            params.put("photoUrl", avatarUrl);
        }
        // Both texts are trimmed before sending; the same trimmed text is later shown and stored.
        params.put("nickName", edit_nickname_edittext.getText().toString().trim());
        params.put("userId", PreferenceHelper.getUserId(this));
        params.put("signature", edit_sign_edittext.getText().toString().trim());
        new AccountService().putAccountUpdate(params, new BaseServiceCallBack<UpdateUserInfo>() {
            @Override
            public void onSuccess(UpdateUserInfo updateUserInfo) {
                // Reloads the avatar view in case avatarUrl was just replaced by an upload.
                if (!TextUtils.isEmpty(avatarUrl)) {
                    updateHeadImg(avatarUrl);
                }

                // Returns both rows to display mode with the saved values.
                edit_nickname_textview.setVisibility(View.VISIBLE);
                edit_nickname_edittext.setVisibility(View.GONE);
                edit_nickname_textview.setText(edit_nickname_edittext.getText().toString().trim());

                edit_sign_textview.setVisibility(View.VISIBLE);
                edit_sign_edittext.setVisibility(View.GONE);
                edit_sign_textview.setText(edit_sign_edittext.getText().toString().trim());

                // Hidden again since nothing is left unsaved.
                userinfo_edit_submit.setVisibility(View.INVISIBLE);

                // 更改sp的值
                PreferenceHelper.setNickname(EditDetailActivity.this, edit_nickname_textview.getText().toString());
                // Local preferences mirror the saved values so other screens can read them without
                // a new request.
                if (!TextUtils.isEmpty(avatarUrl)) {
                    PreferenceHelper.setPhotoUrl(EditDetailActivity.this, avatarUrl);
                }
                PreferenceHelper.setSignature(EditDetailActivity.this, edit_sign_textview.getText().toString());

                Toast.makeText(EditDetailActivity.this, "保存成功!", Toast.LENGTH_SHORT).show();
                // The screen closes after a successful save; onPause then posts avatarUrl to
                // listeners.
                finish();
            }

            @Override
            public void onFailed(int responseCode, String showMessage, String detailMessage) {
                switch (responseCode) {
                    case ResponseCode.NOT_LOGIN_IN:
                        Intent intent = new Intent();
                        intent.setClass(EditDetailActivity.this, LoginActivity.class);
                        startActivity(intent);
                        break;

                    default:
                        Toast.makeText(EditDetailActivity.this, showMessage, Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Loads a URL into the main avatar view using the first set of shared display options.
     */
    private void updateHeadImg(String url) {
        MyDisplayImageOptions options = new MyDisplayImageOptions();
        // On completion the avatar is stretched to fill its parent and centre-cropped, as is done
        // for the picture slots.
        loader.displayImage(url, user_main_headimg, options.getOptions(0), new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

                user_main_headimg.setLayoutParams(params);
                user_main_headimg.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
        });
    }

    /**
     * Records an uploaded slot picture on the server, choosing add or replace from the tapped slot
     * and the current picture count.
     */
    private void updateImg() {
        // -1 only reveals submit. If the slot index is not below the picture count the picture is
        // added; with 2 pictures, slot index 3 adds and slot index 1 replaces the picture at index
        // 1 by its id.
        if (clickIndex == -1) {
            userinfo_edit_submit.setVisibility(View.VISIBLE);
        } else if (pictureData.size() <= clickIndex) {
            // then post
            new AccountService().postAccountPictureAdd(PreferenceHelper.getUserId(this), pictureUrl, new BaseServiceCallBack<PictureAddResult>() {
                @Override
                public void onSuccess(PictureAddResult pictureAddResult) {
                    Toast.makeText(EditDetailActivity.this, "上传成功!", Toast.LENGTH_SHORT).show();
                    // Reloads so the slots show the server's order and URLs after the change.
                    initData();
                }

                @Override
                public void onFailed(int responseCode, String showMessage, String detailMessage) {
                    switch (responseCode) {
                        case ResponseCode.NOT_LOGIN_IN:
                            Intent intent = new Intent();
                            intent.setClass(EditDetailActivity.this, LoginActivity.class);
                            startActivity(intent);
                            break;

                        default:
                            Toast.makeText(EditDetailActivity.this, showMessage, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            // then put
            new AccountService().putAccountPictureUpdate(PreferenceHelper.getUserId(this), pictureUrl, pictureData.get(clickIndex).getId().toString(), new BaseServiceCallBack<Object>() {
                @Override
                public void onSuccess(Object result) {
                    Toast.makeText(EditDetailActivity.this, "上传成功!", Toast.LENGTH_SHORT).show();
                    initData();
                }

                @Override
                public void onFailed(int responseCode, String showMessage, String detailMessage) {
                    switch (responseCode) {
                        case ResponseCode.NOT_LOGIN_IN:
                            Intent intent = new Intent();
                            intent.setClass(EditDetailActivity.this, LoginActivity.class);
                            startActivity(intent);
                            break;

                        default:
                            Toast.makeText(EditDetailActivity.this, showMessage, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

    }

    /**
     * Takes the cropped bitmap from the crop result's "data" extra, then fetches an upload token;
     * the upload itself starts only once the token arrives.
     */
    private void showResizeImage(Intent data) {
        Bundle extras = data.getExtras();
        if (extras != null) {
            // Present because cutBitmap asks for return-data; with no extras the flow stops here
            // without a message.
            bmBitmap = extras.getParcelable("data");
            // 获取七牛的token
            new QiniuService().getQiniuToken(new BaseServiceCallBack<QiniuTokenResult>() {
                @Override
                public void onSuccess(QiniuTokenResult qiniuTokenResult) {
                    // The token must be set before postPhoto, which reads it.
                    qiNiuToken = qiniuTokenResult.getToken();
                    postPhoto();
                }

                @Override
                public void onFailed(int responseCode, String showMessage, String detailMessage) {
                    switch (responseCode) {
                        case ResponseCode.NOT_LOGIN_IN:
                            Intent intent = new Intent();
                            intent.setClass(EditDetailActivity.this, LoginActivity.class);
                            startActivity(intent);
                            break;

                        default:
                            Toast.makeText(EditDetailActivity.this, showMessage, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     * Uploads the cropped bitmap under a key made from the time and random digits, then routes the
     * resulting URL by the from field.
     */
    private void postPhoto() {
        uploadManager = new UploadManager();
        // Two-digit year and 12-hour clock; two uploads in the same second differ only by the
        // random suffix.
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yy-MM-dd_hh:mm:ss");
        String randomSuffix = "";
        // Six rounds, each adding a number from 1 to 10: Math.random() of 0.95 gives (int) 9.5 =
        // 9, plus 1 = 10, so the suffix is 6 to 12 characters long.
        for (int i = 0; i < 6; i++) {
            int n = (int) (Math.random() * 10) + 1;
            randomSuffix = randomSuffix + String.valueOf(n);
        }
        String time = sDateFormat.format(new Date()).toString().trim();
        // The suffix comes after ".jpg", so the key does not end with the image extension.
        String key = time + ".jpg" + randomSuffix;
        // The bytes come from bitmap2Bytes; the last argument passes no extra upload options.
        uploadManager.put(bitmap2Bytes(bmBitmap), key, qiNiuToken,
                new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info,
                                         JSONObject response) {
                        // Any failed upload stops here with a toast; nothing is recorded locally
                        // or on the server.
                        if (!info.isOK()) {
                            Toast.makeText(EditDetailActivity.this, "上传失败!", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // from was set when the dialog opened, so it still names the tapped target
                        // when this callback runs.
                        if (from.equals("big")) {
                            // For female users the new avatar must first pass the face check, which
                            // keeps it. Otherwise it is kept and saved right away through changeInfo.
                            if (PreferenceHelper.getSex(EditDetailActivity.this) == PreferenceConstant.FEMALE_INT) {
                                checkImage("http://images.example/" + key);
                            } else {
                                avatarUrl = "http://images.example/" + key;
                                changeInfo();
                            }
                        } else {
                            // 上传到服务器
                            pictureUrl = "http://images.example/" + key;
                            // updateImg reads clickIndex, also set when the dialog opened, to
                            // choose add or replace.
                            updateImg();
                        }

                    }
                }, null);
    }

    /**
     * Keeps and saves the avatar only if the first detected face is reported as "Female". Any
     * missing face, attribute or gender lands in the catch and is rejected with the same toast. A
     * rejection or a failed request leaves avatarUrl at the avatar it held before.
     */
    private void checkImage(final String url) {
        // A failed face request is ignored here, so nothing is shown and the avatar is not saved.
        new FaceService().getFace(url, new BaseServiceCallBack<FaceReturnResult>() {
            @Override
            public void onSuccess(FaceReturnResult faceReturnResult) {
                try {
                    Face face = faceReturnResult.getFace().get(0);
                    Attribute attribute = face.getAttribute();
                    Gender gender = attribute.getGender();
                    if (gender.getValue().equals("Female")) {
                        avatarUrl = url;
                        changeInfo();
                    } else {
                        Toast.makeText(EditDetailActivity.this, "图片不合格,请上传个人正面照!", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(EditDetailActivity.this, "图片不合格,请上传个人正面照!", Toast.LENGTH_SHORT).show();
                }
            }

            // Empty by design of this flow: the not-logged-in and message handling used elsewhere
            // is not applied here.
            @Override
            public void onFailed(int responseCode, String showMessage, String detailMessage) {

            }
        });
    }

    /**
     * Encodes a bitmap into an in-memory byte array for the upload.
     */
    public byte[] bitmap2Bytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so Android ignores the quality value 50 for this format.
        bm.compress(Bitmap.CompressFormat.PNG, 50, baos);
        return baos.toByteArray();
    }

    /**
     * Starts the system crop action on an image so the user picks a square region, returned at 150
     * by 150.
     */
    @SuppressWarnings("deprecation")
    private void cutBitmap(Uri uri) {
        // start action to cut bitmap image
        Intent intent = new Intent("com.android.camera.action.CROP");
        // The same intent serves both camera files and gallery URIs; only the URI differs.
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // The 1:1 aspect with a 150 by 150 output keeps the returned bitmap small enough to come
        // back inside the intent.
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        intent.putExtra("noFaceDetection", true);
        // Asks for the bitmap in the result's extras, which showResizeImage reads as "data".
        intent.putExtra("return-data", true);
        // The result comes back to onActivityResult under RESIZE_REQUEST_CODE.
        startActivityForResult(intent, RESIZE_REQUEST_CODE);
    }

    /**
     * Chains the picture flow: a camera or gallery result goes to cutBitmap, and a crop result
     * goes to showResizeImage.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored for all three request codes.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Crop result: the bitmap is in the intent's extras.
                case RESIZE_REQUEST_CODE:
                    if (data != null) {
                        showResizeImage(data);
                    }
                    break;
                // The camera returns no data here; the photo is in cameraFile, and a missing file
                // means nothing was captured.
                case Constant.REQUEST_CODE_CAMERA:
                    if (cameraFile != null && cameraFile.exists()) {
                        Uri uri = Uri.fromFile(cameraFile);
                        cutBitmap(uri);
                    }
                    break;
                // Gallery result: the chosen image's URI is in the intent's data.
                case Constant.REQUEST_CODE_LOCAL:
                    if (data != null) {
                        Uri uri = data.getData();
                        if (uri != null) {
                            cutBitmap(uri);
                        }
                    }
                    break;
            }
        }

        // Called for every result, including ignored ones, so the superclass still sees them.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Posts an event so a subscribed profile screen can reload after server-side changes made
     * here.
     */
    private void requestPersonDetailActivityRefresh() {
        EventBus.getDefault().post(new PersonDetailActivityRefreshRequest());
    }

    /**
     * Bugtags gets the resume and pause calls plus every touch so it can track this screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Bugtags.onResume(this);
    }


    /**
     * Runs on every pause, including when the screen finishes after a save, so subscribers receive
     * avatarUrl each time.
     */
    @Override
    protected void onPause() {
        super.onPause();
        Bugtags.onPause(this);
        // avatarUrl may hold an uploaded avatar that changeInfo has not yet saved.
        EventBus.getDefault().post(new AvatarChangedEvent(avatarUrl));
    }

    /**
     * Touch events go to Bugtags first and are then dispatched normally; the return value is the
     * superclass's.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        Bugtags.onDispatchTouchEvent(this, ev);
        return super.dispatchTouchEvent(ev);
    }
}
