package calvizo.sds;

/**
 * Shared constants for the SDS SDK; META_SDS_SERVER_URL_KEY is read from the application's
 * manifest metadata, and DEFAULT_SERVER_URL is used when it is absent.
 */
public class R2SDSConstants {

	/** The version of the SDS SDK library.*/
	public static final String SDK_VERSION = "1.0.22";

	/** The version of the SDS api.*/
	public static final String API_VERSION = "1.0";

	/** The default name of the shared preferences used by SDS. */
	public static final String PREFS_NAME_SDS = "sds";

	/** The key name for saved termination time. */
	public static final String PREF_KEY_SDS_TERMINATION_TIME = "sds_termination_time";

	/** The meta data key name for the SDS server URL. */
	public static final String META_SDS_SERVER_URL_KEY = "R2_SDS_SERVER_URL";

	/** Default SDS api server url */
	public static final String DEFAULT_SERVER_URL = "https://dev.sds-host.example/sds-api";

	/** Constructor of the <code>R2SDSConstants</code>.*/
	protected R2SDSConstants() {
	}
}
