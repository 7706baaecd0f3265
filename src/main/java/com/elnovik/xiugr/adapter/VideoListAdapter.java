/*
 * Binds a list of VideoInfo to video_list_item rows: uploader avatar, nickname, title, creation
 * time, play count, like count and like state, and the video cover. The list is held by reference,
 * so count and items follow whatever the caller does to it, and the ListView picks the changes up
 * on notifyDataSetChanged. Avatar and cover are fetched with ImageLoader.loadImage, which does not
 * bind to a view. Each request's URL is stored as the target view's tag, and the callback draws
 * the bitmap only while the tag still equals the loaded URI, so a row recycled to another video
 * ignores a late result.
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
import com.elnovik.xiugr.bean.uservideoresource.VideoInfo;
import com.elnovik.xiugr.utils.LogUtil;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class VideoListAdapter extends BaseAdapter {
    protected ImageLoader loader = ImageLoader.getInstance();
    private Context context;
    private List<VideoInfo> data;
    public VideoListAdapter(Context context, List<VideoInfo> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        // A null list throws here; an empty list shows no rows.
        return data.size();
    }

    @Override
    public VideoInfo getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids are not stable when the list changes.
        return position;
    }




    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        try {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.video_list_item, null);
                holder.video_moban_touxiang = (RoundedImageView) convertView.findViewById(R.id.video_moban_touxiang1);
                holder.video_moban_nickname =(TextView) convertView.findViewById(R.id.video_moban_nickname1 );
                holder.video_moban_timelong = (TextView) convertView.findViewById(R.id.video_moban_timelong1 );
                holder.video_item_play_counts = (TextView) convertView.findViewById(R.id.video_item_play_counts);
                holder.video_moban_videoimg=(ImageView)convertView.findViewById(R.id.video_moban_videoimg1 );
                holder.moban_zan_count = (TextView)convertView.findViewById(R.id.moban_zan_count1 );
                holder.video_zan_state= (ImageView) convertView.findViewById(R.id.video_zan_state);
                holder.video_item_title = (TextView) convertView.findViewById(R.id.video_item_title);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

        // A final copy lets the anonymous listeners capture the holder; they check the view tags
        // at callback time, not the position.
        final ViewHolder imageHolder = holder;
            holder.video_moban_nickname.setText(getItem(position).getUserName());
            holder.video_item_title.setText(getItem(position).getTitle());

            String photoUrl = data.get(position).getPhotoUrl();
            // A null URL and the literal string "null" are treated like an empty URL.
            if(TextUtils.isEmpty(photoUrl)||photoUrl.equals("null")){
                // The stale tag and bitmap from a recycled row are cleared and the background reset.
                holder.video_moban_touxiang.setTag(null);
                holder.video_moban_touxiang.setImageBitmap(null);
                holder.video_moban_touxiang.setBackgroundResource(R.drawable.user_default_avatar);
            }
            else{
                // The tag is set before the load starts, so even a result that arrives immediately
                // can be matched.
                holder.video_moban_touxiang.setTag(photoUrl);
                loader.loadImage(photoUrl, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        // Each started load resets the default background and clears the previous
                        // bitmap, so an earlier user's avatar is not visible while loading.
                        imageHolder.video_moban_touxiang.setBackgroundResource(R.drawable.user_default_avatar);
                        imageHolder.video_moban_touxiang.setImageBitmap(null);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        // On failure only the default background remains, because the bitmap was
                        // already cleared when the load started.
                        imageHolder.video_moban_touxiang.setBackgroundResource(R.drawable.user_default_avatar);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        if (imageHolder.video_moban_touxiang.getTag()!= null && imageHolder.video_moban_touxiang.getTag().equals(imageUri)) {
                            imageHolder.video_moban_touxiang.setImageBitmap(loadedImage);
                        }
                    }
                });
            }
            // createTime is taken as epoch milliseconds and round-tripped through a String; a null
            // or non-numeric value makes Long.parseLong throw NumberFormatException, which the
            // catch below logs.
            String createDate = String.valueOf(data.get(position).getCreateTime());
            // A new formatter is created on each bind, so no SimpleDateFormat instance is shared
            // between calls.
            SimpleDateFormat sdf = new SimpleDateFormat("MM-dd hh:mm");
            String sd = sdf.format(new Date(Long.parseLong(createDate)));
            holder.video_moban_timelong.setText(sd);
            // The play count gets a fixed suffix: 120 becomes "120次播放".
            holder.video_item_play_counts.setText(data.get(position).getClickNum()+"次播放");
            String videoCoverUrl = data.get(position).getImageUrl();
            if(!TextUtils.isEmpty(videoCoverUrl)){
                holder.video_moban_videoimg.setTag(videoCoverUrl);
                // Unlike the avatar, the cover has no start or failure handler; only a completed
                // load whose URI matches the tag changes the image.
                loader.loadImage(videoCoverUrl, new SimpleImageLoadingListener(){
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        if(imageHolder.video_moban_videoimg.getTag()!=null&&imageHolder.video_moban_videoimg.getTag().equals(imageUri)){
                            imageHolder.video_moban_videoimg.setImageBitmap(loadedImage);
                        }
                    }
                });
            }else{
                // With an empty cover URL the tag and image are cleared, so a recycled row does not
                // keep the previous cover.
                holder.video_moban_videoimg.setTag(null);
                holder.video_moban_videoimg.setImageBitmap(null);
            }
            holder.moban_zan_count.setText(String.valueOf(data.get(position).getZanNum()));
            // The filled or outline like icon is chosen from isZan() on every bind, so a recycled
            // row never keeps the old state.
            if(getItem(position).isZan()){
                holder.video_zan_state.setImageResource(R.drawable.video_icon_nice_yes);
            }else{
                holder.video_zan_state.setImageResource(R.drawable.video_icon_nice);
            }
        }
        catch (Exception e)
        {
            // Any exception while binding is logged, and the row is returned partly bound.
            LogUtil.e("",e);
        }
        return convertView;
    }

    /**
     * Stored as the row view's tag. The listeners reach the views through it instead of by
     * position.
     */
    private static class ViewHolder {
        public RoundedImageView video_moban_touxiang;
        public TextView video_moban_nickname;
        public TextView video_moban_timelong;
        private TextView video_item_play_counts;
        public ImageView video_moban_videoimg;
        public TextView moban_zan_count;
        public ImageView video_zan_state;
        private TextView video_item_title;

    }
}
