/*
 * Drives the rid library against the local server in two ways. The sign-in test builds an auth
 * client from the Rikupon.MAIN settings and records each callback in order. It shows that a known
 * user gets a code, that a wrong password and a maintenance account get their error names, and
 * that the client id reaches the server. The log test starts an activity, sends login and logout
 * logs, and reads each log body back as JSON to check its action and fields.
 */
package calvizo.rid;

import static calvizo.Waiting.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import calvizo.Waiting;
import calvizo.rid.auth.ErrorCode;
import calvizo.rid.auth.RidAuthHttpClient;
import calvizo.rid.log.RidLog;
import jp.co.solnevan.hotpeppertablet.util.Rikupon;
import stubs.server.LocalServer;

/** The rid library's jobs against the local server: sign-in as the login screen calls it, and the event logs. */
@RunWith(RobolectricTestRunner.class)
public class RidJobsTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/** What the callbacks got, in order. Held here: the client keeps its callback weakly. */
	private final List<String> outcomes = new ArrayList<String>();

	/**
	 * Success records code followed by the value, failure the enum constant's name, so the tests
	 * compare plain strings.
	 */
	private final RidAuthHttpClient.ResponseCallback callback = new RidAuthHttpClient.ResponseCallback() {
		@Override
		public void onSuccessAuthorize(String code) {
			outcomes.add("code " + code);
		}

		@Override
		public void onFailureAuthorize(ErrorCode errorCode) {
			outcomes.add(errorCode.name());
		}
	};

	@Before
	public void startServer() {
		Waiting.startServer();
	}

	@After
	public void stopServer() throws Exception {
		Waiting.stopServer();
	}

	@Test
	public void knownUserGetsACodeOthersTheirErrorCode() throws Exception {
		authorize("taro@example.com", "password1");
		// The outcome doubles as the assertion message, so a failure shows what came back; a
		// server code starting with code- yields code code-.
		assertTrue(outcomes.get(0), outcomes.get(0).startsWith("code code-"));
		authorize("taro@example.com", "password9");
		assertEquals("INVALID_PASSWORD", outcomes.get(1));
		authorize("maintenance@example.com", "password7");
		// The maintenance account answers with a plan-stop error, not a password error.
		assertEquals("SorryServerPlanStopException", outcomes.get(2));
		// The first request to /rid carries the client id of the environment used in authorize.
		assertEquals(Rikupon.MAIN.clientId, LocalServer.requests("/rid").get(0).params.get("client_id"));
	}

	@Test
	public void launchLoginAndLogoutLogsReachTheServer() throws Exception {
		// RidLog.init ran in the Application's onCreate
		Robolectric.buildActivity(Activity.class).setup();
		// Starting an activity sends the launch log; the targets 1, 2 and 3 make each wait end
		// only after that step's log has arrived.
		waitUntil(() -> LocalServer.requests("/rid/log").size() == 1);
		RidLog.sendLoginLogWithRID("taro@example.com");
		waitUntil(() -> LocalServer.requests("/rid/log").size() == 2);
		RidLog.sendLogoutLog();
		waitUntil(() -> LocalServer.requests("/rid/log").size() == 3);

		JSONObject launch = log(0);
		assertEquals("launch", launch.getJSONObject("event").getString("action"));
		// Only one launch happens in this test's application, so the counter is 1.
		assertEquals(1, launch.getJSONObject("diagnostics").getInt("totalLaunchCount"));
		JSONObject login = log(1);
		assertEquals("login", login.getJSONObject("event").getString("action"));
		// The login log carries a rid with its secret and vector, and the rid must not hold the
		// user name in clear.
		assertTrue(login.has("rid") && login.has("secret") && login.has("vector"));
		assertFalse(login.getString("rid").contains("taro"));
		JSONObject logout = log(2);
		assertEquals("logout", logout.getJSONObject("event").getString("action"));
		// The logout log carries no rid.
		assertFalse(logout.has("rid"));
		assertEquals(app.getPackageName(), logout.getString("appId"));
	}

	/** Signs in as LoginProcessingDialogFragment does, and waits for the answer. */
	private void authorize(String user, String password) throws Exception {
		// Counting before the call lets the wait end on this call's outcome.
		int before = outcomes.size();
		Rikupon environment = Rikupon.MAIN;
		new RidAuthHttpClient.Builder()
				.setContext(app)
				.setClientId(environment.clientId)
				.setUserName(user)
				.setPassword(password)
				.setSecretKey(environment.hMacKey)
				.setResponseCallback(callback)
				.setBasicAuthUser(environment.basicAuthUser)
				.setBasicAuthPassword(environment.basicAuthPass)
				.build()
				.authorize();
		waitUntil(() -> outcomes.size() > before);
	}

	private static JSONObject log(int index) throws Exception {
		// Each log request's body is one JSON object; the index follows arrival order.
		return new JSONObject(LocalServer.requests("/rid/log").get(index).body);
	}
}
