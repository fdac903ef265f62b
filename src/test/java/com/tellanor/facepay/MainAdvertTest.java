/*
 * Robolectric tests that drive MainActivity, the cashier screen, against the local test backend.
 * They check the half-size advert carousel, the full-screen standby banner, the coupon text and
 * advert caching to external storage. Each test first calls start, which writes the process-wide
 * preferences before the activity is built, because setup runs the activity's create and resume
 * steps that read them. Time moves either by advancing the paused main looper (idle) or by polling
 * with Await.until. tearDown ends the activity's lifecycle after each test. The static helpers are
 * shared with RetailAdvertTest, which reaches the same banner views on RetailActivity.
 */
package com.tellanor.facepay;

import android.app.Activity;
import android.os.Environment;
import android.os.Looper;
import android.support.constraint.Group;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draberia.paykeyboard.PayKeyboard;
import com.tellanor.facepay.activity.LoginActivity;
import com.tellanor.facepay.activity.MainActivity;
import com.tellanor.facepay.baidu.BaiduSpeak;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;
import com.tellanor.facepay.util.Consts;
import com.tellanor.facepay.util.MessageEvent;
import com.tellanor.facepay.util.PreferenceHelper;

import backend.BackendServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Adverts on the cashier screen against the backend stand-in's adverts. */
@RunWith(RobolectricTestRunner.class)
public class MainAdvertTest {
    /**
     * Set only by start, so it stays null when a test fails before start runs.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    /**
     * Everything here must happen before buildActivity: the backend must answer, storage must be
     * granted, and the preferences must be in place when setup runs.
     */
    private void start(String storeId, int waitTime) {
        TestBackend.start();
        Screens.grantStorage();
        PreferenceHelper prefs = PreferenceHelper.getInstance(RuntimeEnvironment.getApplication());
        prefs.setStringValue("tag_sid", storeId);
        // A wait of 600 keeps the idle banner away for a whole test, while 1 or 2 lets it appear
        // within an Await.
        prefs.setIntValue("waitTime", waitTime);
        // no serial port: the register's line is not part of these tests
        prefs.setIntValue("workType", 2);
        prefs.setBooleanValue("BaudRateOpen", false);
        // The screen is opened directly, without LoginActivity, so that activity's static speech
        // instance is filled here.
        LoginActivity.baiduSpeak = BaiduSpeak.getInstance(RuntimeEnvironment.getApplication());
        // setup() takes the activity through create, start and resume, so the first advert
        // requests are already under way when it returns.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        // start may never have run, for example when a test fails while preparing files.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /**
     * The carousel's ViewPager is the first child of the banner_view container.
     */
    private ViewPager halfPager() {
        return (ViewPager) ((ViewGroup) activity.findViewById(R.id.banner_view)).getChildAt(0);
    }

    private View banner() {
        return activity.findViewById(R.id.banner);
    }

    /** The full banner's own pager, on the cashier or the retail screen. */
    static ViewPager bannerPager(Activity screen) {
        // Two levels down: the banner's first child is a group, and that group's first child is
        // the pager.
        return (ViewPager) ((ViewGroup) ((ViewGroup) screen.findViewById(R.id.banner)).getChildAt(0)).getChildAt(0);
    }

    static int bannerPages(Activity screen) {
        // The count includes the standby advert page as well as any cached local pages.
        return bannerPager(screen).getAdapter().getCount();
    }

    private void idle(long ms) {
        // Advances the paused main looper's clock and runs every task that falls due, so the
        // five-second page flips happen without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The drawer's "cache adverts", confirmed. */
    static void cacheAdverts(Activity screen) {
        // Opens the confirmation dialog, and the next line confirms it. It relies on that dialog
        // being the latest one shown.
        screen.findViewById(R.id.layout_advert).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.submit).performClick();
    }

    static File external(String path) {
        return new File(Environment.getExternalStorageDirectory(), path);
    }

    /** The names of the cached advert files, sorted. */
    static String[] cachedAdverts() {
        // The folder must already exist, because File.list returns null for a missing directory.
        String[] files = external("wowoVideo").list();
        // File.list gives no order, but assertArrayEquals compares by position.
        Arrays.sort(files);
        return files;
    }

    @Test
    public void halfCarouselLoopsAndIsFetchedAgainAfterItsLastPage() {
        // A wait of 600 keeps the standby banner closed, so only the half carousel moves.
        start("1001", 600);
        ViewPager pager = halfPager();
        // The backend's store 1001 yields two half pages.
        Await.until(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
        // page style 8 shows the neighbours: revealWidth 70 + margin 20
        assertEquals(90, pager.getPaddingLeft());
        PagerAdapter first = pager.getAdapter();
        // The flip period is 5000 ms: at 4900 ms the pager is still on page 0, and at 5000 ms it
        // moves to page 1.
        idle(4900);
        assertEquals(0, pager.getCurrentItem());
        idle(100);
        assertEquals(1, pager.getCurrentItem());
        // the last page was reached: the list is fetched again and the pager rebuilt
        Await.until(() -> pager.getAdapter() != first);
        assertEquals(2, pager.getAdapter().getCount());
    }

    @Test
    public void adTextOfTypeOneShowsTheCouponGroup() {
        start("1001", 600);
        // Waits for the coupon amount from the backend's advert text; once it is shown, the
        // type-two group is visible and the type-one group is hidden.
        Await.until(() -> "5".equals(((TextView) activity.findViewById(R.id.coupon_money)).getText().toString()));
        assertEquals(View.VISIBLE, ((Group) activity.findViewById(R.id.layout_pay_type_two)).getVisibility());
        assertEquals(View.GONE, ((Group) activity.findViewById(R.id.layout_pay_type_one)).getVisibility());
        assertEquals("Pay by face as a member", ((TextView) activity.findViewById(R.id.text_type_top)).getText().toString());
        assertEquals("and get a coupon", ((TextView) activity.findViewById(R.id.text_type_bottom)).getText().toString());
    }

    @Test
    public void idleCountdownStartsTheStandbyBanner() {
        // A wait of 2 makes the idle countdown end quickly, which opens the banner.
        start("1001", 2);
        Await.until(() -> halfPager().getAdapter() != null && halfPager().getAdapter().getCount() == 2);
        Await.until(() -> banner().getVisibility() == View.VISIBLE);
        // no local adverts cached: the standby advert alone
        assertEquals(1, bannerPages(activity));
        assertEquals(View.GONE, ((Group) activity.findViewById(R.id.layout_pay_type_two)).getVisibility());
        // No face-pay auth info is held while the banner is up.
        assertNull(ReflectionHelpers.getField(activity, "mAuthInfo"));
        // the half carousel stands still under the banner
        idle(10000);
        // 10000 ms is two flip periods, yet the carousel stays on page 0.
        assertEquals(0, halfPager().getCurrentItem());
    }

    @Test
    public void keyAmountScanAndClosedAdvertEachCloseTheBanner() throws Exception {
        // The fake pay keyboard is attached before start so that the screen can find it during
        // setup.
        FakeUsb.attach(RuntimeEnvironment.getApplication(), PayKeyboard.VENDOR_ID, PayKeyboard.PRODUCT_ID);
        start("1001", 2);
        Await.until(() -> halfPager().getAdapter() != null && halfPager().getAdapter().getCount() == 2);
        Await.until(() -> banner().getVisibility() == View.VISIBLE);
        // Sends one key line from the keyboard's device side, as the keyboard itself would.
        FakeUsb.deviceSide(FakeUsb.payKeyboard(activity)).writeIncomingData("K:1\n".getBytes(StandardCharsets.US_ASCII));
        Await.until(() -> banner().getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, ((Group) activity.findViewById(R.id.layout_pay_type_two)).getVisibility());
        // Once the banner is closed, the carousel runs again and reaches page 1 after one 5000 ms
        // period.
        idle(5000);
        assertEquals(1, halfPager().getCurrentItem());
        // face pay is set up again
        Await.until(() -> ReflectionHelpers.getField(activity, "mAuthInfo") != null);

        // Three kinds of input (an amount, a scanned code and an explicit close), each of which
        // must close the banner.
        MessageEvent[] inputs = {new MessageEvent("tag_woopay", "12.00"), new MessageEvent("scan_woopay", "123"),
                new MessageEvent("tag_closeadvert", "")};
        for (MessageEvent input : inputs) {
            // The two-second countdown reopens the banner between inputs, so each post starts from
            // a visible banner.
            Await.until(() -> banner().getVisibility() == View.VISIBLE);
            EventBus.getDefault().post(input);
            // The event name is used as the assertion message, so a failure shows which input kept
            // the banner open.
            assertEquals(input.name, View.GONE, banner().getVisibility());
        }
    }

    @Test
    public void cachingAdvertsDownloadsThemAndTheNextResumePlaysThemBeforeStandby() throws Exception {
        start("1001", 600);
        // The toast text awaited next is the one shown after a finished download.
        cacheAdverts(activity);
        Await.until(() -> "更新成功".equals(ShadowToast.getTextOfLatestToast()));
        // The backend's list has three files: two full-screen images and one member image.
        assertArrayEquals(new String[]{"full1.png", "full2.png", "member1.png"}, cachedAdverts());
        // The download must match the backend's file byte for byte.
        assertArrayEquals(Files.readAllBytes(new File("stubs/backend/files/full1.png").toPath()),
                Files.readAllBytes(external("wowoVideo/full1.png").toPath()));
        // The playlist XML refers to the cached files by their absolute external paths.
        String xml = new String(Files.readAllBytes(external("imageVideo/image_video.xml").toPath()), StandardCharsets.UTF_8);
        assertTrue(xml, xml.contains(external("wowoVideo/full2.png").getPath()));
        PreferenceHelper prefs = PreferenceHelper.getInstance(activity);
        assertTrue(prefs.getBooleanValue("payAdvert"));
        // full2.png is also stored as the pay advert.
        assertEquals(external("wowoVideo/full2.png").getPath(), prefs.getStringValue("payAdvertUrl"));

        // A second run with every file already present ends with a different toast.
        cacheAdverts(activity);
        Await.until(() -> "无广告可更新".equals(ShadowToast.getTextOfLatestToast()));

        // A wait of 1 makes the banner open soon after the resume that follows.
        prefs.setIntValue("waitTime", 1);
        // Restarting and resuming makes the screen read the cached playlist and start its
        // countdown again.
        controller.pause().stop().restart().resume();
        Await.until(() -> banner().getVisibility() == View.VISIBLE);
        // two local images, then the standby advert
        assertEquals(3, bannerPages(activity));
    }

    @Test
    public void updateAdvertKeepsWantedFilesDownloadsTheRestAndDeletesTheOthers() throws Exception {
        start("1001", 600);
        // Seeds one wanted file with its own contents and one file the backend does not list.
        external("wowoVideo").mkdirs();
        Files.write(external("wowoVideo/full1.png").toPath(), "kept".getBytes(StandardCharsets.UTF_8));
        Files.write(external("wowoVideo/old.mp4").toPath(), "old".getBytes(StandardCharsets.UTF_8));
        cacheAdverts(activity);
        Await.until(() -> "更新成功".equals(ShadowToast.getTextOfLatestToast()));
        assertArrayEquals(new String[]{"full1.png", "full2.png", "member1.png"}, cachedAdverts());
        // full1.png keeps the text "kept", so an already present wanted file is not downloaded
        // again, while old.mp4 is gone from the listing above.
        assertEquals("kept", new String(Files.readAllBytes(external("wowoVideo/full1.png").toPath()), StandardCharsets.UTF_8));
        // member1.png is in ruleList: fetched from the ruleList's folder
        assertArrayEquals(Files.readAllBytes(new File("stubs/backend/files/member1.png").toPath()),
                Files.readAllBytes(external("wowoVideo/member1.png").toPath()));
    }

    @Test
    public void lastPageRebuildsLocalPlusStandbyAndClosesWhenNoAdvertIsLeft() {
        start("1001", 600);
        cacheAdverts(activity);
        Await.until(() -> "更新成功".equals(ShadowToast.getTextOfLatestToast()));
        // Setting the remaining countdown to 1 opens the banner without waiting out the 600-second
        // wait.
        ReflectionHelpers.setField(activity, "recLen", 1);
        Await.until(() -> banner().getVisibility() == View.VISIBLE);
        ViewPager pager = bannerPager(activity);
        // Each page lasts about 3000 ms here: after 6000 ms the pager is on page 2, the standby
        // page after the two local images.
        idle(6000);
        assertEquals(2, pager.getCurrentItem());
        idle(3000);
        // the next round: local images then standby again, from the first page
        assertEquals(0, pager.getCurrentItem());
        assertEquals(3, pager.getAdapter().getCount());

        // the caching answer now has no banner list and the store no standby advert: at the end
        // of a round the banner closes
        ReflectionHelpers.setField(activity, "bannerBeans", null);
        ReflectionHelpers.setField(activity, "storeId", "0000");
        // Each poll advances the looper by 500 ms, because the banner closes only when a round
        // ends on the looper's clock.
        Await.until(() -> {
            idle(500);
            return banner().getVisibility() == View.GONE;
        });
        // The banner poll stays scheduled after the banner closes.
        assertNotNull(ReflectionHelpers.getField(activity, "bannerTask"));
    }

    @Test
    public void anEmptyCachedPlaylistCountsAsNoneWhenTheStandbyAdvertIsGone() throws Exception {
        external("imageVideo").mkdirs();
        // An empty playlist is written before start, so the screen finds a playlist file with no
        // entries.
        Files.write(external("imageVideo/image_video.xml").toPath(), "<banners/>".getBytes(StandardCharsets.UTF_8));
        start("1001", 2);
        // A non-null timer means the idle countdown has begun.
        Await.until(() -> ReflectionHelpers.getField(activity, "timer") != null);
        // the store's standby advert is withdrawn before the countdown ends
        ReflectionHelpers.setField(activity, "storeId", "0000");
        Await.until(() -> banner().getVisibility() == View.VISIBLE);
        // The banner still opens, with a single page.
        assertEquals(1, bannerPages(activity));
    }

    @Test
    public void withoutAnyAdvertTheCarouselEmptiesAndTheBannerStaysOffWhileBothPoll() throws Exception {
        // Store 0000 has no adverts, and a wait of 1 lets the countdown end during the test.
        start("0000", 1);
        ViewPager pager = halfPager();
        Await.until(() -> pager.getAdapter() != null);
        // The carousel gets an adapter with zero pages rather than no adapter.
        assertEquals(0, pager.getAdapter().getCount());
        // The carousel poll and the banner poll are both scheduled even with nothing to show.
        assertNotNull(ReflectionHelpers.getField(activity, "task"));
        Await.until(() -> ReflectionHelpers.getField(activity, "bannerTask") != null);
        // Real time passes beyond the one-second wait, and idle then runs whatever was posted to
        // the main looper. The banner must still be hidden after both.
        Thread.sleep(1500);
        idle(1000);
        assertEquals(View.GONE, banner().getVisibility());
    }

    @Test
    public void oneHalfAdvertIsShownTwiceThenFetchedAgain() throws Exception {
        // a stand-in whose store has a single half advert
        File dir = Files.createTempDirectory("backend").toFile();
        // Copies store.json and replaces adverts.half with a single entry, so the other adverts
        // stay as they were.
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(
                new File("stubs/backend/store.json").toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        JsonArray half = new JsonArray();
        half.add("half1.png");
        data.getAsJsonObject("adverts").add("half", half);
        Files.write(new File(dir, "store.json").toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        // Serves the edited copy from the temporary folder, while the shared backend still answers
        // the other requests.
        HttpServer server = TestBackend.startFrom(dir.toPath());
        TestBackend.start();
        String chargeAdvert = Consts.chargeAdvert;
        // Only the half-advert request is pointed at the new server. The finally block restores
        // the URL and stops the server, so later tests use the usual backend.
        Consts.chargeAdvert = BackendServer.baseUrl(server) + "group=wap&action=ajax&method=getFaceAdTwo";
        try {
            start("1001", 600);
            ViewPager pager = halfPager();
            // A single advert still gives two pages.
            Await.until(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
            PagerAdapter first = pager.getAdapter();
            // With pages 0, 1 and back to 0 at 5000 ms each, the round passes the last page before
            // the list is fetched again.
            idle(5000);
            assertEquals(1, pager.getCurrentItem());
            idle(5000);
            assertEquals(0, pager.getCurrentItem());
            Await.until(() -> pager.getAdapter() != first);
        } finally {
            Consts.chargeAdvert = chargeAdvert;
            server.stop(0);
        }
    }

    @Test
    public void settingsScreenStopsTheCountdownAndResumingStartsIt() throws Exception {
        start("1001", 1);
        Await.until(() -> ReflectionHelpers.getField(activity, "timer") != null);
        // Opens the settings screen, which pauses the cashier screen.
        activity.findViewById(R.id.layout_work).performClick();
        // Two real seconds exceed the one-second wait, yet the banner stays hidden while settings
        // are open.
        Thread.sleep(2000);
        idle(1000);
        assertEquals(View.GONE, banner().getVisibility());
        // Returning to the screen starts the countdown again, so the banner opens.
        controller.pause().stop().restart().resume();
        Await.until(() -> banner().getVisibility() == View.VISIBLE);
    }
}
