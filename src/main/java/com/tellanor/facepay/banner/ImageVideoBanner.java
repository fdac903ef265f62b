package com.tellanor.facepay.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.tellanor.facepay.bean.BannerBean;
import com.tellanor.facepay.databinding.BannerImgeVideoBinding;
import com.tellanor.facepay.databinding.ItemImageViewBinding;
import com.tellanor.facepay.databinding.ItemVideoViewBinding;
import com.tellanor.facepay.util.commonUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen advert carousel. Each BannerBean is one page: type 0 a local image file, type 3 an
 * image URL, type 1 a local video file. Images stay for the image time given to startBanner,
 * videos for their own length; then the next page follows. The listener hears when the last
 * page starts and when it ends; the carousel does not wrap by itself.
 */
public class ImageVideoBanner extends FrameLayout {

    public interface OnPageLastListener {
        /** The last page has ended. */
        void lastPageChange();

        /** The last page has begun. */
        void onLastPageStart();
    }

    private static final int TYPE_VIDEO = 1;
    private static final int TYPE_URL_IMAGE = 3;

    private final ViewPager viewPager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BannerBean> beans = new ArrayList<>();
    /** One page view per bean; videoViews holds the page's VideoView, or null for an image. */
    private final List<View> pages = new ArrayList<>();
    private final List<VideoView> videoViews = new ArrayList<>();
    private OnPageLastListener listener;
    private int currentPos;
    /** How long an image page stays, set by startBanner when it starts on an image. */
    private int imageTime = 3000;

    private final Runnable nextPage = new Runnable() {
        @Override
        public void run() {
            stopVideo(currentPos);
            if (currentPos >= beans.size() - 1) {
                if (listener != null) {
                    listener.lastPageChange();
                }
                return;
            }
            int next = currentPos + 1;
            BannerBean bean = beans.get(next);
            int time = bean.getType() == TYPE_VIDEO ? commonUtil.getRingDuring(bean.getUrl()) : imageTime;
            showPage(next, time);
        }
    };

    public ImageVideoBanner(Context context) {
        this(context, null);
    }

    public ImageVideoBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageVideoBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        BannerImgeVideoBinding binding = BannerImgeVideoBinding.inflate(LayoutInflater.from(context), this, true);
        viewPager = binding.viewPager;
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = pages.get(position);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getItemPosition(Object object) {
                // Pages are rebuilt by replaceData, so none of the old ones is kept.
                return POSITION_NONE;
            }
        });
    }

    public void setOnLastPageChangeListener(OnPageLastListener listener) {
        this.listener = listener;
    }

    /**
     * Makes data the playlist. Call stopBanner first if it is playing, then startBanner.
     */
    public void replaceData(List<BannerBean> data) {
        beans.clear();
        beans.addAll(data);
        pages.clear();
        videoViews.clear();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (BannerBean bean : beans) {
            if (bean.getType() == TYPE_VIDEO) {
                ItemVideoViewBinding item = ItemVideoViewBinding.inflate(inflater, viewPager, false);
                pages.add(item.getRoot());
                videoViews.add(item.videoView);
            } else {
                ItemImageViewBinding item = ItemImageViewBinding.inflate(inflater, viewPager, false);
                if (bean.getType() == TYPE_URL_IMAGE) {
                    Glide.with(getContext()).load(bean.getUrl()).into(item.iv);
                } else {
                    Glide.with(getContext()).load(new File(bean.getUrl())).into(item.iv);
                }
                pages.add(item.getRoot());
                videoViews.add(null);
            }
        }
        viewPager.getAdapter().notifyDataSetChanged();
    }

    /**
     * Shows page startPos for durationMs, then goes on page by page. isImage tells whether
     * startPos is an image; if so durationMs is also the time of every later image.
     */
    public void startBanner(int startPos, int durationMs, boolean isImage) {
        handler.removeCallbacks(nextPage);
        if (isImage) {
            imageTime = durationMs;
        }
        showPage(startPos, durationMs);
    }

    /**
     * Stops the timer and any playing video; the current page stays shown.
     */
    public void stopBanner() {
        handler.removeCallbacks(nextPage);
        stopVideo(currentPos);
    }

    private void showPage(int pos, int time) {
        currentPos = pos;
        viewPager.setCurrentItem(pos, false);
        if (pos < videoViews.size() && videoViews.get(pos) != null) {
            VideoView videoView = videoViews.get(pos);
            videoView.setVisibility(View.VISIBLE);
            videoView.setVideoPath(beans.get(pos).getUrl());
            videoView.start();
        }
        if (pos == beans.size() - 1 && listener != null) {
            listener.onLastPageStart();
        }
        handler.postDelayed(nextPage, time);
    }

    private void stopVideo(int pos) {
        if (pos < videoViews.size() && videoViews.get(pos) != null) {
            VideoView videoView = videoViews.get(pos);
            videoView.stopPlayback();
            videoView.setVisibility(View.GONE);
        }
    }
}
