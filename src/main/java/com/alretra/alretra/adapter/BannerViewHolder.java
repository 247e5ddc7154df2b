/*
 * Supplies the page view for each banner slide. createView inflates the banner layout and keeps
 * its image view, then onBind loads the given string, appended to a fixed base address, into that
 * view through the shared Glide request manager, with a placeholder drawable shown until it
 * arrives.
 */
package com.alretra.alretra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.RequestManager;
import com.alretra.alretra.R;
import com.zhouwei.mzbanner.holder.MZViewHolder;

public class BannerViewHolder implements MZViewHolder<String> {
    /**
     * Set by createView and drawn into by onBind, so createView must run before onBind on this
     * holder.
     */
    private ImageView mImageView;
    RequestManager requestManager;

    public BannerViewHolder(RequestManager requestManager) {
        this.requestManager = requestManager;
    }

    @Override
    public View createView(Context context) {
        // 返回页面布局
        View view = LayoutInflater.from(context).inflate(R.layout.banner_item, null);
        mImageView = view.findViewById(R.id.banner_image);
        return view;
    }

    @Override
    public void onBind(Context context, int position, String data) {
        // 数据绑定
        requestManager.load("https://s.media.example/" + data).placeholder(R.drawable.bg_speaka).into(mImageView);
    }
}
