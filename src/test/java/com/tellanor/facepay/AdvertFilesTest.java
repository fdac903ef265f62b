/*
 * Round-trips the advert files on Robolectric's storage. A playlist written by PullOperationParser
 * through FileUtils must parse back to the same list, and a saved text must read back exactly,
 * replacing any earlier one.
 */
package com.tellanor.facepay;

import com.tellanor.facepay.bean.BannerBean;
import com.tellanor.facepay.util.FileUtils;
import com.tellanor.facepay.util.PullOperationParser;
import com.tellanor.facepay.util.commonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The files advert caching keeps: the playlist XML and the saved answer of the caching request. */
@RunWith(RobolectricTestRunner.class)
public class AdvertFilesTest {

    private static BannerBean bean(String url, int type) {
        BannerBean bean = new BannerBean();
        bean.setUrl(url);
        bean.setType(type);
        return bean;
    }

    @Test
    public void playlistXmlReadsBackWhatWasWritten() throws Exception {
        PullOperationParser parser = new PullOperationParser(RuntimeEnvironment.getApplication());
        // The space, &, ? and <> in these URLs check that XML escaping round-trips.
        List<BannerBean> written = Arrays.asList(bean("/sd/wowoVideo/a b&c.png", 0),
                bean("/sd/wowoVideo/film.mp4", 1), bean("http://127.0.0.1/files/s.png?x=1&y=<2>", 3));
        parser.serialize(written, FileUtils.writeSdCardXml("image_video.xml"));
        List<BannerBean> read = parser.parse(FileUtils.readSdCardXml("image_video.xml"));
        // Compared through toString, which for a list includes each bean's toString.
        assertEquals(written.toString(), read.toString());
    }

    @Test
    public void savedTextReadsBackAndAMissingOneReadsEmpty() {
        // Read before any save, so the missing file gives the empty string.
        assertEquals("", commonUtil.readTextFile("json"));
        String answer = "{\"status\":\"1\",\"msg\":\"广告\",\"list\":[]}";
        commonUtil.saveToSDCard("json", answer);
        assertEquals(answer, commonUtil.readTextFile("json"));
        // A shorter text saved over a longer one checks that saving truncates rather than leaving
        // old bytes behind.
        commonUtil.saveToSDCard("json", "{}");
        assertEquals("{}", commonUtil.readTextFile("json"));
    }
}
