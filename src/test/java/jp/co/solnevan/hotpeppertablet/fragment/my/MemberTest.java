/*
 * Robolectric tests drive IndexActivity's sign-in card, member page and sign-out against the stub
 * LocalServer, checking both the screen and the requests the server recorded. The helpers build on
 * each other: tapLogin fills the card and clicks, submit then runs the queued work with idle, and
 * signIn then waits for the member page to finish loading. The dialog helpers poll the fragment
 * manager by tag, since results arrive asynchronously. The tests share the activity field, the
 * auth state in HotpepperTabletUtil and the server's request log, which is read with
 * LocalServer.requests.
 */
package jp.co.solnevan.hotpeppertablet.fragment.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import jp.co.solnevan.hotpeppertablet.AppTestCase;
import jp.co.solnevan.hotpeppertablet.R;
import jp.co.solnevan.hotpeppertablet.activity.IndexActivity;
import jp.co.solnevan.hotpeppertablet.util.HotpepperTabletUtil;
import jp.co.solnevan.hotpeppertablet.util.WsSettings;
import stubs.server.LocalServer;

/**
 * Sign-in, the member page and sign-out, against the local server's users in member.json.
 */
public class MemberTest extends AppTestCase {

    /**
     * Runs before every test, so each one begins signed out whatever order JUnit picks.
     */
    @Before
    public void signedOut() {
        // a token kept in memory outlives the activity, as in one process
        HotpepperTabletUtil.removeAuthInfo(RuntimeEnvironment.getApplication());
    }

    @Test
    public void emptyIdOrPasswordIsRefused() throws Exception {
        start();
        LoginFragment login = submit("", "password1", true);
        assertEquals(activity.getString(R.string.msg_require_loginid), alert("login_alert"));
        submit("taro@example.com", "", true);
        assertEquals(activity.getString(R.string.msg_require_password), alert("login_alert"));
        // A refused entry leaves the card on screen.
        assertTrue(login.isAdded());
        // A null here means no request reached the server, so the empty id and the empty password
        // are caught before any network call.
        assertNull(only("/rid"));
        assertNull(only("/member/login/"));
    }

    @Test
    public void signInOpensMemberPage() throws Exception {
        start();
        MyPageFragment page = signIn("taro@example.com", "password1", false);

        // Sign-in is a /rid call carrying the username, followed by /member/login/ with the same
        // id and a code.
        assertEquals("taro@example.com", only("/rid").params.get("username"));
        LocalServer.Request login = only("/member/login/");
        assertEquals("taro@example.com", login.params.get("auth_id"));
        assertTrue(login.params.get("auth_code").startsWith("code-"));
        // device_id must be exactly 32 lowercase hex characters.
        assertTrue(login.params.get("device_id").matches("[0-9a-f]{32}"));
        assertTrue(HotpepperTabletUtil.getAccessToken(activity).startsWith("token-"));
        // false was passed for autoLogin, so the flag stays off.
        assertFalse(HotpepperTabletUtil.isAutoLogin(activity));
        // The event log is posted asynchronously, so it is polled for before its body is read.
        waitForLog("\"action\":\"login\"");
        // The login event carries a rid field. Compare the logout event, which must not.
        assertTrue(ridLog("\"action\":\"login\"").contains("\"rid\":"));
        assertEquals("たろうさん、こんにちは", text(page.getView(), R.id.mypage_greeting_TextView));
        // The page shows the points with a thousands separator ("1,200"), while the header shows
        // "1200 ポイント".
        assertEquals("1,200", text(page.getView(), R.id.mypage_point_TextView));
        assertEquals("たろうさん", text(activity.menuView, R.id.NicknameTextView));
        assertEquals("1200 ポイント", text(activity.menuView, R.id.PointCounterTextView));
    }

