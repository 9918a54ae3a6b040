/*
 * Binds circle list rows: the icon and name go into their views, and the joined badge shows only
 * when apply_status is 2, while any other value hides it.
 */
package com.pelnotia.gamebox.ui.adapter;

import android.view.View;
import android.widget.ImageView;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.common.HeaderFooterAdapter;
import com.pelnotia.gamebox.bean.CircleInfo;

/**
 * 圈子列表适配器
 */
public class CircleAdapter extends HeaderFooterAdapter<CircleInfo> {

    @Override
    public void bindItem(ViewHolder holder, CircleInfo data, int i) {
        holder.bindView(R.id.img_circle_head, data.icon);
        holder.bindView(R.id.tv_circle_name, data.name);
        ImageView imageView = (ImageView) holder.findView(R.id.img_joined);
        imageView.setVisibility(2 == data.apply_status ? View.VISIBLE : View.GONE);
    }

    /**
     * Every row uses the same layout whatever its view type.
     */
    @Override
    public int getItemLayout(int i) {
        return R.layout.item_circle_img_text;
    }
}
