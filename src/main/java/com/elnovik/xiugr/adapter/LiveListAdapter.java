/*
 * Binds a list of live-room beans to list rows, showing each room's title, host nickname, follow
 * count, host avatar and cover image. Rows are recycled through a ViewHolder kept in the row's
 * tag, so child views are looked up only once per inflated row. Both images are fetched
 * asynchronously with Universal Image Loader. Each image view is tagged with the URL it currently
 * wants, and a finished load is applied only if that tag still matches, so a recycled row never
 * shows a picture meant for an earlier position. Any exception while binding is logged, and the
 * partly bound row is still returned.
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
import com.elnovik.xiugr.bean.LiveRoomInfo.LiveRoomInfoBean;
import com.elnovik.xiugr.bean.LiveRoomInfo.LiveUserInfo;
import com.elnovik.xiugr.utils.LogUtil;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

public class LiveListAdapter extends BaseAdapter {

    /**
     * Kept by reference, not copied, so every call reads the caller's current list; the list must
     * not be null, since getCount calls size on it.
     */
    private List<LiveRoomInfoBean> data;
    private Context context;
    protected ImageLoader loader = ImageLoader.getInstance();
    private DisplayImageOptions imageOptions;
    public LiveListAdapter(Context context, List<LiveRoomInfoBean> list) {
        super();
        this.context = context;
        this.data = list;
        // Bitmaps are cached in memory and on disk and scaled to the exact target size; RGB_565
        // uses 2 bytes per pixel instead of 4, which halves bitmap memory but drops alpha.
        imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    @Override
    public int getCount() {

        return data.size();
    }

    @Override
    public Object getItem(int position) {

        return data.get(position);
    }

    @Override
    public long getItemId(int position) {

        // The position doubles as the id, so ids are not stable when items are inserted or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Wraps the whole bind so a bad item only logs; a row that throws partway keeps whatever
        // the recycled view last showed for the unbound fields.
        try {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                // With a null parent the root's layout_* attributes from the XML are not applied.
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.live_list_item, null);
                holder.live_item_nickName = (TextView) convertView
                        .findViewById(R.id.live_item_nickName);
                holder.live_item_title = (TextView) convertView
                        .findViewById(R.id.live_item_title);
                holder.live_item_coverImg = (ImageView) convertView
                        .findViewById(R.id.live_item_coverImg);
                holder.live_item_headImg = (RoundedImageView) convertView
                        .findViewById(R.id.live_item_headImg);
                holder.live_audience_count = (TextView) convertView.findViewById(R.id.live_audience_count);
                holder.live_item_upImg = (ImageView) convertView.findViewById(R.id.live_item_upImg);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.live_item_title.setText(data.get(position).getTitle());
            LiveUserInfo userInfo = data.get(position).getUserInfo();
            // A null user info throws here and is caught below, leaving the nickname, count and
            // both images unbound for this row.
            holder.live_item_nickName.setText(userInfo.getNickName());
            // Turns the count into text, so setText takes the CharSequence overload rather than
            // reading the value as a resource id.
            holder.live_audience_count.setText(data.get(position).getFollowNum() + "");
            String headImg = userInfo.getPhotoUrl();
            if(!TextUtils.isEmpty(headImg)){
                // The tag is set before the load starts so the completion callback can check
                // whether this view still wants this URL.
                holder.live_item_headImg.setTag(headImg);
                // An anonymous class can only capture a final local, hence the copy.
                final ViewHolder holder1 = holder;
                loader.loadImage(headImg, imageOptions, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, android.view.View view) {
                        // While loading, the default avatar shows and any bitmap left from the
                        // row's previous position is cleared.
                        holder1.live_item_headImg.setBackgroundResource(R.drawable.user_default_avatar);
                        holder1.live_item_headImg.setImageBitmap(null);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, android.view.View view, FailReason failReason) {
                        // The bitmap was already cleared at start, so only the default background
                        // needs setting.
                        holder1.live_item_headImg.setBackgroundResource(R.drawable.user_default_avatar);
                    }

                    @Override
                    public void onLoadingComplete(String s, android.view.View view, Bitmap bitmap) {
                        // Example: a row showing position 3 is recycled for position 10 and
                        // retagged with position 10's URL; when position 3's load finishes, the
                        // tag no longer equals its URL and the bitmap is dropped.
                        if (holder1.live_item_headImg.getTag() != null && holder1.live_item_headImg.getTag().equals(s)) {
                            holder1.live_item_headImg.setImageBitmap(bitmap);
                        }
                    }
                });
            }else{
                // With no URL the tag and the previous image are cleared and the background reset,
                // so a late load for the old URL is dropped.
                holder.live_item_headImg.setTag(null);
                holder.live_item_headImg.setImageBitmap(null);
                holder.live_item_headImg.setBackgroundResource(R.drawable.user_default_avatar);
            }
            // The cover follows the same tag-and-check scheme as the avatar, plus the upImg
            // overlay.
            String videoCoverUrl = data.get(position).getBackgroundUrl();
            if(!TextUtils.isEmpty(videoCoverUrl)){
                holder.live_item_coverImg.setTag(videoCoverUrl);
                final ViewHolder holder1 = holder;
                loader.loadImage(videoCoverUrl, imageOptions, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, android.view.View view) {
                        // The overlay stays hidden until a matching cover bitmap is actually
                        // shown.
                        holder1.live_item_upImg.setVisibility(android.view.View.GONE);
                        holder1.live_item_coverImg.setBackgroundResource(R.drawable.live_pic_default);
                        holder1.live_item_coverImg.setImageBitmap(null);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, android.view.View view, FailReason failReason) {
                        holder1.live_item_upImg.setVisibility(android.view.View.GONE);
                        holder1.live_item_coverImg.setBackgroundResource(R.drawable.live_pic_default);
                    }

                    @Override
                    public void onLoadingComplete(String s, android.view.View view, Bitmap bitmap) {
                        if (holder1.live_item_coverImg.getTag() != null && holder1.live_item_coverImg.getTag().equals(s)) {
                            // The overlay becomes visible only together with a cover whose URL
                            // still matches the tag.
                            holder1.live_item_upImg.setVisibility(android.view.View.VISIBLE);
                            holder1.live_item_coverImg.setImageBitmap(bitmap);
                        }
                    }
                });
            }else{
                // Clearing the tag makes any pending cover load for the row's old URL fail the
                // match check.
                holder.live_item_coverImg.setTag(null);
                holder.live_item_upImg.setVisibility(View.GONE);
                holder.live_item_coverImg.setBackgroundResource(R.drawable.live_pic_default);
                holder.live_item_coverImg.setImageBitmap(null);
            }

        } catch (Exception e) {
            LogUtil.e("", e);
        }

        // Returned even after an exception; this can be null if inflating the row threw.
        return convertView;
    }




    /**
     * Caches the row's child views, so findViewById runs only when a row is first inflated.
     */
    private static class ViewHolder {
        public TextView live_item_nickName;
        public TextView live_item_title;
        private ImageView live_item_coverImg;
        private RoundedImageView live_item_headImg;
        private TextView live_audience_count;
        private ImageView live_item_upImg;
    }

}
