package com.tellanor.facepay.adapter;

import android.content.Context;
import android.view.View;

import com.bumptech.glide.Glide;
import com.tellanor.facepay.R;
import com.tellanor.facepay.databinding.ItemSlideModeBinding;
import com.zhpan.bannerview.holder.ViewHolder;

/**
 * One page of the half-screen advert carousel: the ad image at the given URL, loaded by Glide into
 * the page's rounded image view.
 */
public class ImageResourceViewHolder implements ViewHolder<String> {
    private Context context;

    public ImageResourceViewHolder(Context context) {
        this.context = context;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_slide_mode;
    }

    @Override
    public void onBind(View itemView, String data, int position, int size) {
        ItemSlideModeBinding binding = ItemSlideModeBinding.bind(itemView);
        Glide.with(context).load(data).into(binding.bannerImage);
    }
}
