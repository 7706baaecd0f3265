/*
 * Binds a list of selectable users to rows that show a rounded avatar, a nickname and a check
 * mark. Each row comes from an Item that pairs a UserInfoResults with a selection flag. getView
 * reads that flag every time a row is bound, so a toggled Item only shows its new state when the
 * list binds that row again. Avatars are fetched asynchronously through the shared ImageLoader.
 * The avatar view is tagged with its URL so that a late result is only applied while the tag still
 * matches. Any exception during binding is logged and the row is returned as far as it got.
 */
package com.elnovik.xiugr.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnovik.xiugr.R;
import com.elnovik.xiugr.bean.chatList.UserInfoResults;
import com.elnovik.xiugr.utils.LogUtil;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class AtSomeOneULikeAdapter extends ArrayAdapter<AtSomeOneULikeAdapter.Item> {

    /**
     * Images are cached in memory and on disk and decoded as RGB_565, which uses two bytes per
     * pixel and no alpha, so each avatar bitmap takes half the memory of ARGB_8888.
     */
    private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true)
            .imageScaleType(ImageScaleType.EXACTLY)
            .bitmapConfig(Bitmap.Config.RGB_565).build();

    public AtSomeOneULikeAdapter(Context context) {
        // The layout id is handed to the superclass, but getView inflates the row itself and does
        // not use the superclass's default view creation.
        super(context, R.layout.adapter_atsomeoneulike);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // This is the holder pattern: child views are looked up once when a row is first inflated
        // and kept in the row's tag, so recycled rows skip findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(getContext(),R.layout.adapter_atsomeoneulike, null);
            holder.avatar = (RoundedImageView) convertView.findViewById(R.id.adapter_atsomeoneulike_avatar);
            holder.nickname = (TextView) convertView.findViewById(R.id.adapter_atsomeoneulike_nickname);
            holder.checkBox = (ImageView) convertView.findViewById(R.id.adapter_atsomeoneulike_checkbox);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        try {
            // The tag is set before the load starts so that the completion callback can tell
            // whether this view still belongs to this URL.
            holder.avatar.setTag(getItem(position).getUserInfoResults().getPhotoUrl());
            ImageLoader.getInstance().loadImage(getItem(position).getUserInfoResults().getPhotoUrl(), imageOptions, new SimpleImageLoadingListener(){
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    // Shows the default avatar as a background and clears the image while loading,
                    // so a recycled row does not keep showing the previous user's face.
                    holder.avatar.setBackgroundResource(R.drawable.user_default_avatar);
                    holder.avatar.setImageBitmap(null);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view,
                                              Bitmap loadedImage) {
                    // If the row has since been rebound and its tag changed, the tag no longer
                    // equals this position's URL and the bitmap is dropped rather than shown on
                    // the wrong user.
                    if (holder.avatar.getTag() != null && holder.avatar.getTag().equals(getItem(position).getUserInfoResults().getPhotoUrl()))
                        holder.avatar.setImageBitmap(loadedImage);
                }
                @Override
                public void onLoadingFailed(String imageUri, View view,
                                            FailReason failReason) {
                    // On failure only the default background is set, because onLoadingStarted
                    // already cleared the image.
                    holder.avatar.setBackgroundResource(R.drawable.user_default_avatar);
                }
            });
            holder.nickname.setText(getItem(position).getUserInfoResults().getNickName());
            // The check icon is cleared explicitly when the item is not selected; otherwise a
            // recycled row would keep the check mark from its earlier item.
            if(getItem(position).isSelected()){
                holder.checkBox.setImageResource(R.drawable.reward_icon_personal_select);
            }else{
                holder.checkBox.setImageBitmap(null);
            }
        } catch (Exception e) {
            // A failure such as a null UserInfoResults is logged with an empty message, and the
            // partly bound row is still returned.
            LogUtil.d("",e);
        }
        return convertView;
    }

    public static class ViewHolder {
        RoundedImageView avatar;
        TextView nickname;
        ImageView checkBox;
    }

    /**
     * Holds a user together with a mutable selection flag. The adapter only reads the flag;
     * callers change it through toggleSelected.
     */
    public static class Item {
        private UserInfoResults userInfoResults;
        private boolean isSelected;

        public Item(UserInfoResults userInfoResults, boolean isSelected) {
            this.userInfoResults = userInfoResults;
            this.isSelected = isSelected;
        }
        public UserInfoResults getUserInfoResults() {
            return userInfoResults;
        }
        public void setUserInfoResults(UserInfoResults userInfoResults) {
            this.userInfoResults = userInfoResults;
        }
        public boolean isSelected() {
            return isSelected;
        }
        /**
         * Flips the state: a selected item becomes unselected and the reverse.
         */
        public void toggleSelected() {
            if(isSelected){
                isSelected = false;
            }else {
                isSelected = true;
            }
        }
    }
}
