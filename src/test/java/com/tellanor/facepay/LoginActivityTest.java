/*
 * Drives the login screen under Robolectric against the test backend. It checks that a login
 * stores the account and opens the screen the stored mode picks, and that a remembered account
 * logs in again by itself. It also covers the server's error and an unreadable answer, the
 * saved-account list, the password toggle and the empty-field check. setUp starts the backend and
 * grants storage before building the activity, so the activity already finds both when it is
 * created. Logins finish asynchronously, so tests wait with Await.until before asserting.
 */
package com.tellanor.facepay;

import android.content.Intent;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tellanor.facepay.activity.LoginActivity;
import com.tellanor.facepay.activity.MainActivity;
import com.tellanor.facepay.activity.RetailActivity;
import com.tellanor.facepay.util.Login_DBHelper;
import com.tellanor.facepay.util.PreferenceHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.ResponseBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * Built anew in each setUp, so no test sees another test's screen.
     */
    private LoginActivity activity;

    @Before
    public void setUp() {
        TestBackend.start();
        Screens.grantStorage();
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Clears stored values so a flag such as cashier, set by one test, cannot send the next
        // test's login to another screen.
        PreferenceHelper.getInstance(activity).clear();
    }

    private void logIn(String name, String password) {
        Screens.enter(activity, name, password);
    }

    @Test
    public void logsInSavesAccountAndOpensScreenOfStoredMode() {
        // With this flag set the login opens RetailActivity; without it, the remembered-login test
        // ends in MainActivity.
        PreferenceHelper.getInstance(activity).setBooleanValue("cashier", true);
        logIn("cashier", "123456");
        // The started intent is read only once the screen is finishing, since the login answer
        // comes back off the click.
        Await.until(activity::isFinishing);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(RetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("cashier", new Login_DBHelper(activity).getAll().get(0).getUser_name());
        // After the login, the stored tag_sid is expected to be 1001.
        assertEquals("1001", PreferenceHelper.getInstance(activity).getStringValue("tag_sid"));
    }

    @Test
    public void rememberedAccountLogsInByItselfToCashier() {
        logIn("cashier", "123456");
        Await.until(activity::isFinishing);
        // The first login saved the account, so this fresh screen finishes without any typing and
        // starts MainActivity.
        LoginActivity next = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Await.until(next::isFinishing);
        assertEquals(MainActivity.class.getName(),
                shadowOf(next).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wrongPasswordShowsServerMessage() {
        logIn("cashier", "wrong");
        Await.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The error is shown in a custom dialog whose login_content_dialog view carries the
        // server's message text.
        TextView message = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.login_content_dialog);
        assertEquals("Wrong user name or password", message.getText().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void anUnreadableAnswerLetsTheUserLogInAgain() throws Exception {
        // While the try block runs, intercepted backend calls get a 200 answer whose body is just
        // busy; closing the resource ends the interception before the retry.
        try (AutoCloseable busy = TestBackend.intercept(chain -> new Response.Builder().request(chain.request())
                .protocol(Protocol.HTTP_1_1).code(200).message("OK").body(ResponseBody.create(null, "busy")).build())) {
            logIn("cashier", "123456");
            // The wait ends when the latest dialog is no longer showing. The second login against
            // the normal backend must then finish, so the screen took another attempt.
            Await.until(() -> !ShadowDialog.getLatestDialog().isShowing());
        }
        logIn("cashier", "123456");
        Await.until(activity::isFinishing);
    }

    @Test
    public void savedAccountsListPicksAndDeletes() {
        // The saved account goes straight into the database, so the list has one row without a
        // login first.
        new Login_DBHelper(activity).insert("1001", "cashier", "123456", 1, 1);
        activity.findViewById(R.id.login_down).performClick();
        // login_down opens a popup window, and its list is found through the application shadow's
        // latest popup.
        ListView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.login_list);
        // getView builds the first row by hand. Clicking it fills both fields, and its delete
        // button removes the row from the database.
        View row = list.getAdapter().getView(0, null, list);
        row.performClick();
        assertEquals("cashier", ((TextView) activity.findViewById(R.id.login_name)).getText().toString());
        assertEquals("123456", ((TextView) activity.findViewById(R.id.login_pwd)).getText().toString());
        row.findViewById(R.id.list_item_delete).performClick();
        assertTrue(new Login_DBHelper(activity).getAll().isEmpty());
    }

    @Test
    public void passwordShowsAndHides() {
        TextView password = activity.findViewById(R.id.login_pwd);
        // The first click shows the password as plain text, and the second masks it again.
        activity.findViewById(R.id.login_pwd_type).performClick();
        assertTrue(password.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        activity.findViewById(R.id.login_pwd_type).performClick();
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
    }

    @Test
    public void emptyFieldsAreRefused() {
        logIn("", "");
        // The toast is checked at once with no wait, so the refusal happens on the click itself,
        // before any request.
        assertEquals("用户名、密码不能为空", ShadowToast.getTextOfLatestToast());
    }
}
