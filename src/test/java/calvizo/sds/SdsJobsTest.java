/*
 * Exercises the sds library's background jobs against the local server: crash reports, caught
 * exception reports, version and notice checks, A/B test cases and queued feedback. Each test
 * drives a job through its public entry point, then waits with waitUntil until the server has
 * recorded the expected requests or a file or preference has changed, and then checks what was
 * sent. Some tests change library timing statics, the check timestamp, the exception cache expiry
 * and the A/B check interval, and set them back at the end. The server is started before and
 * stopped after every test.
 */
package calvizo.sds;

import static calvizo.Waiting.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import calvizo.Waiting;
import calvizo.sds.util.ExceptionUtil;
import calvizo.sds.util.FeedbackUtil;
import calvizo.sds.util.NotificationUtil;
import jp.co.solnevan.hotpeppertablet.callback.AppNotificationListener;
import jp.co.solnevan.hotpeppertablet.util.SdsConfigurationManager;
import stubs.server.LocalServer;

/** The sds library's jobs against the local server, started as the app's Application starts them. */
@RunWith(RobolectricTestRunner.class)
public class SdsJobsTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void startServer() {
		Waiting.startServer();
	}

	@After
	public void stopServer() throws Exception {
		Waiting.stopServer();
	}

	@Test
	public void crashReportIsSentOnTheNextStartAndRemoved() throws Exception {
		// The handler writes an uncaught crash to this file, and a later init sends it and deletes
		// it.
		File report = app.getFileStreamPath("R2EXCEPTION.txt");
		// With the stored handler cleared, init installs it again as on a fresh start.
		newProcess();
		R2ExceptionHandler.init(app);
		// An uncaught exception on a separate thread reaches the installed handler without failing
		// the test thread.
		Thread crashing = new Thread(() -> {
			throw new IllegalStateException("crashed in a test");
		});
		crashing.start();
		crashing.join();
		assertTrue(report.exists());
		// Nothing is sent at crash time; the report goes out only on the next start.
		assertTrue(LocalServer.requests("/sds/report/").isEmpty());

		newProcess();
		R2ExceptionHandler.init(app);
		// The second init finds the file, sends it and removes it; the wait needs both to have
		// happened.
		waitUntil(() -> !report.exists() && LocalServer.requests("/sds/report/").size() == 1);
		LocalServer.Request sent = LocalServer.requests("/sds/report/").get(0);
		assertEquals(app.getPackageName(), sent.params.get("appIdText"));
		// Crash reports carry exception type 0; caught exceptions sent through ExceptionUtil carry
		// 1.
		assertEquals("0", sent.params.get("exceptionType"));
		assertEquals("1.0", sent.params.get("versionName"));
		assertEquals("java.lang.IllegalStateException", sent.params.get("errorName"));
		// The error location is a frame in this test class, where the crashing lambda lives.
		assertTrue(sent.params.get("errorLocation").startsWith("at calvizo.sds.SdsJobsTest"));
		assertTrue(sent.params.get("stackTrace").contains("crashed in a test"));
	}

	@Test
	public void caughtExceptionIsSentOncePerKeyWithinTheInterval() throws Exception {
		ExceptionUtil.send(app, new IllegalStateException("first"), "SdsJobsTest.a");
		// Same key within the interval, so this second exception is not sent.
		ExceptionUtil.send(app, new IllegalStateException("again"), "SdsJobsTest.a");
		ExceptionUtil.send(app, new IllegalArgumentException("other"), "SdsJobsTest.b");
		waitUntil(() -> LocalServer.requests("/sds/report/").size() == 2);
		// The extra half second lets any late third report arrive, so a count of two shows the
		// duplicate was dropped, not merely slow.
		Thread.sleep(500);
		List<String> names = reported();
		assertEquals(2, names.size());
		assertTrue(names.contains("java.lang.IllegalStateException: first"));
		assertTrue(names.contains("java.lang.IllegalArgumentException: other"));
		assertEquals("1", LocalServer.requests("/sds/report/").get(0).params.get("exceptionType"));

		// An expiry of 0 ms plus a 5 ms sleep puts key a past its interval, so the next send under
		// that key goes out.
		ExceptionUtil.setCacheExpiration(0);
		try {
			Thread.sleep(5);
			ExceptionUtil.send(app, new IllegalStateException("after the interval"), "SdsJobsTest.a");
			waitUntil(() -> reported().contains("java.lang.IllegalStateException: after the interval"));
		} finally {
			// Restored in finally to two hours, 7,200,000 ms, so other tests keep the usual
			// interval.
			ExceptionUtil.setCacheExpiration(2 * 60 * 60 * 1000);
		}
	}

	@Test
	@Config(qualifiers = "ja-rJP")
	public void versionsAndNoticesReachTheAppListener() throws Exception {
		// The app's configuration file receives the notice number; the library's own file receives
		// the termination time of a forced upgrade.
		SharedPreferences config = app.getSharedPreferences(SdsConfigurationManager.PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences sds = app.getSharedPreferences(R2SDSConstants.PREFS_NAME_SDS, Context.MODE_PRIVATE);
		// With the timestamp cleared, check starts a request and returns true; the repeat call
		// made right after returns false.
		NotificationUtil.clearCheckTimeStamp();
		assertTrue(NotificationUtil.check(app, new AppNotificationListener(app)));
		// Waiting for the stored notice number means the listener has handled the reply before the
		// toast is checked.
		waitUntil(() -> config.contains(SdsConfigurationManager.KEY_NUMBER));
		// version 1.1 (normal upgrade) shows its message; notice 1 is the app's configuration
		assertEquals("新しいバージョンがあります。", ShadowToast.getTextOfLatestToast());
		assertEquals(1, config.getInt(SdsConfigurationManager.KEY_NUMBER, 0));
		// A normal upgrade writes no termination time.
		assertFalse(sds.contains(R2SDSConstants.PREF_KEY_SDS_TERMINATION_TIME));
		assertFalse(NotificationUtil.check(app, new AppNotificationListener(app)));

		// a forced upgrade opens the market, writes the termination time and ends the process
		LocalServer.reply("/sds/application/", 200, "{\"results\":{\"status\":\"OK\",\"results_returned\":1,"
				+ "\"application\":{\"version\":[{\"app_version\":\"2.0\",\"versionup_cd\":\"2\","
				+ "\"versionup_message\":\"更新してください\"}],\"notification\":[]}}}");
		NotificationUtil.clearCheckTimeStamp();
		assertTrue(NotificationUtil.check(app, new AppNotificationListener(app)));
		waitUntil(() -> sds.contains(R2SDSConstants.PREF_KEY_SDS_TERMINATION_TIME));
		assertEquals("更新してください", ShadowToast.getTextOfLatestToast());
		// The forced upgrade opens the market page for this package.
		assertEquals("market://details?id=" + app.getPackageName(),
				shadowOf(app).getNextStartedActivity().getDataString());
		// Robolectric records the kill instead of ending the test process.
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
		// The forced upgrade also removes the stored notice number.
		assertFalse(config.contains(SdsConfigurationManager.KEY_NUMBER));

		// the next start finds it and clears it
		NotificationUtil.init(app);
		assertFalse(sds.contains(R2SDSConstants.PREF_KEY_SDS_TERMINATION_TIME));
		// Cleared again so a later check is not held back by this test's timestamp.
		NotificationUtil.clearCheckTimeStamp();
	}

	@Test
	public void abtestCasesAreKeptAndAnswered() throws Exception {
		// An interval of 0 lets each init check the server at once.
		R2AbtestHandler.setCheckInterval(0);
		final List<String> outcomes = new ArrayList<String>();
		R2AbtestHandler.AbtestListener listener = new R2AbtestHandler.AbtestListener() {
			@Override
			public void onInitialized() {
				outcomes.add("ok");
			}

			@Override
			public void onError(Exception e) {
				outcomes.add("error");
			}
		};
		assertTrue(R2AbtestHandler.init(app, listener));
		waitUntil(() -> outcomes.size() == 1);
		assertEquals("ok", outcomes.get(0));
		// The default server reply assigns case A to top_menu; an unknown id gives null.
		assertEquals("A", R2AbtestHandler.getTestcase("top_menu"));
		assertNull(R2AbtestHandler.getTestcase("unknown"));

		// kept: sent back with the next check, and still answered when the server fails
		LocalServer.reply("/sds/abtest/", 500, "{}");
		assertTrue(R2AbtestHandler.init(app, listener));
		waitUntil(() -> outcomes.size() == 2);
		assertEquals("error", outcomes.get(1));
		// The second request sends the kept test id back as the indexed parameter
		// abtests[0].testId.
		assertEquals("top_menu", LocalServer.requests("/sds/abtest/").get(1).params.get("abtests[0].testId"));
		// A failed check keeps the stored case.
		assertEquals("A", R2AbtestHandler.getTestcase("top_menu"));
		// Restored to one day, 86,400,000 ms.
		R2AbtestHandler.setCheckInterval(24 * 60 * 60 * 1000L);
	}

	@Test
	public void feedbackIsQueuedWhileUnreachableAndSentLater() throws Exception {
		// unreachable: the feedback stays in its file, also when a resend fails
		File queue = app.getFileStreamPath("R2FEEDBACK.txt");
		// With the server stopped, the library cannot connect, so the send must fall back to the
		// queue file.
		Waiting.stopServer();
		FeedbackUtil.send(app, "あとで届くご意見");
		waitUntil(queue::exists);
		FeedbackUtil.resendIfNeeded(app);
		waitUntil(queue::exists);

		// reachable again: the next resumed activity sends it
		Waiting.startServer();
		// Resuming an activity starts the resend; the wait needs both the request and the removed
		// file.
		Robolectric.buildActivity(Activity.class).setup();
		waitUntil(() -> LocalServer.requests("/sds/opinion/").size() == 1 && !queue.exists());
		assertEquals("あとで届くご意見", LocalServer.requests("/sds/opinion/").get(0).params.get("opinionInfo"));

		// The rating goes out as the string 8, next to the text and the package name.
		FeedbackUtil.send(app, "とても便利です", 8);
		waitUntil(() -> LocalServer.requests("/sds/opinion/").size() == 2);
		LocalServer.Request sent = LocalServer.requests("/sds/opinion/").get(1);
		assertEquals("とても便利です", sent.params.get("opinionInfo"));
		assertEquals("8", sent.params.get("rate"));
		assertEquals(app.getPackageName(), sent.params.get("appIdText"));
	}

	/** Forgets the installed handler, as a new process of the app would. */
	private static void newProcess() throws Exception {
		// The handler field is private and static, so reflection sets it to null.
		Field handler = R2ExceptionHandler.class.getDeclaredField("sExceptionHandler");
		handler.setAccessible(true);
		handler.set(null, null);
	}

	private static List<String> reported() {
		List<String> names = new ArrayList<String>();
		for (LocalServer.Request request : LocalServer.requests("/sds/report/")) {
			String trace = request.params.get("stackTrace");
			// Each name is the trace's first line, the exception class and message, for example
			// java.lang.IllegalStateException: first.
			names.add(trace.substring(0, trace.indexOf('\n')));
		}
		return names;
	}
}
