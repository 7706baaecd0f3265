/*
 * Backs a list view of image URLs. Each new row inflates person_detail_img_item once and caches
 * its ImageView in a ViewHolder tag, and the shared ImageLoader then fills that view from the URL
 * at its position. The adapter holds the caller's list rather than a copy, so the caller edits
 * that list and calls notifyDataSetChanged to refresh.
 */
package com.elnovik.xiugr.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.elnovik.xiugr.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 个人资料页的照片墙：头像在前，后面是上传的照片（PersonDetailActivity 持有并刷新同一个 list）
 */
public class PersonDetailImgAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * The caller's list itself, not a copy; a null list makes getCount throw.
     */
    private List<String> mUrls;
    private ImageLoader loader = ImageLoader.getInstance();

    public PersonDetailImgAdapter(Context context, List<String> urls) {
        mContext = context;
        mUrls = urls;
    }

    @Override
    public int getCount() {
        return mUrls.size();
    }

    @Override
    public String getItem(int position) {
        return mUrls.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.person_detail_img_item, null);
            holder = new ViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.person_detail_img_iv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Runs for recycled rows too, so a reused ImageView is reloaded with the URL for its new
        // position.
        loader.displayImage(getItem(position), holder.image);
        return convertView;
    }

    private static class ViewHolder {
        ImageView image;
    }
}
