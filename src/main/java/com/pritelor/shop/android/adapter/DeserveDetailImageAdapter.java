/*
 * Pager adapter that gives each file id in imgList its own page. For each page, a new full-size,
 * center-cropped ImageView is added to the container, and its image is loaded from the URL that
 * FileHttpUtil builds from that id. The ImageView itself is the page key, so isViewFromObject
 * compares identity and destroyItem removes that same view.
 */
package com.pritelor.shop.android.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pritelor.dialoguelibrary.util.FileHttpUtil;
import com.pritelor.dialoguelibrary.util.PicassoImageUtil;

import java.util.List;

/**
 * 值得约详情顶部的图片轮播，每个文件 id 一页
 */
public class DeserveDetailImageAdapter extends PagerAdapter {
    private Context context;
    private List<String> imgList;

    public DeserveDetailImageAdapter(Context context, List<String> imgList) {
        this.context = context;
        this.imgList = imgList;
    }

    @Override
    public int getCount() {
        // A null list yields zero pages instead of throwing.
        return imgList == null ? 0 : imgList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        PicassoImageUtil.loadImage(context, FileHttpUtil.getImgUrl(imgList.get(position)), imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
