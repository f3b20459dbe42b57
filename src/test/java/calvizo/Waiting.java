package calvizo;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;

import calvizo.core.util.HttpClientUtil;
import stubs.server.LocalServer;

/** Waiting for the libraries' background work under Robolectric's paused looper, and ending the local server. */
public final class Waiting {

	private Waiting() {
	}

	/** Runs the main looper until the condition holds; fails after 15 s. */
	public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
		// Robolectric's paused looper runs posted work only when idled, so each round idles it
		// before checking.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				// fail throws, which ends the loop.
				fail("not reached in 15 s");
			}
			// The sleep lets background threads move on between checks.
			Thread.sleep(20);
		}
	}

	/** Starts the server, with none of the shared client's connections to an earlier one left. */
	public static void startServer() {
		// Idle connections to an earlier server would be reused by the shared client and fail
		// against the new one.
		pool().closeIdleConnections(0, TimeUnit.MILLISECONDS);
		LocalServer.start();
	}

	/**
	 * Stops the server once the shared client has no request under way (at most 5 s), and drops its
	 * kept-alive connections, which the server closes.
	 */
	public static void stopServer() throws InterruptedException {
		ThreadSafeClientConnManager pool = pool();
		long end = System.currentTimeMillis() + 5000;
		pool.closeIdleConnections(0, TimeUnit.MILLISECONDS);
		// Connections left after closing idle ones are held by a request under way; waits up to 5
		// s for them.
		while (pool.getConnectionsInPool() > 0 && System.currentTimeMillis() < end) {
			Thread.sleep(20);
			pool.closeIdleConnections(0, TimeUnit.MILLISECONDS);
		}
		LocalServer.stop();
		// Drops connections that came back to the pool while the server shut down.
		pool.closeIdleConnections(0, TimeUnit.MILLISECONDS);
	}

	private static ThreadSafeClientConnManager pool() {
		return (ThreadSafeClientConnManager) HttpClientUtil.getHttpClient().getConnectionManager();
	}
}
