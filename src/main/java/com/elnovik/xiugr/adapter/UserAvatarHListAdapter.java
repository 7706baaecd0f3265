/*
 * An ArrayAdapter of UserInfo whose items the caller adds. Each row shows the user's photoUrl in a
 * round image, and inflated rows are recycled.
 */
package com.elnovik.xiugr.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.elnovik.xiugr.R;
import com.elnovik.xiugr.bean.account.UserInfo;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Avatars of the users who liked a video, one small round image per user, for the HListView in
 * the video detail header.
 */
public class UserAvatarHListAdapter extends ArrayAdapter<UserInfo> {

    public UserAvatarHListAdapter(Context context) {
        super(context, R.layout.user_avatar_hlist_item);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.user_avatar_hlist_item, null);
        }
        RoundedImageView avatar = (RoundedImageView) convertView.findViewById(R.id.user_avatar_hlist_item_avatar);
        String photoUrl = getItem(position).getPhotoUrl();
        // The default avatar is set first on every call, so a recycled row with an empty or null
        // photoUrl does not keep the previous user's picture; it also shows while a URL loads.
        avatar.setImageResource(R.drawable.user_default_avatar);
        if (!TextUtils.isEmpty(photoUrl)) {
            ImageLoader.getInstance().displayImage(photoUrl, avatar);
        }
        return convertView;
    }
}
