/*
 * Lists every interest tag, one row per tag, showing the tag text plus an indicator that is
 * visible only when the tag also appears in the interested list. Selection is read from that list
 * on every bind, so changes to it appear after the list is redrawn.
 */
package com.elnovik.xiugr.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnovik.xiugr.R;

import java.util.List;

/**
 * 我的兴趣标签
 *
 */
public class MyTagListAdapter extends BaseAdapter {
    private Context mContext;
    private List<String> interestsTagList;
    private List<String> interestedTagList;

    public MyTagListAdapter(Context context, List<String> interestList, List<String> interestedList) {
        mContext = context;
        interestsTagList = interestList;
        interestedTagList = interestedList;
    }

    /**
     * Linear scan that stops at the first equal entry; interest must be non-null, since equals is
     * called on it.
     */
    private boolean contain(String interest) {
        boolean isContain = false;
        for (String tag : interestedTagList) {
            if (interest.equals(tag)) {
                isContain = true;
                break;
            }
        }
        return isContain;
    }

    @Override
    public int getCount() {
        return interestsTagList.size();
    }

    @Override
    public String getItem(int position) {
        return interestsTagList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids shift when the tag list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A recycled row already carries its ViewHolder in the tag, so no lookups are needed.
        if (convertView != null) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            convertView = View.inflate(mContext, R.layout.listview_item, null);
            viewHolder = new ViewHolder();
            viewHolder.interest_list_add = (ImageView) convertView.findViewById(R.id.interest_list_add);
            viewHolder.interest_label_text = (TextView) convertView.findViewById(R.id.interest_label_text);
            convertView.setTag(viewHolder);
        }
        viewHolder.interest_label_text.setText(interestsTagList.get(position));
        // Visibility is set in both branches because a recycled row may still carry the previous
        // tag's state.
        if (contain(interestsTagList.get(position))) {
            viewHolder.interest_list_add.setVisibility(View.VISIBLE);
        } else {
            viewHolder.interest_list_add.setVisibility(View.GONE);
        }

        return convertView;
    }

    private static class ViewHolder {
        public TextView interest_label_text;
        public ImageView interest_list_add;
    }
}
