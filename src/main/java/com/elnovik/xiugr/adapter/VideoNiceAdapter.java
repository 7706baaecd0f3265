/*
 * Binds a list of UserInfo rows into recycled row views for a list widget. getView inflates a row
 * or reuses one, keeps its child views, the row's tag list and its gender in a ViewHolder, and
 * fills the text, gender, level and age views at once. It then starts the avatar load.
 * ShowTagListener gets that same holder and writes the tag views only when the load completes or
 * fails, and only while the avatar view's tag still equals the loaded uri. For that reason getView
 * sets the tag before it calls displayImage. The gender colours are read once in the constructor
 * and reused for every row.
 */
package com.elnovik.xiugr.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for a list of UserInfo rows. Each row shows nickname, gender icon, age, level,
 * last-login time, avatar and up to three personality tags. The tags are drawn only after the
 * avatar finishes loading or fails.
 */
public class VideoNiceAdapter extends BaseAdapter {

    /**
     * Only a weak reference to the context is kept, so getContext returns null once the context
     * has been collected. getView passes that result straight to the inflater and to
     * PreferenceHelper.
     */
    private WeakReference<Context> weakReference;

    /**
     * Held by reference, not copied, so getView reads whatever the caller has put in the list. It
     * may be null, and getCount treats that as empty.
     */
    private List<UserInfo> userInfoList;

    /**
     * Age text colours are resolved once here, so each bind only calls setTextColor with a stored
     * int.
     */
    private int colorMale;
    private int colorFemale;

    public VideoNiceAdapter(Context context, List<UserInfo> userInfoList) {
        this.weakReference = new WeakReference<>(context);
        this.userInfoList = userInfoList;
        // When hasM() is true, the theme-aware getColor(int, Theme) overload is used. Otherwise
        // the one-argument form is used, which takes no theme.
        if (CompatibilityUtils.hasM()) {
            colorMale = context.getResources().getColor(R.color.color_for_male, context.getTheme());
            colorFemale = context.getResources().getColor(R.color.color_for_female, context.getTheme());
        } else {
            colorMale = context.getResources().getColor(R.color.color_for_male);
            colorFemale = context.getResources().getColor(R.color.color_for_female);
        }
    }


    @Override
    public int getCount() {
        // A null list reports zero rows. getItem has no null guard of its own and relies on
        // positions staying below this count.
        return (userInfoList != null) ? userInfoList.size() : 0;
    }

    @Override
    public UserInfo getItem(int position) {
        return userInfoList.get(position);
    }

    private Context getContext() {
        return weakReference.get();
    }


    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so a row's id changes when rows before it are inserted
        // or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Any exception while binding is logged and swallowed. The row stays as far as it had been
        // bound, and convertView is still returned.
        try {
            ViewHolder viewHolder;
            // A new row inflates the layout once and stores every child view in a holder set as
            // the view's tag. A recycled row takes its holder back from that tag, so no
            // findViewById runs on reuse.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                // Each holder owns one tag list for its whole life. The list is cleared and
                // refilled on every bind rather than replaced, and ShowTagListener reads it later.
                viewHolder.personalityTagList = new ArrayList<>();
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.adapter_video_nice, null);
                viewHolder.avatar = (RoundedImageView) convertView.findViewById(R.id.adapter_video_nice_avatar);
                viewHolder.nickname = (TextView) convertView.findViewById(R.id.adapter_video_nice_nickname);
                viewHolder.level = (ImageView) convertView.findViewById(R.id.adapter_video_nice_level_iv);
                viewHolder.time = (TextView) convertView.findViewById(R.id.adapter_video_nice_time_tv);
                viewHolder.gender_iv = (ImageView) convertView.findViewById(R.id.adapter_video_nice_gender_iv);
                viewHolder.age_tv = (TextView) convertView.findViewById(R.id.adapter_video_nice_age_tv);
                viewHolder.identity_iv = (ImageView) convertView.findViewById(R.id.adapter_video_nice_identity_tag);

                viewHolder.show_item_tv1 = (TextView) convertView.findViewById(R.id.adapter_video_nice_tag1_tv);
                viewHolder.show_item_tv2 = (TextView) convertView.findViewById(R.id.adapter_video_nice_tag2_tv);
                viewHolder.show_item_tv3 = (TextView) convertView.findViewById(R.id.adapter_video_nice_tag3_tv);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.nickname.setText(getItem(position).getNickName());

            // This runs on every bind, so each time a row scrolls into view its user id and
            // nickname are passed to PreferenceHelper again.
            PreferenceHelper.setUserIdAndNick(getContext(), getItem(position).getUserId(), getItem(position).getNickName());

