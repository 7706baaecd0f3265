/*
 * Pages through a fixed list of prebuilt views in a ViewPager. The key object for each page is the
 * view itself, so isViewFromObject compares by identity; instantiateItem attaches the view and
 * destroyItem detaches it.
 */
package com.elnovik.xiugr.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class MyPagerAdapter  extends PagerAdapter {
    private Context mContext;
    private ArrayList<View> mGuideList;

    public MyPagerAdapter(Context context, ArrayList<View> list) {
        mContext = context;
        mGuideList = list;
    }

    @Override
    public int getCount() {
        return mGuideList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return (view == object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // A view may have only one parent, so it must be removed here before instantiateItem can
        // add it again.
        container.removeView(mGuideList.get(position));
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(mGuideList.get(position), 0);
        return mGuideList.get(position);
    }
}
