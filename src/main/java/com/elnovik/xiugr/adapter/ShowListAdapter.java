/*
 * Binds a list of UserInfo entries to show_item rows: nickname, gender icon and colour, level and
 * verification badges, age, time since last login, and a square avatar loaded through Universal
 * Image Loader. getView reuses each row's ViewHolder, copies the user's gender and tag list into
 * it, then starts the avatar load. The three personality tag views are filled only later, by
 * ShowTagListener, when that load completes or fails. The holder is therefore state shared between
 * getView and the listener callback, and the image view's URL tag decides whether a callback may
 * still write into the row.
 */
package com.elnovik.xiugr.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnovik.xiugr.R;
import com.elnovik.xiugr.base.PreferenceConstant;
import com.elnovik.xiugr.bean.account.UserInfo;
import com.elnovik.xiugr.helpers.IdentityHelper;
import com.elnovik.xiugr.helpers.PreferenceHelper;
import com.elnovik.xiugr.utils.CompatibilityUtils;
import com.elnovik.xiugr.utils.LogUtil;
import com.elnovik.xiugr.utils.TimeUtils;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

/**
 * The constructor passes no list, so rows come from items added through ArrayAdapter's own add
 * methods.
 */
public class ShowListAdapter extends ArrayAdapter<UserInfo> {

