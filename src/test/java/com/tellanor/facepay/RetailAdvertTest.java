/*
 * Robolectric tests of RetailActivity's full-screen banner against the local test backend. They
 * reuse MainAdvertTest's static helpers for the banner pager, advert caching and the external
 * advert folder. start writes the store id and a one-second wait into the shared preferences
 * before building the activity. tearDown ends whichever activity start built last. One test covers
 * the standby banner, closing it by event and then caching adverts; the other covers a store with
 * no adverts and a backend whose every request fails.
 */
package com.tellanor.facepay;

import android.view.View;

import com.tellanor.facepay.activity.RetailActivity;
import com.tellanor.facepay.util.FileUtils;
import com.tellanor.facepay.util.MessageEvent;
import com.tellanor.facepay.util.PreferenceHelper;
import com.tellanor.facepay.util.PullOperationParser;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.ArrayList;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/** The full-screen banner, standby adverts and advert caching on the retail screen. */
@RunWith(RobolectricTestRunner.class)
public class RetailAdvertTest {
    private ActivityController<RetailActivity> controller;
    private RetailActivity activity;

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    private View banner() {
        return activity.findViewById(R.id.banner);
    }

    /**
     * The one-second wait lets the idle banner open within an Await.
     */
    private void start(String storeId) {
        TestBackend.start();
        Screens.grantStorage();
        PreferenceHelper.getInstance(RuntimeEnvironment.getApplication()).setStringValue("tag_sid", storeId);
        PreferenceHelper.getInstance(RuntimeEnvironment.getApplication()).setIntValue("waitTime", 1);
        controller = Robolectric.buildActivity(RetailActivity.class).setup();
        activity = controller.get();
    }

    @Test
    public void standbyBannerAfterIdleThenCachedAdvertsPlayBeforeStandby() {
        start("1001");
        Await.until(() -> banner().getVisibility() == View.VISIBLE);
        // Nothing is cached yet, so the standby advert is the only page.
        assertEquals(1, MainAdvertTest.bannerPages(activity));

        EventBus.getDefault().post(new MessageEvent("tag_closeadvert", ""));
        assertEquals(View.GONE, banner().getVisibility());

        MainAdvertTest.cacheAdverts(activity);
        Await.until(() -> "更新成功".equals(ShadowToast.getTextOfLatestToast()));
        // The same three files that the cashier screen caches.
        assertArrayEquals(new String[]{"full1.png", "full2.png", "member1.png"}, MainAdvertTest.cachedAdverts());
        // the countdown starts again: two local images, then the standby advert
        Await.until(() -> banner().getVisibility() == View.VISIBLE && MainAdvertTest.bannerPages(activity) > 1);
        assertEquals(3, MainAdvertTest.bannerPages(activity));
    }

    @Test
    public void noAdvertAnywhereHidesTheBannerAndAFailedStandbyRequestIsTriedAgain() throws Exception {
        Screens.grantStorage();
        // a cached playlist that is empty, and a store with no standby advert
        new PullOperationParser(RuntimeEnvironment.getApplication()).serialize(new ArrayList<>(), FileUtils.writeSdCardXml("image_video.xml"));
        start("9999");
        // The banner poll is scheduled even though there is nothing to show.
        Await.until(() -> ReflectionHelpers.getField(activity, "bannerTask") != null);
        assertEquals(View.GONE, banner().getVisibility());
        // start replaces the controller field, so this first activity must be ended here: tearDown
        // ends only the last one.
        controller.pause().stop().destroy();

        // Removes the playlist, so the second start depends on the backend alone.
        MainAdvertTest.external("imageVideo/image_video.xml").delete();
        // Every request throws IOException. Closing the try block removes the interceptor, so it
        // cannot reach other tests.
        try (AutoCloseable down = TestBackend.intercept(chain -> {
            throw new IOException("down");
        })) {
            start("1001");
            // The banner poll is still scheduled after the failed standby request.
            Await.until(() -> ReflectionHelpers.getField(activity, "bannerTask") != null);
        }
    }
}
