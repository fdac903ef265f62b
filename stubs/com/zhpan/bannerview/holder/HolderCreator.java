// Stand-in for com.zhpan.bannerview.holder.HolderCreator (zhpan BannerViewPager library, not served
// by a registry): makes a new ViewHolder for each page the banner builds.
package com.zhpan.bannerview.holder;

public interface HolderCreator<VH extends ViewHolder> {

    VH createViewHolder();
}