    protected ImageLoader loader = ImageLoader.getInstance();
    private DisplayImageOptions mDisplayImageOptions;//图片显示选项
    private Context context;
    /**
     * Resolved once in the constructor and applied per row to the age text of male and female
     * users.
     */
    private int colorMale;
    private int colorFemale;
    public ShowListAdapter(Context context) {
        super(context, R.layout.show_item);
        this.context = context;
        // When CompatibilityUtils.hasM() is true, the two-argument getColor with the context theme
        // is used; otherwise the one-argument form is used.
        if (CompatibilityUtils.hasM()) {
            colorMale = context.getResources().getColor(R.color.color_for_male, context.getTheme());
            colorFemale = context.getResources().getColor(R.color.color_for_female, context.getTheme());
        } else {
            colorMale = context.getResources().getColor(R.color.color_for_male);
            colorFemale = context.getResources().getColor(R.color.color_for_female);
        }
        // Loading, an empty URI and a failure all show the same default square avatar, so a user
        // with no photo URL still gets a placeholder; results are cached in memory and on disk.
        mDisplayImageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnLoading(R.drawable.user_default_avatar_square)
                .showImageForEmptyUri(R.drawable.user_default_avatar_square)
                .showImageOnFail(R.drawable.user_default_avatar_square)
                .build();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        try {
            ViewHolder holder;
            // A new row gets its own holder and its own tag list; that list object stays with the
            // row and is refilled for each position it shows.
            if (convertView == null) {
                holder = new ViewHolder();
                holder.personalityTagList = new ArrayList<String>();
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.show_item, null);
                holder.show_item_img_iv = convertView.findViewById(R.id.show_item_img_iv);//原图1view
                holder.show_item_name_tv = convertView.findViewById(R.id.show_item_name_tv);//昵称tv
                holder.show_item_level_iv = convertView.findViewById(R.id.item_level_iv);//等级iv
                holder.show_item_time_tv = convertView.findViewById(R.id.show_item_time_tv);//最后时间tv
                holder.show_item_gender_iv = convertView.findViewById(R.id.show_item_gender_iv);//性别iv
                holder.show_item_age_tv = convertView.findViewById(R.id.show_item_age_tv);//年龄tv
                holder.show_item_identity_iv = convertView.findViewById(R.id.show_item_identity_tag);//女性认证iv
                holder.show_item_tv1 = convertView.findViewById(R.id.show_item_tag1_tv);//标签1
                holder.show_item_tv2 = convertView.findViewById(R.id.show_item_tag2_tv);//标签2
                holder.show_item_tv3 = convertView.findViewById(R.id.show_item_tag3_tv);//标签3
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.show_item_name_tv.setText(getItem(position).getNickName());
            // This runs on every bind, so each user's id and nickname are stored through
            // PreferenceHelper whenever the row scrolls into view.
            PreferenceHelper.setUserIdAndNick(context,getItem(position).getUserId(),getItem(position).getNickName());

            // The cast requires getPersonalityTagList to return an ArrayList; any other List type
            // throws ClassCastException, which the catch below logs, leaving the rest of the row
            // unbound.
            ArrayList<String> personalityTagList = (ArrayList<String>) getItem(position).getPersonalityTagList();
            // Cleared before refilling so a recycled row never keeps the previous user's tags; a
            // null list leaves it empty, which the listener shows as three invisible tag views.
            holder.personalityTagList.clear();
            if (personalityTagList != null){
                holder.personalityTagList.addAll(personalityTagList);
            }

            // unknown sex is stored as -1 so it matches neither gender
            holder.gender = getItem(position).getSex() != null ? getItem(position).getSex() : -1;
            if (getItem(position).getSex() != null){
                holder.show_item_gender_iv.setVisibility(View.VISIBLE);

                // The constants are unboxed with intValue(), so this is a numeric comparison
                // against the int gender.
                if (holder.gender == PreferenceConstant.MALE_INT.intValue()) {
                    holder.show_item_gender_iv.setImageResource(R.drawable.person_icon_male_new);
                    holder.show_item_age_tv.setTextColor(colorMale);
                    // The verification badge is made visible only in the female branch.
                    holder.show_item_identity_iv.setVisibility(View.GONE);
                    IdentityHelper.initMaleLevel(getItem(position).getVipLevel(), holder.show_item_level_iv);
                } else if (holder.gender == PreferenceConstant.FEMALE_INT.intValue()) {
                    holder.show_item_gender_iv.setImageResource(R.drawable.person_icon_female_new);
                    holder.show_item_age_tv.setTextColor(colorFemale);
                    holder.show_item_identity_iv.setVisibility(View.VISIBLE);
                    IdentityHelper.initAuth(getItem(position).getIsVerified(), holder.show_item_identity_iv);
                    IdentityHelper.initFemaleLevel(getItem(position).getVipLevel(), holder.show_item_level_iv);
                }
            }else {
                // Without a sex value, the gender icon, verification badge and level icon are all
                // hidden.
                holder.show_item_gender_iv.setVisibility(View.GONE);
                holder.show_item_identity_iv.setVisibility(View.GONE);
                holder.show_item_level_iv.setVisibility(View.GONE);
            }

            // An age of 0 or below is treated like a missing one: age 0 hides the view instead of
            // showing "0".
            if (getItem(position).getAge() != null && getItem(position).getAge() > 0) {
                holder.show_item_age_tv.setText(String.valueOf(getItem(position).getAge()));
                holder.show_item_age_tv.setVisibility(View.VISIBLE);
            } else {
                holder.show_item_age_tv.setVisibility(View.GONE);
            }

            // Both values are in seconds. For example, with now = 1,000,000 s and lastLoginTime =
            // 999,940,000 ms, time = 1,000,000 − 999,940 = 60 seconds, which is passed to
            // TimeUtils.setTime.
            long now =  System.currentTimeMillis() / 1000;
            long time = now - (getItem(position).getLastLoginTime()/1000);
            TimeUtils.setTime(holder.show_item_time_tv, time);//holder.show_item_time_tv  视图
            final String url = getItem(position).getPhotoUrl();//获取原始图片地址

            // The listener captures this holder, so a late callback for a recycled view writes
            // tags into whatever user the holder now shows. The URL tag is what guards against
            // that; it is set first, as a load from the memory cache completes synchronously.
            holder.show_item_img_iv.setTag(url);
            // displayImage binds the load to this image view, so the view argument the listener
            // receives is this view, and its tag is what the listener compares.
            loader.displayImage(url, holder.show_item_img_iv,mDisplayImageOptions,new ShowTagListener(holder));//加载图片
        }
        catch (Exception e)
        {
            // Any failure while binding is logged, and the row is returned as far as it was bound.
            LogUtil.e("",e);
        }

        return convertView;
    }

    /**
     * Fills the three tag views once the avatar image arrives or fails, coloured blue for male and
     * pink for everyone else.
     */
    private class ShowTagListener extends SimpleImageLoadingListener {
        /**
         * This is the holder as it was when the load started; gender and tag list are read from it
         * at callback time.
         */
        private ViewHolder mViewHolder;

        public ShowTagListener(ViewHolder viewHolder) {
            mViewHolder = viewHolder;
        }

        /**
         * A failed load still fills the tags by delegating with a null bitmap, so tags appear even
         * when the avatar falls back to the placeholder.
         */
        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            onLoadingComplete(imageUri, view, null);
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