            // The cast needs the bean's list to be an ArrayList or null. Any other List type
            // throws ClassCastException, which the catch below logs.
            ArrayList<String> personalityTagList = (ArrayList<String>) getItem(position).getPersonalityTagList();
            // Clearing first drops the tags of the row this holder showed before. With a null bean
            // list the holder ends up empty, and the listener then hides all three tag views.
            viewHolder.personalityTagList.clear();
            if (personalityTagList != null) {
                viewHolder.personalityTagList.addAll(personalityTagList);
            }
            // unknown sex is stored as -1 so it matches neither gender
            viewHolder.gender = getItem(position).getSex() != null ? getItem(position).getSex() : -1;
            // When sex is null the gender icon, badge and level are hidden. Only the male and
            // female values pick an icon, a colour and a level; any other value leaves those views
            // as they were.
            if (getItem(position).getSex() != null) {
                viewHolder.gender_iv.setVisibility(View.VISIBLE);
                if (viewHolder.gender == PreferenceConstant.MALE_INT) {
                    viewHolder.gender_iv.setImageResource(R.drawable.person_icon_male_new);
                    viewHolder.age_tv.setTextColor(colorMale);

                    // Males get no identity badge. Only the female branch shows it and sets it
                    // from getIsVerified.
                    viewHolder.identity_iv.setVisibility(View.GONE);
                    //Male_Level
                    IdentityHelper.initMaleLevel(getItem(position).getVipLevel(),viewHolder.level);
                } else if (viewHolder.gender == PreferenceConstant.FEMALE_INT) {
                    viewHolder.gender_iv.setImageResource(R.drawable.person_icon_female_new);
                    viewHolder.age_tv.setTextColor(colorFemale);

                    viewHolder.identity_iv.setVisibility(View.VISIBLE);
                    IdentityHelper.initAuth(getItem(position).getIsVerified(),viewHolder.identity_iv);
                    //Female_Level
                    IdentityHelper.initFemaleLevel(getItem(position).getVipLevel(),viewHolder.level);
                }
            } else {
                viewHolder.gender_iv.setVisibility(View.GONE);
                viewHolder.identity_iv.setVisibility(View.GONE);
                viewHolder.level.setVisibility(View.GONE);
            }
            // A null, zero or negative age hides the view. For example, age 0 gives GONE and age
            // 25 shows "25" in the gender colour chosen above.
            if (getItem(position).getAge() != null && getItem(position).getAge() > 0) {
                viewHolder.age_tv.setText(String.valueOf(getItem(position).getAge()));
                viewHolder.age_tv.setVisibility(View.VISIBLE);
            } else {
                viewHolder.age_tv.setVisibility(View.GONE);
            }
            //Time
            long currentTime = System.currentTimeMillis() / 1000;
            // The last-login time is taken as milliseconds and cut to whole seconds before
            // subtracting. For example, now 5,000,000 ms gives 5,000 s, and a login at 3,500,900
            // ms gives 3,500 s, so 1,500 elapsed seconds go to TimeUtils.setTime.
            long timeTemp = currentTime - (getItem(position).getLastLoginTime() / 1000);
            TimeUtils.setTime(viewHolder.time, timeTemp);

