/*
 * Shows a full-screen dialog with one user's profile, filled once from values collected by its
 * Builder. build() creates the dialog, whose constructor inflates the layout and looks up every
 * view. It then pushes each stored value into the matching private setter, so those setters can
 * rely on the views existing. The report and close views dismiss the dialog first and then call
 * the listener, if one is set. The gender value decides which level helper runs, whether the
 * identity badge shows, and which of the two resolved colors the age text takes.
 */
package com.elnovik.xiugr.views;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnovik.xiugr.R;
import com.elnovik.xiugr.base.PreferenceConstant;
import com.elnovik.xiugr.helpers.IdentityHelper;
import com.elnovik.xiugr.utils.CompatibilityUtils;
import com.elnovik.xiugr.utils.LogUtil;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * The constructor is private, so instances come only from Builder.build().
 */
public class UserDetailDialogNoExtraBtn extends Dialog {
    private RoundedImageView avatarIv;
    private TextView nicknameTv;
    private ImageView genderIv;
    private TextView ageTv;
    private ImageView levelIv;
    private ImageView identityIv;
    private TextView signatureTv;
    private TextView diamondCountTv;
    private TextView diamondLabelTv;

    private View report;
    private View close;

    /**
     * Both colors are resolved once in the constructor and used only as the age text color in
     * setOtherInfo.
     */
    private int colorMale;
    private int colorFemale;

    /**
     * May stay null; both click handlers check it before calling.
     */
    private InteractionListener interactionListener;

    private UserDetailDialogNoExtraBtn(final Context context){
        super(context, R.style.Theme_Light_FullScreenDialogAct);

        // Resources.getColor with a Theme argument exists from API 23, so the one-argument form is
        // used when hasM() is false.
        if (CompatibilityUtils.hasM()){
            colorMale = context.getResources().getColor(R.color.color_for_male,context.getTheme());
            colorFemale = context.getResources().getColor(R.color.color_for_female,context.getTheme());
        }else {
            colorMale = context.getResources().getColor(R.color.color_for_male);
            colorFemale = context.getResources().getColor(R.color.color_for_female);
        }
        // Runs before any setter, because every setter dereferences a view field that is assigned
        // only in initView.
        initView();
    }

    private void initView() {
        // Back and outside-touch cancel the dialog without calling the listener; only the close
        // view's handler reports onClickClose.
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.dialog_user_detail_no_extra_btn);

