/*
 * Runs WebApiTask against the local server and records every callback in one list. Each test sets
 * the server's reply for the path, runs the task on the fixed URL, waits until one more outcome is
 * recorded and then checks it. The parser turns a body without OK into an API error, and a 500
 * reply reaches onError with the unknown error code. The server is started before and stopped
 * after each test.
 */
package calvizo.core.ws;

import static calvizo.Waiting.waitUntil;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import calvizo.Waiting;
import calvizo.core.exception.R2WebApiTaskException;
import stubs.server.LocalServer;

/** A GET through WebApiTask against the local server, answered through its callback. */
@RunWith(RobolectricTestRunner.class)
public class WebApiTaskTest {

	private static final String URL = "https://localhost:18443/api/check/";

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Outcomes are added in order, one per run, so index 0 holds the first task's result.
	 */
	private final List<String> outcomes = new ArrayList<String>();

	private final WebApiTask.TaskCallback<String> callback = new WebApiTask.TaskCallback<String>() {
		public void onError(int errorCode) {
			outcomes.add("error " + errorCode);
		}

		public void onSuccess(String result) {
			outcomes.add(result);
		}

		public void onCancelled() {
			outcomes.add("cancelled");
		}
	};

	/** Passes the body on; a body without "OK" is the API's refusal. */
	private final WebApiTask.ParseCallback<String> parser = new WebApiTask.ParseCallback<String>() {
		public String parse(String source) {
			// The NG reply holds no OK, so it is refused and onError gets ERROR_API.
			if (!source.contains("OK")) {
				throw new R2WebApiTaskException(WebApiTask.ERROR_API, "refused");
			}
			return source;
		}

		public int getErrorCode() {
			return WebApiTask.ERROR_NOTHING;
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
	public void getSendsItsParamsAndAnswersThroughTheCallback() throws Exception {
		LocalServer.reply("/api/check/", 200, "{\"status\":\"OK\"}");
		run(new WebApiTask<String>(app, callback, parser).addParam("keyword", "焼き鳥 新橋"));
		assertEquals("{\"status\":\"OK\"}", outcomes.get(0));
		// The keyword, with a space and Japanese characters, must reach the server decoded exactly
		// as given.
		assertEquals("焼き鳥 新橋", LocalServer.requests("/api/check/").get(0).params.get("keyword"));
	}

	@Test
	public void refusalAndServerErrorReachOnError() throws Exception {
		LocalServer.reply("/api/check/", 200, "{\"status\":\"NG\"}");
		run(new WebApiTask<String>(app, callback, parser));
		assertEquals("error " + WebApiTask.ERROR_API, outcomes.get(0));

		LocalServer.reply("/api/check/", 500, "{}");
		run(new WebApiTask<String>(app, callback, parser));
		assertEquals("error " + WebApiTask.ERROR_UNKNOWN, outcomes.get(1));
	}

	private void run(WebApiTask<String> task) throws Exception {
		// The count taken before execute lets the wait end on this run's outcome even when earlier
		// outcomes are in the list.
		final int before = outcomes.size();
		task.execute(URL);
		waitUntil(() -> outcomes.size() > before);
	}
}
