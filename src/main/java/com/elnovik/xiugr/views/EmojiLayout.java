package com.elnovik.xiugr.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnovik.xiugr.utils.EmojiUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Emoji keyboard: a grid of the emoji in EmojiUtils and a delete key. A tap on an emoji reports
 * the name of its EmojiUtils field (e.g. "smile"), a tap on the delete key reports "DELETE".
 */
public class EmojiLayout extends LinearLayout {
    public static final String DELETE = "DELETE";
    private static final int COLUMNS = 7;

    /**
     * EmojiUtils field names, then DELETE.
     */
    private final List<String> mKeys = new ArrayList<>();
    /**
     * The emoji text of each key, e.g. "[smile]"; "删除" for DELETE.
     */
    private final List<String> mTexts = new ArrayList<>();
    private InteractionListener mInteractionListener;

    public EmojiLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        // Every public static String field of EmojiUtils whose value is an emoji token is a key.
        for (Field field : EmojiUtils.class.getFields()) {
            // getFields() also returns inherited public fields. Instance String fields are skipped
            // because field.get(null) needs an object for them.
            if (Modifier.isStatic(field.getModifiers()) && field.getType() == String.class) {
                try {
                    String token = (String) field.get(null);
                    // The grid follows the order getFields() returns, which Java does not
                    // guarantee, so the emoji order may differ between runtimes.
                    if (EmojiUtils.containsKey(token)) {
                        mKeys.add(field.getName());
                        mTexts.add(token);
                    }
                } catch (IllegalAccessException e) {
                    // not reached: getFields() returns public fields only
                }
            }
        }
        // DELETE is always the last cell, at index mKeys.size() - 1.
        mKeys.add(DELETE);
        mTexts.add("删除");

        MyGridView gridView = new MyGridView(getContext());
        gridView.setNumColumns(COLUMNS);
        gridView.setAdapter(new EmojiAdapter());
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mInteractionListener != null) {
                    // mKeys and mTexts are filled in step, so one position indexes both lists.
                    mInteractionListener.onClick(mKeys.get(position));
                }
            }
        });
        addView(gridView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setInteractionListener(InteractionListener listener) {
        mInteractionListener = listener;
    }

    private class EmojiAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mKeys.size();
        }

        @Override
        public String getItem(int position) {
            return mKeys.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled cell keeps its gravity, size and height, so only the text is set again.
            TextView textView = (TextView) convertView;
            if (textView == null) {
                textView = new TextView(getContext());
                textView.setGravity(Gravity.CENTER);
                textView.setTextSize(20);
                // 44dp converted to pixels and rounded: at density 3, 44 × 3 + 0.5 gives 132.
                int height = (int) (44 * getResources().getDisplayMetrics().density + 0.5f);
                textView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
            }
            // The emoji picture, or the token text where there is no picture.
            textView.setText(EmojiUtils.getSmiledText(getContext(), mTexts.get(position), textView));
            return textView;
        }
    }

    public interface InteractionListener {
        /**
         * @param key an EmojiUtils field name, or "DELETE"
         */
        void onClick(String key);
    }
}
