/*
 * Holds the tablet log tag; the protected constructor limits instantiation to subclasses and this
 * package.
 */
package calvizo.tablet;

public class R2TabletConstants {
	public static final String LOG_TAG = "r2tablet";

	protected R2TabletConstants() {
	}
}
