/*
 * Opens PrivacyActivity under Robolectric and checks that its title view exists and that the back
 * control finishes the screen.
 */
package com.tellanor.facepay;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.tellanor.facepay.activity.PrivacyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PrivacyActivityTest {

    @Test
    public void showsPrivacyPageAndBackCloses() {
        ActivityController<PrivacyActivity> controller = Robolectric.buildActivity(PrivacyActivity.class).setup();
        PrivacyActivity activity = controller.get();
        assertNotNull(activity.findViewById(R.id.title));
        activity.findViewById(R.id.back).performClick();
        // isFinishing turns true once finish() has been called by the back control.
        assertTrue(activity.isFinishing());
    }
}