            String url = getItem(position).getPhotoUrl();
            // The tag comparison in ShowTagListener only matches once the avatar's tag equals this
            // url, so it is set first: a load from the memory cache completes synchronously.
            viewHolder.avatar.setTag(url);
            // No DisplayImageOptions are passed, so the ImageLoader's configured defaults apply. A
            // new listener is made on each bind and holds this row's holder.
            ImageLoader.getInstance().displayImage(url, viewHolder.avatar, new ShowTagListener(viewHolder));

        } catch (Exception e) {
            LogUtil.e("", e);
        }
        return convertView;
    }

    /**
     * Per-row cache of child views, plus the data ShowTagListener needs after the asynchronous
     * load: the copied tag list and the gender, which is -1 when sex is null.
     */
    private static class ViewHolder {
        TextView nickname;
        ImageView level;
        TextView time;
        RoundedImageView avatar;
        ImageView gender_iv;
        TextView age_tv;
        ImageView identity_iv;
        TextView show_item_tv1;
        TextView show_item_tv2;
        TextView show_item_tv3;
        ArrayList<String> personalityTagList;
        /**
         * Compared with MALE_INT to choose the tag background. Any other value, including -1 and
         * the female constant, gets the pink shape.
         */
        int gender;
    }

    //标签处理
    private class ShowTagListener extends SimpleImageLoadingListener {

        /**
         * Shared with getView. If the row is rebound before this callback runs, the holder already
         * holds the new row's tags and gender, and only the tag check below decides whether they
         * are written.
         */
        private ViewHolder mViewHolder;

        public ShowTagListener(ViewHolder viewHolder) {
            mViewHolder = viewHolder;
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            // A failed load is handled as a finished load with no bitmap, so the tags still appear
            // when the avatar cannot be fetched.
            onLoadingComplete(imageUri, view, null);
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

            try {
                // The view's tag must equal the loaded uri (both null for a user without a photo).
                // Otherwise the view has been recycled for another row, and this row's tags must
                // not be written onto it.
                if (TextUtils.equals((String) view.getTag(), imageUri)) {
                    // Only the first three tags are shown. For example, five tags fill the three
                    // views with tags 0, 1 and 2, and tags 3 and 4 are not shown. Each branch sets
                    // every one of the three views, so nothing from a recycled row stays visible.
                    if (mViewHolder.personalityTagList.size() >= 3) {
                        mViewHolder.show_item_tv1.setText(mViewHolder.personalityTagList.get(0));
                        mViewHolder.show_item_tv1.setVisibility(View.VISIBLE);
                        if (mViewHolder.gender == PreferenceConstant.MALE_INT) {
                            mViewHolder.show_item_tv1.setBackgroundResource(R.drawable.blue_solid_shape);
                        } else {
                            mViewHolder.show_item_tv1.setBackgroundResource(R.drawable.pink_solid_shape);
                        }
                        mViewHolder.show_item_tv2.setText(mViewHolder.personalityTagList.get(1));
                        mViewHolder.show_item_tv2.setVisibility(View.VISIBLE);
                        if (mViewHolder.gender == PreferenceConstant.MALE_INT) {
                            mViewHolder.show_item_tv2.setBackgroundResource(R.drawable.blue_solid_shape);
                        } else {
                            mViewHolder.show_item_tv2.setBackgroundResource(R.drawable.pink_solid_shape);
                        }
                        mViewHolder.show_item_tv3.setText(mViewHolder.personalityTagList.get(2));
                        mViewHolder.show_item_tv3.setVisibility(View.VISIBLE);
                        if (mViewHolder.gender == PreferenceConstant.MALE_INT) {
                            mViewHolder.show_item_tv3.setBackgroundResource(R.drawable.blue_solid_shape);
                        } else {
                            mViewHolder.show_item_tv3.setBackgroundResource(R.drawable.pink_solid_shape);
                        }
                    } else if (mViewHolder.personalityTagList.size() == 2) {
                        mViewHolder.show_item_tv1.setText(mViewHolder.personalityTagList.get(0));
                        mViewHolder.show_item_tv1.setVisibility(View.VISIBLE);
                        if (mViewHolder.gender == PreferenceConstant.MALE_INT) {
                            mViewHolder.show_item_tv1.setBackgroundResource(R.drawable.blue_solid_shape);
                        } else {
                            mViewHolder.show_item_tv1.setBackgroundResource(R.drawable.pink_solid_shape);
                        }
                        mViewHolder.show_item_tv2.setText(mViewHolder.personalityTagList.get(1));
                        mViewHolder.show_item_tv2.setVisibility(View.VISIBLE);
                        if (mViewHolder.gender == PreferenceConstant.MALE_INT) {
                            mViewHolder.show_item_tv2.setBackgroundResource(R.drawable.blue_solid_shape);
                        } else {
                            mViewHolder.show_item_tv2.setBackgroundResource(R.drawable.pink_solid_shape);
                        }
                        // INVISIBLE rather than GONE keeps the empty slot's space, so the tags
                        // that are shown keep their positions.
                        mViewHolder.show_item_tv3.setVisibility(View.INVISIBLE);
                    } else if (mViewHolder.personalityTagList.size() == 1) {
                        mViewHolder.show_item_tv1.setText(mViewHolder.personalityTagList.get(0));
                        mViewHolder.show_item_tv1.setVisibility(View.VISIBLE);
                        if (mViewHolder.gender == PreferenceConstant.MALE_INT) {
                            mViewHolder.show_item_tv1.setBackgroundResource(R.drawable.blue_solid_shape);
                        } else {
                            mViewHolder.show_item_tv1.setBackgroundResource(R.drawable.pink_solid_shape);
                        }
                        mViewHolder.show_item_tv2.setVisibility(View.INVISIBLE);
                        mViewHolder.show_item_tv3.setVisibility(View.INVISIBLE);
                    } else {
                        // An empty list, which is also what a null bean list leaves, hides all
                        // three views.
                        mViewHolder.show_item_tv1.setVisibility(View.INVISIBLE);
                        mViewHolder.show_item_tv2.setVisibility(View.INVISIBLE);
                        mViewHolder.show_item_tv3.setVisibility(View.INVISIBLE);
                    }
                }
            } catch (Exception e) {
                LogUtil.e("", e);
            }

        }
    }
}
