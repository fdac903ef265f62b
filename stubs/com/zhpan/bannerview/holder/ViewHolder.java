// Stand-in for com.zhpan.bannerview.holder.ViewHolder (zhpan BannerViewPager library, not served by
// a registry): one banner page, built from a layout and bound to one item of the data list.
package com.zhpan.bannerview.holder;

import android.view.View;

public interface ViewHolder<T> {

    /** Layout inflated for each page. */
    int getLayoutId();

    /** Fills the inflated page with data, the item at position in a list of size items. */
    void onBind(View itemView, T data, int position, int size);
}
