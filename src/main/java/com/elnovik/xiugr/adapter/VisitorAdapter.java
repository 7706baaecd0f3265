/*
 * Binds a list of VisitorsUserInfo rows into recycled row views. getView inflates a row or reuses
 * one, keeps its child views, the visitor's tag list and gender in a ViewHolder, and fills the
 * name, gender, level, age, last-login time and unread badge at once. It then starts the avatar
 * load with display options built once in the constructor. VisitorListener gets that same holder
 * and fills the three tag views only after the load completes or fails, and only while the avatar
 * view's tag still equals the loaded uri. For that reason the tag is set before the load starts,
 * and the two must stay in that order.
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
import com.elnovik.xiugr.bean.visitors.VisitorsUserInfo;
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
import java.util.List;

public class VisitorAdapter extends BaseAdapter {

    /**
     * The shared ImageLoader instance, fetched when the adapter is created. It is protected, so
     * subclasses reach the same loader.
     */
    protected ImageLoader loader = ImageLoader.getInstance();
    /**
     * Held strongly for the adapter's whole life. It is used for inflation and for
     * PreferenceHelper on every bind.
     */
    private Context context;
    /**
     * May be null. getCount and getItem both treat null as an empty list.
     */
    private List<VisitorsUserInfo> data;

    private int colorMale;
    private int colorFemale;

    /**
     * Built once and reused for every avatar load, so binding never rebuilds options.
     */
    private DisplayImageOptions mDisplayImageOptions;

    public VisitorAdapter(Context context, List<VisitorsUserInfo> data) {
        this.context = context;
        this.data = data;
        // When hasM() is true, the theme-aware getColor overload is used. Otherwise the
        // one-argument form is used, which takes no theme.
        if (CompatibilityUtils.hasM()) {
            colorMale = context.getResources().getColor(R.color.color_for_male, context.getTheme());
            colorFemale = context.getResources().getColor(R.color.color_for_female, context.getTheme());
        } else {
            colorMale = context.getResources().getColor(R.color.color_for_male);
            colorFemale = context.getResources().getColor(R.color.color_for_female);
        }

        // Caching in memory and on disk lets a row scrolled back into view get its avatar from a
        // cache. The same default avatar is shown while loading, for an empty uri and when the
        // load fails.
        mDisplayImageOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true).showImageOnLoading(R.drawable.user_default_avatar)
                .showImageForEmptyUri(R.drawable.user_default_avatar)
                .showImageOnFail(R.drawable.user_default_avatar).build();
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so nothing asks for a position when there is no data.
        return (data == null) ? 0 : data.size();
    }

    @Override
    public VisitorsUserInfo getItem(int position) {
        // Returns null when the list is null. getView uses the result directly and relies on
        // getCount keeping positions in range.
        return (data == null) ? null : data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when visitors are inserted or removed
        // before a row.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Exceptions while binding are printed and logged. The row keeps whatever was bound before
        // the failure, and convertView is still returned.
        try {
            ViewHolder viewHolder;
            // A new row inflates the layout once and stores its child views in a holder set as the
            // view's tag. A recycled row gets the holder back from that tag instead of searching
            // for the views again.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                // Each holder owns one tag list for its whole life. It is refilled on every bind,
                // and VisitorListener reads it later.
                viewHolder.personalityTagList = new ArrayList<>();
                convertView = LayoutInflater.from(context).inflate(R.layout.visitor_item, null);
                viewHolder.visitor_item_img_iv = (RoundedImageView) convertView
                        .findViewById(R.id.visitor_item_img_iv);
                viewHolder.visitor_item_name_tv = (TextView) convertView
                        .findViewById(R.id.visitor_item_name_tv);
                viewHolder.visitor_item_level_iv = (ImageView) convertView
                        .findViewById(R.id.visitor_item_level_iv);
                viewHolder.visitor_item_time_tv = (TextView) convertView
                        .findViewById(R.id.visitor_item_time_tv);

                viewHolder.visitor_item_age_tv = (TextView) convertView.findViewById(R.id.visitor_item_age_tv);

                viewHolder.visitor_item_gender_iv = (ImageView) convertView.findViewById(R.id.visitor_item_gender_iv);
                viewHolder.visitor_item_identity_iv = (ImageView) convertView.findViewById(R.id.visitor_item_identity_tag);

                viewHolder.visitor_item_tv1 = (TextView) convertView
                        .findViewById(R.id.visitor_item_tag1_tv);
                viewHolder.visitor_item_tv2 = (TextView) convertView
                        .findViewById(R.id.visitor_item_tag2_tv);
                viewHolder.visitor_item_tv3 = (TextView) convertView
                        .findViewById(R.id.visitor_item_tag3_tv);
                viewHolder.visitor_new_visitor = (ImageView) convertView
                        .findViewById(R.id.visitor_new_visitor);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // This runs on every bind, so each visitor's id and nickname reach PreferenceHelper
            // each time the row is shown.
            PreferenceHelper.setUserIdAndNick(context, getItem(position).getUserId(), getItem(position).getNickName());

            viewHolder.visitor_item_name_tv.setText(getItem(position).getNickName());

            // The cast needs the bean's list to be an ArrayList or null. Another List type throws
            // ClassCastException, which the catch below logs.
            ArrayList<String> personalityTagList = (ArrayList<String>) getItem(position).getPersonalityTagList();

            // Clearing first drops the previous visitor's tags from a recycled holder. A null bean
            // list leaves it empty, and all three tag views are then hidden.
            viewHolder.personalityTagList.clear();
            if (personalityTagList != null) {
                viewHolder.personalityTagList.addAll(personalityTagList);
            }

            // unknown sex is stored as -1 so it matches neither gender
            viewHolder.gender = getItem(position).getSex() != null ? getItem(position).getSex() : -1;
            // Null sex hides the gender icon, badge and level. Only the male and female values set
            // an icon, colour and level; other values leave those views unchanged.
            if (getItem(position).getSex() != null) {
                viewHolder.visitor_item_gender_iv.setVisibility(View.VISIBLE);
                if (viewHolder.gender == PreferenceConstant.MALE_INT) {
                    viewHolder.visitor_item_gender_iv.setImageResource(R.drawable.person_icon_male_new);
                    viewHolder.visitor_item_age_tv.setTextColor(colorMale);

                    // Males never show the identity badge. Only females set it from getIsVerified.
                    viewHolder.visitor_item_identity_iv.setVisibility(View.GONE);
                    //Male_Level
                    IdentityHelper.initMaleLevel(getItem(position).getVipLevel(),viewHolder.visitor_item_level_iv);
                } else if (viewHolder.gender == PreferenceConstant.FEMALE_INT) {
                    viewHolder.visitor_item_gender_iv.setImageResource(R.drawable.person_icon_female_new);
                    viewHolder.visitor_item_age_tv.setTextColor(colorFemale);

                    viewHolder.visitor_item_identity_iv.setVisibility(View.VISIBLE);
                    IdentityHelper.initAuth(getItem(position).getIsVerified(),viewHolder.visitor_item_identity_iv);
                    //Female_Level
                    IdentityHelper.initFemaleLevel(getItem(position).getVipLevel(),viewHolder.visitor_item_level_iv);
                }
            } else {
                viewHolder.visitor_item_gender_iv.setVisibility(View.GONE);
                viewHolder.visitor_item_identity_iv.setVisibility(View.GONE);
                viewHolder.visitor_item_level_iv.setVisibility(View.GONE);
            }
            // The age is shown only when it is present and above zero. For example, 0 or null
            // hides the view, and 31 shows "31".
            if (getItem(position).getAge() != null && getItem(position).getAge() > 0) {
                viewHolder.visitor_item_age_tv.setText(String.valueOf(getItem(position).getAge()));
                viewHolder.visitor_item_age_tv.setVisibility(View.VISIBLE);
            } else {
                viewHolder.visitor_item_age_tv.setVisibility(View.GONE);
            }

            //Time
            long currentTime = System.currentTimeMillis() / 1000;
            // The last-login time is cut from milliseconds to whole seconds before subtracting.
            // For example, now 9,000,000 ms is 9,000 s, and a login at 8,940,500 ms is 8,940 s, so
            // 60 elapsed seconds go to TimeUtils.setTime.
            long timeTemp = currentTime - (getItem(position).getLastLoginTime() / 1000);
            TimeUtils.setTime(viewHolder.visitor_item_time_tv, timeTemp);

            //isRead
            if (getItem(position).isRead()) {
                viewHolder.visitor_new_visitor.setVisibility(View.GONE);
            } else {
                viewHolder.visitor_new_visitor.setVisibility(View.VISIBLE);
            }

            String url = getItem(position).getPhotoUrl();
            // The tag is set before the load starts because a memory-cache hit calls the listener
            // at once, and the listener compares this tag with the loaded uri.
            viewHolder.visitor_item_img_iv.setTag(url);

            // A new listener is made on each bind and holds the holder it should fill. The shared
            // options supply the caching and default-avatar behaviour.
            loader.displayImage(url, viewHolder.visitor_item_img_iv, mDisplayImageOptions, new VisitorListener(viewHolder));
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e("", e);
        }
        return convertView;
    }

    /**
     * Per-row cache of child views, plus the copied tag list and gender that VisitorListener reads
     * after the load finishes.
     */
    private static class ViewHolder {
        RoundedImageView visitor_item_img_iv;
        TextView visitor_item_name_tv;
        ImageView visitor_item_level_iv;
        TextView visitor_item_time_tv;
        TextView visitor_item_age_tv;
        ImageView visitor_item_gender_iv;
        ImageView visitor_item_identity_iv;

        TextView visitor_item_tv1;
        TextView visitor_item_tv2;
        TextView visitor_item_tv3;
        ImageView visitor_new_visitor;
        ArrayList<String> personalityTagList;
        /**
         * Set to -1 when sex is null. The tag colour check treats every value but MALE_INT as
         * female, so -1 gets the pink shape.
         */
        int gender;
    }

    /**
     * Fills the three tag views once the avatar load completes or fails.
     */
    private class VisitorListener extends SimpleImageLoadingListener {

        /**
         * The holder is shared with getView, so a rebind before this callback changes its tags and
         * gender. The uri check below decides whether the tags are still written.
         */
        private ViewHolder mViewHolder;

        public VisitorListener(ViewHolder viewHolder) {
            mViewHolder = viewHolder;
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            // A failure is routed to the completion path with a null bitmap, so a visitor whose
            // avatar fails still gets tags.
            onLoadingComplete(imageUri, view, null);
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            try {
                // A mismatched tag means the view now belongs to another visitor, so this row's
                // tags are skipped. A visitor without a photo has no tag and no uri.
                if (TextUtils.equals((String) view.getTag(), imageUri)) {

                    // At most three tags are shown. For example, four tags show tags 0 to 2 and
                    // drop tag 3. Each branch sets all three views, so no tag from a recycled row
                    // stays visible.
                    if (mViewHolder.personalityTagList.size() >= 3) {
                        mViewHolder.visitor_item_tv1.setText(mViewHolder.personalityTagList.get(0));
                        mViewHolder.visitor_item_tv1.setVisibility(View.VISIBLE);
                        if (mViewHolder.gender == PreferenceConstant.MALE_INT) {
                            mViewHolder.visitor_item_tv1.setBackgroundResource(R.drawable.blue_solid_shape);
                        } else {
                            mViewHolder.visitor_item_tv1.setBackgroundResource(R.drawable.pink_solid_shape);
                        }

                        mViewHolder.visitor_item_tv2.setText(mViewHolder.personalityTagList.get(1));
                        mViewHolder.visitor_item_tv2.setVisibility(View.VISIBLE);
                        if (mViewHolder.gender == PreferenceConstant.MALE_INT) {
                            mViewHolder.visitor_item_tv2.setBackgroundResource(R.drawable.blue_solid_shape);
                        } else {
                            mViewHolder.visitor_item_tv2.setBackgroundResource(R.drawable.pink_solid_shape);
                        }

                        mViewHolder.visitor_item_tv3.setText(mViewHolder.personalityTagList.get(2));
                        mViewHolder.visitor_item_tv3.setVisibility(View.VISIBLE);
                        if (mViewHolder.gender == PreferenceConstant.MALE_INT) {
                            mViewHolder.visitor_item_tv3.setBackgroundResource(R.drawable.blue_solid_shape);
                        } else {
                            mViewHolder.visitor_item_tv3.setBackgroundResource(R.drawable.pink_solid_shape);
                        }
                    } else if (mViewHolder.personalityTagList.size() == 2) {
                        mViewHolder.visitor_item_tv1.setText(mViewHolder.personalityTagList.get(0));
                        mViewHolder.visitor_item_tv1.setVisibility(View.VISIBLE);
                        if (mViewHolder.gender == PreferenceConstant.MALE_INT) {
                            mViewHolder.visitor_item_tv1.setBackgroundResource(R.drawable.blue_solid_shape);
                        } else {
                            mViewHolder.visitor_item_tv1.setBackgroundResource(R.drawable.pink_solid_shape);
                        }

                        mViewHolder.visitor_item_tv2.setText(mViewHolder.personalityTagList.get(1));
                        mViewHolder.visitor_item_tv2.setVisibility(View.VISIBLE);
                        if (mViewHolder.gender == PreferenceConstant.MALE_INT) {
                            mViewHolder.visitor_item_tv2.setBackgroundResource(R.drawable.blue_solid_shape);
                        } else {
                            mViewHolder.visitor_item_tv2.setBackgroundResource(R.drawable.pink_solid_shape);
                        }

                        // INVISIBLE keeps the slot's space, so the tags that are shown do not
                        // move.
                        mViewHolder.visitor_item_tv3.setVisibility(View.INVISIBLE);
                    } else if (mViewHolder.personalityTagList.size() == 1) {
                        mViewHolder.visitor_item_tv1.setText(mViewHolder.personalityTagList.get(0));
                        mViewHolder.visitor_item_tv1.setVisibility(View.VISIBLE);
                        if (mViewHolder.gender == PreferenceConstant.MALE_INT) {
                            mViewHolder.visitor_item_tv1.setBackgroundResource(R.drawable.blue_solid_shape);
                        } else {
                            mViewHolder.visitor_item_tv1.setBackgroundResource(R.drawable.pink_solid_shape);
                        }
                        mViewHolder.visitor_item_tv2.setVisibility(View.INVISIBLE);
                        mViewHolder.visitor_item_tv3.setVisibility(View.INVISIBLE);
                    } else {
                        // No tags, including a null bean list, hides all three views.
                        mViewHolder.visitor_item_tv1.setVisibility(View.INVISIBLE);
                        mViewHolder.visitor_item_tv2.setVisibility(View.INVISIBLE);
                        mViewHolder.visitor_item_tv3.setVisibility(View.INVISIBLE);
                    }
                }
            } catch (Exception e) {
                LogUtil.e("", e);
            }

        }
    }

}
