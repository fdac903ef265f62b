// Stand-in for com.zhpan.bannerview.BannerViewPager (zhpan BannerViewPager library, not served by a
// registry): a carousel view built on the support library's ViewPager. create() builds one page per
// item through the HolderCreator's ViewHolder, startLoop() flips to the next page every interval
// (from the last page back to the first), and a row of dots under the pages marks the current one.
// Settings take effect on the next create().
package com.zhpan.bannerview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zhpan.bannerview.holder.HolderCreator;
import com.zhpan.bannerview.holder.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class BannerViewPager<T, VH extends ViewHolder<T>> extends RelativeLayout {
    /**
     * Page style that shows part of each neighbour (revealWidth wide) and draws the neighbours
     * smaller. Any other style shows one page across the whole view.
     */
    private static final int PAGE_STYLE_MULTI_PAGE_SCALE = 8;
    private static final float SIDE_PAGE_SCALE = 0.85f;
    private static final int DOT_NORMAL_COLOR = 0x8C6C6D72;
    private static final int DOT_CHECKED_COLOR = 0x8C18171C;

    private final ViewPager viewPager;
    private final LinearLayout indicator;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private HolderCreator<VH> holderCreator;
    private ViewPager.OnPageChangeListener onPageChangeListener;
    private List<T> list = new ArrayList<>();
    private int indicatorVisibility = View.VISIBLE;
    private int pageStyle = 0;
    private int pageMargin = 0;
    private int revealWidth = 0;
    private int interval = 3000;

    /**
     * Moves on one page and schedules itself again while there are at least two pages.
     */
    private final Runnable loopTask = new Runnable() {
        @Override
        public void run() {
            int count = list.size();
            if (count > 1) {
                int next = viewPager.getCurrentItem() + 1;
                if (next >= count) {
                    viewPager.setCurrentItem(0, false);
                } else {
                    viewPager.setCurrentItem(next, true);
                }
                handler.postDelayed(this, interval);
            }
        }
    };

    private final ViewPager.PageTransformer scaleTransformer = new ViewPager.PageTransformer() {
        @Override
        public void transformPage(View page, float position) {
            // position is measured from the pager's left edge, so the centred page sits at
            // paddingLeft / clientWidth.
            int clientWidth = viewPager.getMeasuredWidth() - viewPager.getPaddingLeft() - viewPager.getPaddingRight();
            float centre = clientWidth > 0 ? viewPager.getPaddingLeft() / (float) clientWidth : 0f;
            float distance = Math.min(1f, Math.abs(position - centre));
            page.setScaleY(1f - (1f - SIDE_PAGE_SCALE) * distance);
        }
    };

    public BannerViewPager(Context context) {
        this(context, null);
    }

    public BannerViewPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClipChildren(false);
        viewPager = new ViewPager(context);
        viewPager.setClipChildren(false);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (onPageChangeListener != null) {
                    onPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                checkDot(position);
                if (onPageChangeListener != null) {
                    onPageChangeListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (onPageChangeListener != null) {
                    onPageChangeListener.onPageScrollStateChanged(state);
                }
            }
        });
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        indicator = new LinearLayout(context);
        indicator.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams indicatorParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        indicatorParams.addRule(ALIGN_PARENT_BOTTOM);
        indicatorParams.addRule(CENTER_HORIZONTAL);
        indicatorParams.bottomMargin = dp(10);
        addView(indicator, indicatorParams);
    }

    public BannerViewPager<T, VH> setHolderCreator(HolderCreator<VH> holderCreator) {
        this.holderCreator = holderCreator;
        return this;
    }

    public BannerViewPager<T, VH> setIndicatorVisibility(int visibility) {
        indicatorVisibility = visibility;
        indicator.setVisibility(visibility);
        return this;
    }

    public BannerViewPager<T, VH> setPageStyle(int pageStyle) {
        this.pageStyle = pageStyle;
        return this;
    }

    /** Gap in pixels between two pages. */
    public BannerViewPager<T, VH> setPageMargin(int pageMargin) {
        this.pageMargin = pageMargin;
        return this;
    }

    /** Width in pixels of the neighbour pages left visible in the multi-page style. */
    public BannerViewPager<T, VH> setRevealWidth(int revealWidth) {
        this.revealWidth = revealWidth;
        return this;
    }

    /** Time in milliseconds each page stays while looping. */
    public BannerViewPager<T, VH> setInterval(int interval) {
        this.interval = interval;
        return this;
    }

    /**
     * Replaces the pages with one per item of data, starting again at the first. The list is
     * copied, so the caller may change its own list afterwards. An empty list leaves no pages.
     */
    public void create(List<T> data) {
        list = new ArrayList<>(data);
        viewPager.setPageMargin(pageMargin);
        if (pageStyle == PAGE_STYLE_MULTI_PAGE_SCALE) {
            int inset = revealWidth + pageMargin;
            viewPager.setPadding(inset, 0, inset, 0);
            viewPager.setClipToPadding(false);
            viewPager.setPageTransformer(false, scaleTransformer);
        } else {
            viewPager.setPadding(0, 0, 0, 0);
            viewPager.setPageTransformer(false, null);
        }
        viewPager.setAdapter(new BannerAdapter(list));
        indicator.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(dp(8), dp(8));
            dotParams.leftMargin = dp(4);
            dotParams.rightMargin = dp(4);
            indicator.addView(dot, dotParams);
        }
        indicator.setVisibility(indicatorVisibility);
        checkDot(0);
    }

    /**
     * Flips to the next page every interval while there are at least two pages. Calling it again
     * restarts the wait; it does not add a second loop.
     */
    public void startLoop() {
        handler.removeCallbacks(loopTask);
        if (list.size() > 1) {
            handler.postDelayed(loopTask, interval);
        }
    }

    public void stopLoop() {
        handler.removeCallbacks(loopTask);
    }

    /**
     * One listener at a time; it receives the index of the page in the list given to create().
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener onPageChangeListener) {
        this.onPageChangeListener = onPageChangeListener;
    }

    private void checkDot(int position) {
        for (int i = 0; i < indicator.getChildCount(); i++) {
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(i == position ? DOT_CHECKED_COLOR : DOT_NORMAL_COLOR);
            indicator.getChildAt(i).setBackground(circle);
        }
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    private class BannerAdapter extends PagerAdapter {
        private final List<T> data;

        BannerAdapter(List<T> data) {
            this.data = data;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            VH holder = holderCreator.createViewHolder();
            View page = LayoutInflater.from(container.getContext()).inflate(holder.getLayoutId(), container, false);
            holder.onBind(page, data.get(position), position, data.size());
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