        report =  findViewById(R.id.dialog_user_detail_no_extra_btn_report);
        report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener runs, so the callback happens after
                // the dismiss has been requested.
                dismiss();
                if (interactionListener != null){
                    interactionListener.onClickReport();
                }
            }
        });

        close = findViewById(R.id.dialog_user_detail_no_extra_btn_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (interactionListener != null){
                    interactionListener.onClickClose();
                }
            }
        });

        avatarIv = (RoundedImageView)findViewById(R.id.dialog_user_detail_no_extra_btn_avatar);
        nicknameTv = (TextView) findViewById(R.id.dialog_user_detail_no_extra_btn_nickname);
        genderIv = (ImageView) findViewById(R.id.dialog_user_detail_no_extra_btn_gender_iv);
        ageTv = (TextView) findViewById(R.id.dialog_user_detail_no_extra_btn_age_tv);
        identityIv = (ImageView) findViewById(R.id.dialog_user_detail_no_extra_btn_identity_tag);
        levelIv = (ImageView) findViewById(R.id.dialog_user_detail_no_extra_btn_level_iv);
        signatureTv = (TextView) findViewById(R.id.dialog_user_detail_no_extra_btn_signature);
        diamondCountTv = (TextView) findViewById(R.id.dialog_user_detail_no_extra_btn_diamond_count);
        diamondLabelTv = (TextView) findViewById(R.id.dialog_user_detail_no_extra_btn_diamond_label);
    }

    private void enableReport(boolean enableReport){
        if (enableReport){
            report.setVisibility(View.VISIBLE);
        }else {
            // GONE also frees the report view's layout space, unlike INVISIBLE.
            report.setVisibility(View.GONE);
        }
    }

    private void setAvatar(String photoUrl){
        // The shared ImageLoader instance loads photoUrl into the avatar view.
        ImageLoader.getInstance().displayImage(photoUrl, avatarIv);
    }

    private void setNickName(String nickName){
        nicknameTv.setText(nickName);
    }

    /**
     * The values are logged, then applied. If gender is null, the gender icon, identity badge and
     * level icon keep their layout defaults, and so does the age color.
     */
    private void setOtherInfo(final Integer age, final Integer gender, final String level, final Integer isVerified){
        LogUtil.d("age == " + age);
        LogUtil.d("gender == " + gender);
        LogUtil.d("level == " + level);
        LogUtil.d("isVerified == " + isVerified);
        // The null test comes first because comparing a null Integer with 0 would throw on
        // unboxing. For example, 0 hides the age, and 25 shows "25".
        if (null == age || age == 0){
            ageTv.setVisibility(View.GONE);
        }else {
            ageTv.setVisibility(View.VISIBLE);
            ageTv.setText(String.valueOf(age));
        }
        if (null != gender){
            // Only the MALE_INT code takes this branch; it hides the identity badge and uses the
            // male level helper.
            if (gender == PreferenceConstant.MALE_INT){
                genderIv.setImageResource(R.drawable.person_icon_male_new);
                genderIv.setVisibility(View.VISIBLE);
                identityIv.setVisibility(View.GONE);
                ageTv.setTextColor(colorMale);
                IdentityHelper.initMaleLevel(level, levelIv);
            }else {
                genderIv.setImageResource(R.drawable.person_icon_female_new);
                genderIv.setVisibility(View.VISIBLE);
                IdentityHelper.initAuth(isVerified, identityIv);
                // Comes after initAuth, so the badge ends up visible whatever visibility initAuth
                // may have set.
                identityIv.setVisibility(View.VISIBLE);
                ageTv.setTextColor(colorFemale);
                IdentityHelper.initFemaleLevel(level, levelIv);
            }
        }
    }

    private void setSignature(String signature){
        signatureTv.setText(signature);
    }

    private void setDiamondCount(final String diamondCount){
        diamondCountTv.setText(diamondCount);
    }

    private void setDiamondLabel(final String diamondLabel){
        diamondLabelTv.setText(diamondLabel);
    }

    private void setInteractionListener(final InteractionListener interactionListener){
        this.interactionListener = interactionListener;
    }

    /**
     * Collects display values that are applied only in build(). Every field starts null, except
     * that the report view starts hidden (false), so an unset value is passed through to the
     * dialog as null.
     */
    public static class Builder{
        private boolean isReportEnable = false;
        private String photoUrl;
        private String nickName;
        private Integer age;
        private Integer gender;
        private String level;
        private Integer isVerified;
        private String signature;
        private String diamondCount;
        private String diamondLabel;

        private Context context;

        private InteractionListener interactionListener;

        public Builder(final Context context){
            this.context = context;
        }

        public Builder enableReport(boolean enableReport){
            isReportEnable = enableReport;
            return this;
        }

        public Builder setAvatar(String photoUrl){
            this.photoUrl = photoUrl;
            return this;
        }

        public Builder setNickName(String nickName){
            this.nickName = nickName;
            return this;
        }

        public Builder setOtherInfo(final Integer age, final Integer gender, final String level, final Integer isVerified){
            this.age = age;
            this.gender = gender;
            this.level = level;
            this.isVerified = isVerified;
            return this;
        }

        public Builder setSignature(String signature){
            this.signature = signature;
            return this;
        }

        public Builder setDiamondCount(final String diamondCount){
            this.diamondCount = diamondCount;
            return this;
        }

        public Builder setDiamondLabel(final String diamondLabel){
            this.diamondLabel = diamondLabel;
            return this;
        }

        public Builder setInteractionListener(final InteractionListener interactionListener){
            this.interactionListener = interactionListener;
            return this;
        }

        /**
         * Each call creates a new dialog; the constructor's view lookup has finished before the
         * setters below apply the stored values.
         */
        public UserDetailDialogNoExtraBtn build(){
            UserDetailDialogNoExtraBtn userDetailDialogNoExtraBtn = new UserDetailDialogNoExtraBtn(context);
            userDetailDialogNoExtraBtn.enableReport(isReportEnable);
            userDetailDialogNoExtraBtn.setAvatar(photoUrl);
            userDetailDialogNoExtraBtn.setNickName(nickName);
            userDetailDialogNoExtraBtn.setOtherInfo(age, gender, level, isVerified);
            userDetailDialogNoExtraBtn.setSignature(signature);
            userDetailDialogNoExtraBtn.setDiamondCount(diamondCount);
            userDetailDialogNoExtraBtn.setDiamondLabel(diamondLabel);
            userDetailDialogNoExtraBtn.setInteractionListener(interactionListener);
            return userDetailDialogNoExtraBtn;
        }
    }

    /**
     * Both callbacks are invoked only from the report and close click handlers, after dismiss().
     */
    public interface InteractionListener{
        void onClickReport();
        void onClickClose();
    }
}