    @Test
    public void ridErrorsAndRedirect() throws Exception {
        start();
        // A wrong password and the maintenance account each get their own RID message.
        submit("taro@example.com", "wrong", true);
        assertEquals(activity.getString(R.string.msg_rid_error_login_failed), authError());
        submit("maintenance@example.com", "password7", true);
        assertEquals(activity.getString(R.string.msg_rid_error_serve_error), authError());
        // Neither refusal went on to /member/login/.
        assertNull(only("/member/login/"));

        // This account is sent to a separate membership page instead of being signed in.
        submit("shift@example.com", "password3", true);
        DialogFragment redirect = dialog("redirect");
        assertEquals(activity.getString(R.string.msg_not_groumet_member),
                text(redirect.getView(), R.id.alert_dialog_msg_TextView));
        redirect.getView().findViewById(R.id.alert_dialog_ok_Button).performClick();
        idle();
        Uri url = shadowOf(activity).getNextStartedActivity().getData();
        // With the query stripped, the URL is the local server's /member/shift/ on port 18443.
        assertEquals("https://localhost:18443/member/shift/", url.buildUpon().clearQuery().toString());
        // returnUri is the app's own deep link, so the browser can hand control back.
        assertEquals("jp.recruit.hotpepper.tablet://top/true", url.getQueryParameter("returnUri"));
        assertNull(activity.getFragmentManager().findFragmentByTag("login"));
        // No token is stored. Signed out reads as an empty string, not null.
        assertEquals("", HotpepperTabletUtil.getAccessToken(activity));

        // a refusal that comes after the app was sent to the background, its state saved
        tapLogin("taro@example.com", "wrong", true);
        // State is saved right after the tap, before idle runs the request, so the refusal arrives
        // with state already saved. The error dialog must still appear and the processing dialog
        // must be gone.
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(activity, new Bundle());
        DialogFragment error = dialog(LoginProcessingDialogFragment.AuthErrorDialogFragment.TAG);
        assertEquals(activity.getString(R.string.msg_rid_error_login_failed),
                shadowOf((AlertDialog) error.getDialog()).getMessage().toString());
        assertNull(activity.getFragmentManager().findFragmentByTag("loginProcessing"));
    }