            try{
                // Draws only if the view still expects this URL (none for a user without a
                // photo). A row recycled to another user since the request started is left alone.
                if (TextUtils.equals((String) view.getTag(), imageUri)) {

                    // Tags beyond the third are ignored: with 5 tags, only indices 0, 1 and 2 are
                    // shown.
                    if (mViewHolder.personalityTagList.size() >= 3) {//三个及以上标签的时候
                        mViewHolder.show_item_tv1.setText(mViewHolder.personalityTagList.get(0));
                        mViewHolder.show_item_tv1.setVisibility(View.VISIBLE);
                        // Any gender other than male, including the -1 used for an unknown sex,
                        // gets the pink background.
                        if (mViewHolder.gender == PreferenceConstant.MALE_INT.intValue()) {
                            mViewHolder.show_item_tv1.setBackgroundResource(R.drawable.blue_solid_shape);
                        } else {
                            mViewHolder.show_item_tv1.setBackgroundResource(R.drawable.pink_solid_shape);
                        }


                        mViewHolder.show_item_tv2.setText(mViewHolder.personalityTagList.get(1));
                        mViewHolder.show_item_tv2.setVisibility(View.VISIBLE);
                        if (mViewHolder.gender == PreferenceConstant.MALE_INT.intValue()) {
                            mViewHolder.show_item_tv2.setBackgroundResource(R.drawable.blue_solid_shape);
                        } else {
                            mViewHolder.show_item_tv2.setBackgroundResource(R.drawable.pink_solid_shape);
                        }

                        mViewHolder.show_item_tv3.setText(mViewHolder.personalityTagList.get(2));
                        mViewHolder.show_item_tv3.setVisibility(View.VISIBLE);
                        if (mViewHolder.gender == PreferenceConstant.MALE_INT.intValue()) {
                            mViewHolder.show_item_tv3.setBackgroundResource(R.drawable.blue_solid_shape);
                        } else {
                            mViewHolder.show_item_tv3.setBackgroundResource(R.drawable.pink_solid_shape);
                        }
                    }

                    else if (mViewHolder.personalityTagList.size() == 2) {//只有两个标签的时候

                        mViewHolder.show_item_tv1.setText(mViewHolder.personalityTagList.get(0));
                        mViewHolder.show_item_tv1.setVisibility(View.VISIBLE);
                        if (mViewHolder.gender == PreferenceConstant.MALE_INT.intValue()) {
                            mViewHolder.show_item_tv1.setBackgroundResource(R.drawable.blue_solid_shape);
                        } else {
                            mViewHolder.show_item_tv1.setBackgroundResource(R.drawable.pink_solid_shape);
                        }


                        mViewHolder.show_item_tv2.setText(mViewHolder.personalityTagList.get(1));
                        mViewHolder.show_item_tv2.setVisibility(View.VISIBLE);
                        if (mViewHolder.gender == PreferenceConstant.MALE_INT.intValue()) {
                            mViewHolder.show_item_tv2.setBackgroundResource(R.drawable.blue_solid_shape);
                        } else {
                            mViewHolder.show_item_tv2.setBackgroundResource(R.drawable.pink_solid_shape);
                        }

                        // INVISIBLE rather than GONE keeps the third slot's space, so the first
                        // two tags stay in place.
                        mViewHolder.show_item_tv3.setVisibility(View.INVISIBLE);
                    }

                    else if (mViewHolder.personalityTagList.size() == 1) {//只有一个标签的时候

                        mViewHolder.show_item_tv1.setText(mViewHolder.personalityTagList.get(0));
                        mViewHolder.show_item_tv1.setVisibility(View.VISIBLE);
                        if (mViewHolder.gender == PreferenceConstant.MALE_INT.intValue()) {
                            mViewHolder.show_item_tv1.setBackgroundResource(R.drawable.blue_solid_shape);
                        } else {
                            mViewHolder.show_item_tv1.setBackgroundResource(R.drawable.pink_solid_shape);
                        }

                        mViewHolder.show_item_tv2.setVisibility(View.INVISIBLE);
                        mViewHolder.show_item_tv3.setVisibility(View.INVISIBLE);

                    }
                    else {//都没有
                        // With an empty list, which is also the result of a null tag list, all
                        // three slots are hidden but keep their space.
                        mViewHolder.show_item_tv1.setVisibility(View.INVISIBLE);
                        mViewHolder.show_item_tv2.setVisibility(View.INVISIBLE);
                        mViewHolder.show_item_tv3.setVisibility(View.INVISIBLE);
                    }
                }
            }catch (Exception e)
            {
                // An exception while filling tags is logged, and the tag views are left as they
                // were.
                LogUtil.e("",e);
            }

        }
    }

    /**
     * Stored as the row view's tag. gender and personalityTagList are per-bind copies that
     * ShowTagListener reads later.
     */
    private static class ViewHolder {
        RoundedImageView show_item_img_iv;
        TextView show_item_name_tv;
        ImageView show_item_level_iv;
        TextView show_item_time_tv;
        ImageView show_item_gender_iv;
        TextView show_item_age_tv;
        ImageView show_item_identity_iv;
        TextView show_item_tv1;
        TextView show_item_tv2;
        TextView show_item_tv3;

        int gender;
        ArrayList<String> personalityTagList;
    }
}
