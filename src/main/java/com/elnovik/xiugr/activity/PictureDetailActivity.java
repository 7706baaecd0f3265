/*
 * Full-screen pager of images with one ImageView per URL, loaded by Universal Image Loader and
 * starting at the given index; tapping any image closes the screen.
 */
package com.elnovik.xiugr.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.elnovik.xiugr.R;
import com.elnovik.xiugr.adapter.MyPagerAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 查看大图：extras picUrls（ArrayList<String>）和 index（从第几张开始），左右滑动，点一下关闭。
 * Started by PersonDetailActivity.
 */
public class PictureDetailActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, after which Android no longer accepts window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.picture_detail_layout);

        ArrayList<String> picUrls = getIntent().getStringArrayListExtra("picUrls");
        // Defaults to the first image when no index extra is given.
        int index = getIntent().getIntExtra("index", 0);
        ArrayList<View> pages = new ArrayList<>();
        ImageLoader loader = ImageLoader.getInstance();
        for (String url : picUrls) {
            ImageView imageView = new ImageView(this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Every page shares this listener, so a tap on any image finishes the activity.
            imageView.setOnClickListener(this);
            // displayImage loads asynchronously, so the page is added at once and fills in when
            // the image arrives.
            loader.displayImage(url, imageView);
            pages.add(imageView);
        }
        ViewPager viewPager = (ViewPager) findViewById(R.id.picture_detail_viewpager);
        viewPager.setAdapter(new MyPagerAdapter(this, pages));
        viewPager.setCurrentItem(index);
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
