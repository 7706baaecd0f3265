/*
 * Binds a list of Reward entries to rows of a list widget, one row layout per entry. getView
 * inflates a row only when no recycled view is passed in, and keeps that row's child views in a
 * ViewHolder stored as the view's tag. It then fills in the poster's avatar, sex, age and level,
 * the reward text, the diamond amount, the hours left, the participant count, a status label and
 * up to three participant avatars. One ImageLoader instance and one DisplayImageOptions object
 * serve every row. Row taps go to the IOnItemClick set through setOnItemClick; while none is set,
 * taps do nothing.
 */
package com.elnovik.xiugr.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnovik.xiugr.R;
import com.elnovik.xiugr.base.Constant;
import com.elnovik.xiugr.base.PreferenceConstant;
import com.elnovik.xiugr.base.TimeConstant;
import com.elnovik.xiugr.bean.account.UserInfo;
import com.elnovik.xiugr.bean.reward.InnerReward;
import com.elnovik.xiugr.bean.reward.Reward;
import com.elnovik.xiugr.bean.reward.RewardParticipant;
import com.elnovik.xiugr.helpers.IdentityHelper;
import com.elnovik.xiugr.helpers.PreferenceHelper;
import com.elnovik.xiugr.utils.LogUtil;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class RewardAdapter extends BaseAdapter {

    /**
     * Process-wide ImageLoader singleton; every bind queues its image loads on it, and they
     * complete asynchronously after getView returns.
     */
    protected ImageLoader loader = ImageLoader.getInstance();
    private Context context;
    /**
     * Held by reference, as the constructor assigns it directly; getCount and getItem read this
     * list on each call, so changes the caller makes to it show once the list widget refreshes.
     */
    private List<Reward> data;
    private DisplayImageOptions imageOptions;

    public RewardAdapter(Context context, List<Reward> data) {
        this.context = context;
        this.data = data;
        // Used for the poster avatars only: images are cached in memory and on disk, scaled
        // exactly to the view and decoded as RGB_565 (two bytes per pixel, no alpha), and the
        // default avatar shows while loading and on failure.
        imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnFail(R.drawable.user_default_avatar)
                .showImageOnLoading(R.drawable.user_default_avatar)
                .build();
    }

    @Override
    public int getCount() {
        // An empty list gives zero rows; a null list passed to the constructor makes this throw.
        return data.size();
    }

    @Override
    public Reward getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an entry's id changes when entries before it are
        // added or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Any exception while binding is caught and logged, and the view as it stands is returned,
        // so one bad entry leaves a partly filled row instead of breaking the whole list.
        try {
            ViewHolder holder = null;
            // A null convertView means there is no row to recycle: inflate one and look up every
            // child view once, so later binds of this row skip the findViewById calls.
            if (convertView == null) {
                holder = new ViewHolder();
                // Inflated with a null parent, so the root element's layout_ attributes in the XML
                // are not applied as layout params here.
                convertView = LayoutInflater.from(context).inflate(R.layout.include_reward_list_item, null);
                holder.include_reward_list_item_ll = (LinearLayout) convertView.findViewById(R.id.include_reward_list_item_ll);
                holder.reward_list_item_user_head_iv = (RoundedImageView) convertView.findViewById(R.id.reward_list_item_user_head_iv);
                holder.reward_list_item_user_nickname_tv = (TextView) convertView.findViewById(R.id.reward_list_item_user_nickname_tv);
                holder.reward_list_item_user_sex_iv = (ImageView) convertView.findViewById(R.id.reward_list_item_user_sex_iv);
                holder.show_item_age_tv = (TextView) convertView.findViewById(R.id.show_item_age_tv);
                holder.reward_list_item_user_level_iv = (ImageView) convertView.findViewById(R.id.reward_list_item_user_level_iv);
                holder.reward_list_item_user_private_iv = (ImageView) convertView.findViewById(R.id.reward_list_item_user_private_iv);
                holder.reward_list_item_content_tv = (TextView) convertView.findViewById(R.id.reward_list_item_content_tv);
                holder.reward_list_item_diamong_amount_tv = (TextView) convertView.findViewById(R.id.reward_list_item_diamong_amount_tv);
                holder.reward_list_item_joined1 = (ImageView) convertView.findViewById(R.id.reward_list_item_joined1);
                holder.reward_list_item_joined2 = (ImageView) convertView.findViewById(R.id.reward_list_item_joined2);
                holder.reward_list_item_joined3 = (ImageView) convertView.findViewById(R.id.reward_list_item_joined3);
                holder.reward_list_item_left_time_tv = (TextView) convertView.findViewById(R.id.reward_list_item_left_time_tv);
                holder.reward_list_item_joined_amount_tv = (TextView) convertView.findViewById(R.id.reward_list_item_joined_amount_tv);
                holder.reward_list_item_status_fl = (FrameLayout) convertView.findViewById(R.id.reward_list_item_status_fl);
                holder.reward_list_item_status_tv = (TextView) convertView.findViewById(R.id.reward_list_item_status_tv);

                // Storing the holder in the tag is what lets the else branch below recover it from
                // a recycled view.
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            Reward reward = getItem(position);
            if (reward != null) {
                // The listener is set again on every bind so that it captures this call's
                // position; a recycled row would otherwise report the position it was first bound
                // to.
                holder.include_reward_list_item_ll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (onItemClick != null) {
                            onItemClick.onItemClick(position);
                        }
                    }
                });

                // Poster fields are filled only when user info is present.
                if (reward.getUserInfo() != null) {
                    UserInfo userInfo = reward.getUserInfo();
                    // When the URL is null the default avatar is shown and any pending load is
                    // dropped, so a recycled row does not keep the previous user's avatar.
                    if (userInfo.getPhotoUrl() != null) {
                        loader.displayImage(userInfo.getPhotoUrl(), holder.reward_list_item_user_head_iv, imageOptions);
                    } else {
                        loader.cancelDisplayTask(holder.reward_list_item_user_head_iv);
                        holder.reward_list_item_user_head_iv.setImageResource(R.drawable.user_default_avatar);
                    }

                    // The two sex checks are independent, and each sets the icon as a background
                    // rather than as the image source.
                    if (userInfo.getSex() == PreferenceConstant.MALE_INT) {
                        holder.reward_list_item_user_sex_iv.setBackgroundResource(R.drawable.person_icon_male_new);
                    }
                    if (userInfo.getSex() == PreferenceConstant.FEMALE_INT) {
                        holder.reward_list_item_user_sex_iv.setBackgroundResource(R.drawable.person_icon_female_new);
                    }
                    holder.reward_list_item_user_nickname_tv.setText(userInfo.getNickName());
                    // Age is boxed and may be null. The label shows only for a positive age: for
                    // example, 23 gives the text "23", while null or 0 hides it with GONE so it
                    // takes no space.
                    if (userInfo.getAge() != null && userInfo.getAge() > 0) {
                        holder.show_item_age_tv.setText("" + userInfo.getAge());
                        holder.show_item_age_tv.setVisibility(View.VISIBLE);
                    } else {
                        holder.show_item_age_tv.setVisibility(View.GONE);
                    }
                    IdentityHelper.initMaleLevel(userInfo.getVipLevel(), holder.reward_list_item_user_level_iv);
                }
                if (reward.getReward() != null) {
                    InnerReward innerReward = reward.getReward();

                    // The private icon shows only when getIsVisiable is false; INVISIBLE rather
                    // than GONE keeps its space, so the row does not shift between public and
                    // private rewards.
                    if (innerReward.getIsVisiable()) {
                        holder.reward_list_item_user_private_iv.setVisibility(View.INVISIBLE);
                    } else {
                        holder.reward_list_item_user_private_iv.setVisibility(View.VISIBLE);
                    }
                    holder.reward_list_item_content_tv.setText(innerReward.getDesc());

                    holder.reward_list_item_diamong_amount_tv.setText("钻石奖励  " + innerReward.getAmount());
                    // Remaining time is divided by the minutes-per-hour constant using integer
                    // division, so partial hours are dropped, and the result is subtracted from
                    // the total-hours constant.
                    int hoursLeft = Constant.TOTAL_TIME_IN_HOUR - (innerReward.getRemainTime() / TimeConstant.MINUTES_IN_ONE_HOUR);
                    // Clamped so the label never shows a negative count of hours.
                    if (hoursLeft < 0) {
                        hoursLeft = 0;
                    }
                    holder.reward_list_item_left_time_tv.setText("剩余" + hoursLeft + "小时");
                    // Shown as joined/limit; for example, 2 participants against a limit of 5
                    // gives "2/5".
                    holder.reward_list_item_joined_amount_tv.setText(innerReward.getParticipantsNum() + "/" + innerReward.getParticipantsLimit());

                    // Each known state constant maps to a fixed label, and the ended state and the
                    // state with a best answer both get the same ended label.
                    switch (innerReward.getState()) {
                        case Constant.REWARD_STATUS_FULL:
                            //已满
                            holder.reward_list_item_status_tv.setText(" 人数已满");
                            break;

                        case Constant.REWARD_STATUS_JOINED:
                            //已参加
                            holder.reward_list_item_status_tv.setText(" 已参加");
                            break;

                        case Constant.REWARD_STATUS_END:
                            holder.reward_list_item_status_tv.setText(" 已结束");
                            break;

                        case Constant.REWARD_STATUS_HAD_BEST_ANSWER:
                            holder.reward_list_item_status_tv.setText(" 已结束");
                            break;
                        // Any other state gets a label chosen by the sex stored for the current
                        // user: the male value sees the in-progress text, and every other value
                        // sees the join text.
                        default:
                            if (PreferenceHelper.getSex(context) == PreferenceConstant.MALE_INT) {
                                holder.reward_list_item_status_tv.setText(" 进行中");
                            } else {
                                holder.reward_list_item_status_tv.setText(" 参加悬赏");
                            }
                    }
                }

                // Runs even when the inner reward is null, so the participant slots are always
                // rebound for a recycled row.
                this.setParticipantHeadImage(reward.getRewardParticipants(), holder);
            }
        } catch (Exception e) {
            LogUtil.e("", e);
        }
        return convertView;
    }

    /**
     * Fills the three avatar slots in list order: a list of 5 fills slots 1 to 3 with entries 0 to
     * 2, and a list of 2 fills slots 1 and 2 and hides slot 3. An empty or null list hides all
     * three. Hidden slots use INVISIBLE, so the row width stays the same.
     */
    private void setParticipantHeadImage(List<RewardParticipant> rewardParticipants, ViewHolder holder) {

        if (rewardParticipants != null) {
            if (rewardParticipants.size() >= 3) {
                // These loads pass no DisplayImageOptions, so the loader's configured defaults
                // apply instead of imageOptions.
                loader.displayImage(rewardParticipants.get(0).getPhotoUrl(), holder.reward_list_item_joined1);
                holder.reward_list_item_joined1.setVisibility(View.VISIBLE);
                loader.displayImage(rewardParticipants.get(1).getPhotoUrl(), holder.reward_list_item_joined2);
                holder.reward_list_item_joined2.setVisibility(View.VISIBLE);
                loader.displayImage(rewardParticipants.get(2).getPhotoUrl(), holder.reward_list_item_joined3);
                holder.reward_list_item_joined3.setVisibility(View.VISIBLE);

            } else if (rewardParticipants.size() == 2) {
                loader.displayImage(rewardParticipants.get(0).getPhotoUrl(), holder.reward_list_item_joined1);
                holder.reward_list_item_joined1.setVisibility(View.VISIBLE);
                loader.displayImage(rewardParticipants.get(1).getPhotoUrl(), holder.reward_list_item_joined2);
                holder.reward_list_item_joined2.setVisibility(View.VISIBLE);
                holder.reward_list_item_joined3.setVisibility(View.INVISIBLE);

            } else if (rewardParticipants.size() == 1) {
                loader.displayImage(rewardParticipants.get(0).getPhotoUrl(), holder.reward_list_item_joined1);
                holder.reward_list_item_joined1.setVisibility(View.VISIBLE);
                holder.reward_list_item_joined2.setVisibility(View.INVISIBLE);
                holder.reward_list_item_joined3.setVisibility(View.INVISIBLE);

            } else {
                holder.reward_list_item_joined1.setVisibility(View.INVISIBLE);
                holder.reward_list_item_joined2.setVisibility(View.INVISIBLE);
                holder.reward_list_item_joined3.setVisibility(View.INVISIBLE);
            }
        } else {
            holder.reward_list_item_joined1.setVisibility(View.INVISIBLE);
            holder.reward_list_item_joined2.setVisibility(View.INVISIBLE);
            holder.reward_list_item_joined3.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Null until setOnItemClick is called; the row listener checks it at click time, so it can be
     * set or replaced after rows are already bound.
     */
    private IOnItemClick onItemClick;

    public void setOnItemClick(IOnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    /**
     * Child views of one inflated row, looked up once and reused on every later bind of that row.
     */
    private static class ViewHolder {
        public LinearLayout include_reward_list_item_ll;
        public RoundedImageView reward_list_item_user_head_iv;
        public TextView reward_list_item_user_nickname_tv;
        public ImageView reward_list_item_user_sex_iv;
        public TextView show_item_age_tv;
        public ImageView reward_list_item_user_level_iv;
        public ImageView reward_list_item_user_private_iv;
        public TextView reward_list_item_content_tv;
        public TextView reward_list_item_diamong_amount_tv;
        public ImageView reward_list_item_joined1;
        public ImageView reward_list_item_joined2;
        public ImageView reward_list_item_joined3;
        public TextView reward_list_item_left_time_tv;
        public TextView reward_list_item_joined_amount_tv;
        public FrameLayout reward_list_item_status_fl;
        public TextView reward_list_item_status_tv;
    }

    /**
     * Receives the adapter position captured at bind time, which getItem maps back to the Reward.
     */
    public interface IOnItemClick {
        void onItemClick(int position);
    }
}
