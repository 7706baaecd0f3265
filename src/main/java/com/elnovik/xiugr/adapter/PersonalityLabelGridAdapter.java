/*
 * Shows every personality label in a grid and marks the ones found in the selected list. Selected
 * cells get a background colour that cycles through five colours by position, plus the reduce
 * icon. Unselected cells get a gray background and the add icon. Selection is read from the
 * selected list at bind time, so after that list changes the grid must be redrawn to reflect it.
 */
package com.elnovik.xiugr.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnovik.xiugr.R;
import com.elnovik.xiugr.utils.LogUtil;

import java.util.List;

/**
 * 我的性格标签
 *
 */
public class PersonalityLabelGridAdapter extends BaseAdapter {

    private Context mContext;
    private List<String> personalityList;
    private List<String> selectedPersonalityList;
    /**
     * Indexed by position % 5, so the colour depends on the cell's place in the grid, not on the
     * label.
     */
    private int[] colorValue = {R.color.personalityColor1, R.color.personalityColor2, R.color.personalityColor3, R.color.personalityColor4, R.color.personalityColor5};

    public PersonalityLabelGridAdapter(Context context, List<String> personalityList, List<String> selectedList) {
        mContext = context;
        this.personalityList = personalityList;
        this.selectedPersonalityList = selectedList;
    }

    @Override
    public int getCount() {
        return personalityList.size();
    }

    @Override
    public String getItem(int i) {
        return personalityList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            ViewHolder viewHolder = null;
            if (convertView != null) {
                viewHolder = (ViewHolder) convertView.getTag();
            } else {
                // Inflated without a parent, so the layout's root layout_* attributes are not
                // applied.
                convertView = View.inflate(mContext, R.layout.gridview_item, null);
                viewHolder = new ViewHolder();
                viewHolder.gridview_item_text = (TextView) convertView
                        .findViewById(R.id.gridview_item_text);
                viewHolder.personality_label_add = (ImageView) convertView.findViewById(R.id.personality_label_add);
                convertView.setTag(viewHolder);
            }
            viewHolder.gridview_item_text.setText((getItem(position)));

            if (contain(getItem(position))) {
                // Example: position 7 gives 7 % 5 = 2, which selects personalityColor3; positions
                // 2, 12 and 17 share that colour.
                int positionColor = position % 5;
                convertView.setBackgroundResource(colorValue[positionColor]);
                viewHolder.personality_label_add
                        .setBackgroundResource(R.drawable.tag_hobby_icon_reduce);
            } else {
                // Both branches set the background and the icon, because a recycled cell still
                // shows the previous label's selection state.
                convertView.setBackgroundResource(R.color.gray);
                viewHolder.personality_label_add
                        .setBackgroundResource(R.drawable.tag_hobby_icon_add);
            }
        } catch (Exception e) {
            // On an exception the cell keeps whatever state its recycled view had.
            LogUtil.e(e.getMessage(), e);
        }

        return convertView;
    }

    private static class ViewHolder {
        public TextView gridview_item_text;
        public ImageView personality_label_add;
    }

    private boolean contain(String str) {
        // Uses List.contains, which compares with equals in a linear scan of the selected list.
        return selectedPersonalityList.contains(str);
    }

}