    @Test
    public void deepLinkSignsIn() throws Exception {
        // The ott query parameter in the deep link carries a one-time token, and setup() takes the
        // activity through its full start lifecycle.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("jp.recruit.hotpepper.tablet://top/true?ott=ott-taro"));
        activity = Robolectric.buildActivity(IndexActivity.class, link).setup().get();
        waitUntil("nickname in the header", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "たろうさん".equals(text(activity.menuView, R.id.NicknameTextView));
            }
        });
        LocalServer.Request login = only("/member/login/");
        // A deep-link sign-in sends the token as web_auth_token instead of an id and code.
        assertEquals("ott-taro", login.params.get("web_auth_token"));
        assertTrue(login.params.get("device_id").matches("[0-9a-f]{32}"));
        // Auto-login is on here even though no checkbox was touched.
        assertTrue(HotpepperTabletUtil.isAutoLogin(activity));
        assertTrue(HotpepperTabletUtil.hasValidAccessToken(activity));
        // No fragment is tagged "first", so the member page is not opened by the deep link.
        assertNull(activity.getFragmentManager().findFragmentByTag("first"));
    }

    @Test
    public void memberPageLinks() throws Exception {
        start();
        MyPageFragment page = signIn("taro@example.com", "password1", true);
        // The reserve-list URL gets a fresh one-time token (prefix "ott-") and autoLogin=true in
        // its query.
        Uri reserve = open(page, R.id.reserve_list_TextView);
        assertEquals(WsSettings.getReserveListUrl(), reserve.buildUpon().clearQuery().toString());
        assertTrue(reserve.getQueryParameter("authToken").startsWith("ott-"));
        assertEquals("true", reserve.getQueryParameter("autoLogin"));
        Uri note = open(page, R.id.personal_gourmet_notes_TextView);
        assertEquals(WsSettings.getGroumetNoteUrl(), note.buildUpon().clearQuery().toString());
        assertTrue(note.getQueryParameter("authToken").startsWith("ott-"));
        // Two token-bearing links mean two /member/onetimetoken/ calls, and the first one is made
        // with the stored access token.
        assertEquals(2, LocalServer.requests("/member/onetimetoken/").size());
        assertEquals(HotpepperTabletUtil.getAccessToken(activity),
                LocalServer.requests("/member/onetimetoken/").get(0).params.get("access_token"));
        // These URLs are compared whole, so they must carry no added query.
        assertEquals(WsSettings.getPointNoteUrl(), open(page, R.id.point_TextView).toString());
        assertEquals(WsSettings.getPasswordChangeUrl(), open(page, R.id.modify_member_TextView).toString());
    }

    @Test
    public void logoutAfterConfirm() throws Exception {
        start();
        MyPageFragment page = signIn("taro@example.com", "password1", true);
        assertTrue(HotpepperTabletUtil.isAutoLogin(activity));
        // Logging out first asks for confirmation in the dialog tagged logout_confirm.
        page.getView().findViewById(R.id.logout_Button).performClick();
        idle();
        DialogFragment confirm = dialog("logout_confirm");
        assertEquals(activity.getString(R.string.msg_logout_confirm),
                text(confirm.getView(), R.id.confirm_message_textview));
        confirm.getView().findViewById(R.id.alert_dialog_ok_Button).performClick();
        idle();
        // Confirming clears both the token and the auto-login flag.
        assertEquals("", HotpepperTabletUtil.getAccessToken(activity));
        assertFalse(HotpepperTabletUtil.isAutoLogin(activity));
        assertEquals("ゲストさん", text(activity.menuView, R.id.NicknameTextView));
        // The header falls back to the guest name with the point counter hidden.
        assertEquals(View.GONE, activity.menuView.findViewById(R.id.PointCounterTextView).getVisibility());
        waitForLog("\"action\":\"logout\"");
        // After sign-out the logout event carries no rid, unlike the login event.
        assertFalse(ridLog("\"action\":\"logout\"").contains("\"rid\":"));
        // Menu item 5 opens the login card again once signed out.
        menu(5);
        card("login", LoginFragment.class);
    }

    @Test
    public void headerShowsSuspension() throws Exception {
        start();
        // This account's points are suspended.
        MyPageFragment page = signIn("hanako@example.com", "password2", true);
        // The suspension notice shows in the header only after a later update, so it is waited
        // for.
        waitUntil("suspension in the header", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.menuView.findViewById(R.id.UseStopTextView).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals("はなこさん", text(activity.menuView, R.id.NicknameTextView));
        assertEquals("現在ポイントはご利用いただけません", text(activity.menuView, R.id.UseStopTextView));
        // The point counters are hidden in both the header and the page while the notice shows.
        assertEquals(View.GONE, activity.menuView.findViewById(R.id.PointCounterTextView).getVisibility());
        assertEquals("現在ポイントはご利用いただけません", text(page.getView(), R.id.UseStopTextView));
        assertEquals(View.GONE, page.getView().findViewById(R.id.mypage_point_TextView).getVisibility());
    }

    /** Taps login as {@link #tapLogin} does, then runs what the tap queued. */
    private LoginFragment submit(String id, String password, boolean autoLogin) throws Exception {
        LoginFragment login = tapLogin(id, password, autoLogin);
        idle();
        return login;
    }

    /** Fills in the login card that menu item 5 opens (or the one already shown) and taps login. */
    private LoginFragment tapLogin(String id, String password, boolean autoLogin) throws Exception {
        // The menu is only opened when no login card exists, so a retry after a refusal reuses the
        // card left on screen.
        if (activity.getFragmentManager().findFragmentByTag("login") == null) {
            menu(5);
        }
        LoginFragment login = card("login", LoginFragment.class);
        ((EditText) login.getView().findViewById(R.id.login_id_EditText)).setText(id);
        ((EditText) login.getView().findViewById(R.id.login_password_EditText)).setText(password);
        ((CheckBox) login.getView().findViewById(R.id.auto_login_checkbox)).setChecked(autoLogin);
        // The click only queues work, and callers decide when to run it with idle.
        login.getView().findViewById(R.id.login_login_Button).performClick();
        return login;
    }

    /** Signs in and waits for the member page with the member status in it. */
    private MyPageFragment signIn(String id, String password, boolean autoLogin) throws Exception {
        submit(id, password, autoLogin);
        // The member page is found under the fragment tag "first".
        final MyPageFragment page = card("first", MyPageFragment.class);
        waitUntil("member status", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The large progress bar turning GONE is taken as the sign that member status has
                // loaded.
                return page.getView().findViewById(R.id.detailshop_shopdetailfragment_progressbar_large)
                        .getVisibility() == View.GONE;
            }
        });
        return page;
    }

    /** Taps a member page link and returns the URL the browser is asked to open. */
    private Uri open(MyPageFragment page, int link) throws Exception {
        page.getView().findViewById(link).performClick();
        waitUntil("browser", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // peek leaves the intent in place. The get call below consumes it, so the next
                // open sees only the next intent.
                return shadowOf(activity).peekNextStartedActivity() != null;
            }
        });
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Each link must open its URL with ACTION_VIEW.
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getData();
    }

    /**
     * The cast to T is unchecked, so the caller's assignment decides the type, and a fragment of
     * another class fails there.
     */
    @SuppressWarnings("unchecked")
    private <T extends DialogFragment> T dialog(final String tag) throws Exception {
        waitUntil("dialog " + tag, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The tag is polled because the dialog is added asynchronously.
                return activity.getFragmentManager().findFragmentByTag(tag) != null;
            }
        });
        return (T) activity.getFragmentManager().findFragmentByTag(tag);
    }

    /** The login alert's message; the alert is then closed with its OK button. */
    private String alert(String tag) throws Exception {
        DialogFragment alert = dialog(tag);
        // These alerts use a custom layout, so the message is read from its TextView.
        String message = text(alert.getView(), R.id.alert_dialog_msg_TextView);
        alert.getView().findViewById(R.id.alert_dialog_ok_Button).performClick();
        // idle runs the OK click, so the alert is gone before the next attempt.
        idle();
        return message;
    }

    /** The RID error dialog's message; the dialog is then closed. */
    private String authError() throws Exception {
        DialogFragment error = dialog(LoginProcessingDialogFragment.AuthErrorDialogFragment.TAG);
        // The RID error is a platform AlertDialog, so its message is read through the Robolectric
        // shadow.
        String message = shadowOf((AlertDialog) error.getDialog()).getMessage().toString();
        // Dismissing it before returning keeps it from being found again by a later lookup with
        // the same tag.
        error.dismiss();
        idle();
        return message;
    }

    private static void waitForLog(final String part) throws Exception {
        waitUntil("rid log " + part, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Polls until some /rid/log request body contains the text.
                return ridLog(part) != null;
            }
        });
    }

    /** The body of the RID event log that holds the text. */
    private static String ridLog(String part) {
        // Returns the first matching body in request order, or null when none matches.
        for (LocalServer.Request request : LocalServer.requests("/rid/log")) {
            if (request.body.contains(part)) {
                return request.body;
            }
        }
        return null;
    }

    /** The one request that went to exactly this path, or null. */
    private static LocalServer.Request only(String path) {
        LocalServer.Request found = null;
        for (LocalServer.Request request : LocalServer.requests(path)) {
            // Only requests whose path equals the argument exactly are kept. Any others returned
            // for the query are skipped.
            if (request.path.equals(path)) {
                // A second exact match fails the test, so the result is the single request or null
                // when there is none.
                assertNull(found);
                found = request;
            }
        }
        return found;
    }

    private static String text(View view, int id) {
        // Fails with a ClassCastException if the view is not a TextView, and with a
        // NullPointerException if the id is absent.
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
