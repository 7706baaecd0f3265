/*
 * Binds the videos posted under one Reward to rows that show the poster's avatar, name, sex and
 * level or verification icon, the video length, the cover image, the like state and the like,
 * comment and share counts. getView reuses recycled rows through a ViewHolder kept in the view's
 * tag and rebinds every field on each call. refreshBestView decides whether the best-answer marker
 * shows, based on the reward's state and on whether the stored user id owns the reward. Taps on
 * the row, on the user area and on the set-best marker go to an IOnItemClickListener, which may be
 * unset. The Reward passed in is read again on each bind, so changes to that same object show on
 * the next refresh.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnovik.xiugr.R;
import com.elnovik.xiugr.base.Constant;
import com.elnovik.xiugr.base.PreferenceConstant;
import com.elnovik.xiugr.bean.reward.Reward;
import com.elnovik.xiugr.bean.uservideoresource.VideoInfo;
import com.elnovik.xiugr.helpers.IdentityHelper;
import com.elnovik.xiugr.helpers.PreferenceHelper;
import com.elnovik.xiugr.utils.DialogUtil;
import com.elnovik.xiugr.utils.LogUtil;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

public class RewardDetailVideoAdapter extends BaseAdapter {

    protected ImageLoader loader = ImageLoader.getInstance();
    private Context context;
    private List<VideoInfo> data;
    private DisplayImageOptions imageOptions;
    /**
     * The reward these videos belong to; its inner reward's state and owner id decide how the
     * best-answer marker is shown.
     */
    private Reward mReward;

    public RewardDetailVideoAdapter(Context context, List<VideoInfo> data, Reward reward) {
        this.context = context;
        this.data = data;
        mReward = reward;
        // Also used for the cover loads below, so covers are cached and decoded as RGB_565 just
        // like avatars.
        imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnFail(R.drawable.user_default_avatar)
                .showImageOnLoading(R.drawable.user_default_avatar)
                .showImageOnLoading(R.drawable.user_default_avatar)
                .build();
    }

    @Override
    public int getCount() {
        // An empty list gives zero rows; a null list passed to the constructor makes this throw.
        return data.size();
    }

    @Override
    public VideoInfo getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Any exception while binding is caught and logged, and the partly bound view is returned
        // instead of breaking the list.
        try {
            ViewHolder holder;

            if (convertView == null) {
                holder = new ViewHolder();

                // Inflated with a null parent, so the root element's layout_ attributes are not
                // applied as layout params; child views are looked up once per inflated row.
                convertView = LayoutInflater.from(context).inflate(R.layout.reward_detail_video_list_item, null);
                holder.reward_detail_video_list_item_ll = (LinearLayout) convertView.findViewById(R.id.reward_detail_video_list_item_ll);
                holder.reward_detail_video_list_item_user = (LinearLayout) convertView.findViewById(R.id.reward_detail_video_list_item_user);

                holder.reward_detail_video_list_item_user_header_iv = (RoundedImageView) convertView.findViewById(R.id.reward_detail_video_list_item_user_header_iv);
                holder.reward_detail_video_list_item_user_nickname_tv = (TextView) convertView.findViewById(R.id.reward_detail_video_list_item_user_nickname_tv);
                holder.reward_detail_video_list_item_user_sex_iv = (ImageView) convertView.findViewById(R.id.reward_detail_video_list_item_user_sex_iv);
                holder.reward_detail_video_list_item_user_level_iv = (ImageView) convertView.findViewById(R.id.reward_detail_video_list_item_user_level_iv);
                holder.reward_detail_video_list_item_user_timelong_tv = (TextView) convertView.findViewById(R.id.reward_detail_video_list_item_user_timelong_tv);
                holder.reward_detail_video_list_item_user_best_iv = (ImageView) convertView.findViewById(R.id.reward_detail_video_list_item_user_best_iv);

                holder.reward_detail_video_list_item_videoimg = (ImageView) convertView.findViewById(R.id.reward_detail_video_list_item_videoimg);

                holder.reward_detail_video_list_item_zan_state_iv = (ImageView) convertView.findViewById(R.id.reward_detail_video_list_item_zan_state_iv);
                holder.reward_detail_video_list_item_zan_count_tv = (TextView) convertView.findViewById(R.id.reward_detail_video_list_item_zan_count_tv);
                holder.reward_detail_video_list_item_comment_count_tv = (TextView) convertView.findViewById(R.id.reward_detail_video_list_item_comment_count_tv);
                holder.reward_detail_video_list_item_share_count_tv = (TextView) convertView.findViewById(R.id.reward_detail_video_list_item_share_count_tv);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Neither the entry nor its user info is null-checked here; a null raises an exception
            // that the catch below logs, leaving this row partly bound.
            final VideoInfo videoInfo = getItem(position);
            // Both listeners are set again on every bind so they capture this call's position
            // rather than the position the recycled row first showed.
            holder.reward_detail_video_list_item_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(position);
                    }
                }
            });
            // The user area gets its own listener and reports onUserClick, not onItemClick.
            holder.reward_detail_video_list_item_user.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onUserClick(position);
                    }
                }
            });

            holder.reward_detail_video_list_item_user_nickname_tv.setText(videoInfo.getUserName());
            // The avatar URL comes from the video entry itself, not from its user info.
            loader.displayImage(videoInfo.getPhotoUrl(), holder.reward_detail_video_list_item_user_header_iv, imageOptions);

            // Any sex value other than the male constant gets the female icon, and the level view
            // then shows the verification badge from initAuth instead of the VIP level.
            if (videoInfo.getUserInfo().getSex() == PreferenceConstant.MALE_INT) {
                holder.reward_detail_video_list_item_user_sex_iv.setImageResource(R.drawable.person_icon_male_new);
                IdentityHelper.initMaleLevel(videoInfo.getUserInfo().getVipLevel(), holder.reward_detail_video_list_item_user_level_iv);
            } else {
                holder.reward_detail_video_list_item_user_sex_iv.setImageResource(R.drawable.person_icon_female_new);
                IdentityHelper.initAuth(videoInfo.getUserInfo().getIsVerified(), holder.reward_detail_video_list_item_user_level_iv);
            }

            // Runs on every bind because the marker's image, visibility and click listener all
            // depend on the row's video.
            this.refreshBestView(videoInfo, holder, position);

            // Duration label in seconds; for example, a length of 15 gives "15秒".
            holder.reward_detail_video_list_item_user_timelong_tv.setText(videoInfo.getVideoLong() + "秒");
            String videoCoverUrl = videoInfo.getImageUrl();
            if (!TextUtils.isEmpty(videoCoverUrl)) {
                // The URL goes into the view's tag before loading. loadImage is not tied to the
                // view, so the callback compares the tag with the loaded URL and drops a late
                // bitmap when the row has been rebound to another cover in the meantime. The old
                // bitmap stays visible until the new one arrives.
                holder.reward_detail_video_list_item_videoimg.setTag(videoCoverUrl);
                final ViewHolder finalHolder = holder;
                loader.loadImage(videoCoverUrl, imageOptions, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, final View view, Bitmap loadedImage) {
                        if (finalHolder.reward_detail_video_list_item_videoimg.getTag() != null && finalHolder.reward_detail_video_list_item_videoimg.getTag().equals(imageUri)) {
                            finalHolder.reward_detail_video_list_item_videoimg.setImageBitmap(loadedImage);
                        }
                    }
                });
            } else {
                // With no cover URL the tag and image are cleared, so a recycled row shows no old
                // cover and a late load for the old URL is dropped.
                holder.reward_detail_video_list_item_videoimg.setTag(null);
                holder.reward_detail_video_list_item_videoimg.setImageBitmap(null);
            }

            // String.valueOf turns each count into text; an int passed straight to setText would
            // be read as a string resource id.
            holder.reward_detail_video_list_item_zan_count_tv.setText(String.valueOf(videoInfo.getZanNum()));
            holder.reward_detail_video_list_item_comment_count_tv.setText(String.valueOf(videoInfo.getChatNum()));
            holder.reward_detail_video_list_item_share_count_tv.setText(String.valueOf(videoInfo.getShareNum()));

            // The like state is applied as a background drawable, switching between the liked and
            // not-liked icons.
            if (videoInfo.isZan()) {
                holder.reward_detail_video_list_item_zan_state_iv.setBackgroundResource(R.drawable.video_icon_zan_yes);
            } else {
                holder.reward_detail_video_list_item_zan_state_iv.setBackgroundResource(R.drawable.video_icon_zan);
            }
        } catch (Exception e) {
            LogUtil.e("", e);
        }
        return convertView;
    }

    /**
     * First hides the marker and removes its listener, so a recycled row never keeps the previous
     * video's click handler. For a reward that has ended or already has a best answer, only the
     * video with a non-zero isBest shows the selected icon. While the reward is still open, only
     * the reward's owner sees the normal icon, on every video, and tapping it shows a toast and
     * then calls onSetBestClick with this row's position.
     */
    private void refreshBestView(final VideoInfo videoInfo, final ViewHolder holder, final int position) {
        holder.reward_detail_video_list_item_user_best_iv.setVisibility(View.INVISIBLE);
        holder.reward_detail_video_list_item_user_best_iv.setOnClickListener(null);
        if (mReward.getReward().getState() == Constant.REWARD_STATUS_END || mReward.getReward().getState() == Constant.REWARD_STATUS_HAD_BEST_ANSWER) {
            if (videoInfo.getIsBest() != 0) {
                holder.reward_detail_video_list_item_user_best_iv.setImageResource(R.drawable.reward_icon_best_select);
                holder.reward_detail_video_list_item_user_best_iv.setVisibility(View.VISIBLE);
            } else {
                holder.reward_detail_video_list_item_user_best_iv.setVisibility(View.INVISIBLE);
            }
        } else {
            if (isMy()) {
                holder.reward_detail_video_list_item_user_best_iv.setImageResource(R.drawable.reward_icon_best_normal);
                holder.reward_detail_video_list_item_user_best_iv.setVisibility(View.VISIBLE);
                holder.reward_detail_video_list_item_user_best_iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The toast shows before the callback and appears even when no listener is
                        // set.
                        DialogUtil.showToast(context, "设为最佳应答");
                        if (onItemClickListener != null) {
                            onItemClickListener.onSetBestClick(position);
                        }
                    }
                });
            } else {
                holder.reward_detail_video_list_item_user_best_iv.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * True only when the inner reward and its user id are both non-null and that id equals the
     * user id stored in preferences; a missing stored id therefore gives false.
     */
    private boolean isMy() {
        String userId = PreferenceHelper.getUserId(context);
        return !(mReward.getReward() == null || mReward.getReward().getUserId() == null || !mReward.getReward().getUserId().equals(userId));
    }

    /**
     * Null until setOnItemClickListener is called; every click handler checks it at click time.
     */
    private IOnItemClickListener onItemClickListener;

    public void setOnItemClickListener(IOnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Child views of one inflated row, looked up once and reused on every later bind of that row.
     */
    private static class ViewHolder {
        public LinearLayout reward_detail_video_list_item_ll;
        public LinearLayout reward_detail_video_list_item_user;

        public RoundedImageView reward_detail_video_list_item_user_header_iv;
        public TextView reward_detail_video_list_item_user_nickname_tv;
        public ImageView reward_detail_video_list_item_user_level_iv;
        public ImageView reward_detail_video_list_item_user_sex_iv;
        public TextView reward_detail_video_list_item_user_timelong_tv;
        public ImageView reward_detail_video_list_item_user_best_iv;

        public ImageView reward_detail_video_list_item_videoimg;

        public ImageView reward_detail_video_list_item_zan_state_iv;
        public TextView reward_detail_video_list_item_zan_count_tv;
        public TextView reward_detail_video_list_item_comment_count_tv;
        public TextView reward_detail_video_list_item_share_count_tv;
    }

    /**
     * Each callback receives the adapter position captured when the row was bound, which getItem
     * maps back to the VideoInfo.
     */
    public interface IOnItemClickListener {
        void onItemClick(int position);

        void onUserClick(int position);

        void onSetBestClick(int position);

    }

}
