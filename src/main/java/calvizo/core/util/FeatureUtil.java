/*
 * Answers whether the device offers a given hardware or software capability, or has the Google
 * Maps shared library, and keeps each answer in memory for the life of the process. Every public
 * check first looks in one shared static map keyed by the feature string. On a miss it computes an
 * answer and, in most checks, stores it under that key. On API level 4 and below most checks
 * answer false outright, while a few probe the platform directly by opening the camera, fetching a
 * system service, or asking for a default sensor or location provider. Above that level each check
 * goes through hasSystemFeature, which calls the PackageManager method of that name by reflection
 * and turns any failure into false. No call order is required; only the first call for a key does
 * the lookup work.
 */
package calvizo.core.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The annotation makes lint treat the framework calls in this class as acceptable at API level 4.
 * The actual runtime separation comes from the LOWER_THAN_DONUT branches and the reflective
 * lookup, not from this annotation.
 */
@TargetApi(4)
public class FeatureUtil {
	/**
	 * The comparison is <=, so level 4 itself counts as old. The value is computed once at class
	 * load. Every check branches on it to choose between a fallback probe or fixed false on one
	 * side, and the reflective package manager query on the other.
	 */
	private static final boolean LOWER_THAN_DONUT = Build.VERSION.SDK_INT <= Build.VERSION_CODES.DONUT;
	/**
	 * One answer store shared by all checks, keyed by feature string or library name, so every key
	 * must be distinct or one check would return another's answer. ConcurrentHashMap allows checks
	 * from any thread. If two threads miss at once, both compute and the later put wins with the
	 * same value. Nothing here removes entries, so any stored answer stays until the process ends,
	 * including a false caused by a failed probe.
	 */
	private static final ConcurrentHashMap<String, Boolean> cache = new ConcurrentHashMap<String, Boolean>();

	// feature list
	private static final String METHOD_HAS_SYSTEM_FEATURE = "hasSystemFeature";
	/**
	 * Each string is passed unchanged to PackageManager#hasSystemFeature and also serves as its
	 * cache key. The platform answers false for a name it does not know, so a misspelled value
	 * would quietly report the feature as absent rather than fail.
	 */
	private static final String FEATURE_AUDIO_LOW_LATENCY = "android.hardware.audio.low_latency";
	private static final String FEATURE_BLUETOOTH = "android.hardware.bluetooth";
	private static final String FEATURE_CAMERA = "android.hardware.camera";
	private static final String FEATURE_CAMERA_AUTOFOCUS = "android.hardware.camera.autofocus";
	private static final String FEATURE_CAMERA_FLASH = "android.hardware.camera.flash";
	private static final String FEATURE_CAMERA_FRONT = "android.hardware.camera.front";
	private static final String FEATURE_FAKETOUCH = "android.hardware.faketouch";
	private static final String FEATURE_FAKETOUCH_MULTITOUCH_DISTINCT = "android.hardware.faketouch.multitouch.distinct";
	private static final String FEATURE_FAKETOUCH_MULTITOUCH_JAZZHAND = "android.hardware.faketouch.multitouch.jazzhand";
	private static final String FEATURE_LIVE_WALLPAPER = "android.software.live_wallpaper";
	private static final String FEATURE_LOCATION = "android.hardware.location";
	private static final String FEATURE_LOCATION_GPS = "android.hardware.location.gps";
	private static final String FEATURE_LOCATION_NETWORK = "android.hardware.location.network";
	private static final String FEATURE_MICROPHONE = "android.hardware.microphone";
	private static final String FEATURE_NFC = "android.hardware.nfc";
	private static final String FEATURE_SCREEN_LANDSCAPE = "android.hardware.screen.landscape";
	private static final String FEATURE_SCREEN_PORTRAIT = "android.hardware.screen.portrait";
	private static final String FEATURE_SENSOR_ACCELEROMETER = "android.hardware.sensor.accelerometer";
	private static final String FEATURE_SENSOR_BAROMETER = "android.hardware.sensor.barometer";
	private static final String FEATURE_SENSOR_COMPASS = "android.hardware.sensor.compass";
	private static final String FEATURE_SENSOR_GYROSCOPE = "android.hardware.sensor.gyroscope";
	private static final String FEATURE_SENSOR_LIGHT = "android.hardware.sensor.light";
	private static final String FEATURE_SENSOR_PROXIMITY = "android.hardware.sensor.proximity";
	private static final String FEATURE_SIP = "android.software.sip";
	private static final String FEATURE_SIP_VOIP = "android.software.sip.voip";
	private static final String FEATURE_TELEPHONY = "android.hardware.telephony";
	private static final String FEATURE_TELEPHONY_CDMA = "android.hardware.telephony.cdma";
	private static final String FEATURE_TELEPHONY_GSM = "android.hardware.telephony.gsm";
	private static final String FEATURE_TELEVISION = "android.hardware.type.television";
	private static final String FEATURE_TOUCHSCREEN = "android.hardware.touchscreen";
	private static final String FEATURE_TOUCHSCREEN_MULTITOUCH = "android.hardware.touchscreen.multitouch";
	private static final String FEATURE_TOUCHSCREEN_MULTITOUCH_DISTINCT = "android.hardware.touchscreen.multitouch.distinct";
	private static final String FEATURE_TOUCHSCREEN_MULTITOUCH_JAZZHAND = "android.hardware.touchscreen.multitouch.jazzhand";
	private static final String FEATURE_USB_ACCESSORY = "android.hardware.usb.accessory";
	private static final String FEATURE_USB_HOST = "android.hardware.usb.host";
	private static final String FEATURE_WIFI = "android.hardware.wifi";
	private static final String FEATURE_WIFI_DIRECT = "android.hardware.wifi.direct";

	// system library list
	private static final String PACKAGE_NAME_MAPS_GOOGLE = "com.google.android.maps";

	/**
	 * Protected, so unrelated code cannot create an instance, while a subclass still can. All
	 * state and checks are static, so an instance would hold nothing of its own.
	 */
	protected FeatureUtil() {
		// NOP
	}

	/**
	 * 端末内にGoogle Mapが搭載されているか否か
	 * 
	 * @param context Context
	 * @return 端末内にGoogle Mapが搭載されている場合は{@code true}、そうでない場合は{@code false}
	 */
	public static boolean hasGoogleMap(Context context) {
		// A null from get means no answer yet, because ConcurrentHashMap cannot store null values.
		// A hit is auto-unboxed and returned without touching the context, so a cached key answers
		// even when context is null.
		Boolean cached = cache.get(PACKAGE_NAME_MAPS_GOOGLE);
		if (cached != null) {
			return cached;
		}

		// Shared libraries are listed by name, and the Maps library counts only on an exact,
		// case-sensitive equals. For example, "com.google.android.maps" matches, but the same name
		// with any suffix or different case does not.
		String[] packages = context.getPackageManager().getSystemSharedLibraryNames();
		// The loop stops at the first match and caches true, so a name listed twice makes no
		// difference.
		for (String pkg : packages) {
			if (pkg.equals(PACKAGE_NAME_MAPS_GOOGLE)) {
				cache.put(PACKAGE_NAME_MAPS_GOOGLE, true);
				return true;
			}
		}

		// Reached when no entry matched, including an empty array. Caching false means later calls
		// skip the scan.
		cache.put(PACKAGE_NAME_MAPS_GOOGLE, false);
		return false;
	}

	/**
	 * 端末内で低遅延のオーディオが利用可能か否か<br>
	 * API Level4である、Android 1.6（Donut）以下の場合、計測ができないため、結果は常に{@code false}となります。
	 * 
	 * @param context Context
	 * @return 端末内で低遅延のオーディオが利用可能な場合は{@code true}、そうでない場合は{@code false}
	 */
	public static boolean hasAudioLowLatency(Context context) {
		// On a miss, the answer is decided below and stored before return, so the branch runs once
		// per process for this key.
		Boolean cached = cache.get(FEATURE_AUDIO_LOW_LATENCY);
		if (cached != null) {
			return cached;
		}

		Boolean support;
		// No query is made on old platforms. This false is a fixed answer rather than a
		// measurement, yet it is cached exactly like a measured one.
		if (LOWER_THAN_DONUT) {
			support = false;
		} else {
			// hasSystemFeature maps any reflection failure to false, so a missing or failing
			// platform method also ends up as a cached false here.
			support = hasSystemFeature(context, FEATURE_AUDIO_LOW_LATENCY);
		}
		cache.put(FEATURE_AUDIO_LOW_LATENCY, support);
		return support;
	}

	/**
	 * 端末内でBluetoothが利用可能か否か<br>
	 * API Level4である、Android 1.6（Donut）以下の場合、計測ができないため、結果は常に{@code false}となります。
	 * 
	 * @param context Context
	 * @return 端末内でBluetoothが利用可能な場合は{@code true}、そうでない場合は{@code false}
	 */
	public static boolean hasBluetooth(Context context) {
		// Follows the same flow as the audio check. A true can only come from the platform query,
		// because the old-platform branch is fixed to false.
		Boolean cached = cache.get(FEATURE_BLUETOOTH);
		if (cached != null) {
			return cached;
		}

		Boolean support;
		if (LOWER_THAN_DONUT) {
			support = false;
		} else {
			support = hasSystemFeature(context, FEATURE_BLUETOOTH);
		}
		cache.put(FEATURE_BLUETOOTH, support);
		return support;
	}

	/**
	 * 端末内でカメラが利用可能か否か<br>
	 * API Level4である、Android 1.6（Donut）以下の場合、カメラのオブジェクト取得ができるかで判別するため、端末によっては対応している場合もあります。
	 * 
	 * @param context Context
	 * @return 端末内でカメラが利用可能な場合は{@code true}、そうでない場合は{@code false}
	 */
	public static boolean hasCamera(Context context) {
		// The only check whose fallback touches real hardware. On old platforms it actually opens
		// the camera instead of asking the package manager.
		Boolean cached = cache.get(FEATURE_CAMERA);
		if (cached != null) {
			return cached;
		}

		Boolean support;
		if (LOWER_THAN_DONUT) {
			try {
				// A null return from Camera.open is treated the same as having no camera.
				Camera camera = Camera.open();
				if (camera == null) {
					support = false;
				} else {
					// The camera is released immediately, because an open camera is held
					// exclusively. Without the release, later Camera.open calls made elsewhere in
					// the app would fail while this probe held it.
					camera.release();
					support = true;
				}
			} catch (Exception e) {
				Log.w("r2core", e);
				support = false;
			}
		} else {
			// Newer platforms answer from the package manager without opening the hardware.
			support = hasSystemFeature(context, FEATURE_CAMERA);
		}
		cache.put(FEATURE_CAMERA, support);
		return support;
	}

	/**
	 * 端末内でカメラにオートフォーカス機能が付いているか否か<br>
	 * API Level4である、Android 1.6（Donut）以下の場合、計測ができないため、結果は常に{@code false}となります。
	 * 
	 * @param context Context
	 * @return 端末内でカメラにオートフォーカス機能が付いている場合は{@code true}、そうでない場合は{@code false}
	 */
	public static boolean hasCameraAutofocus(Context context) {
		// Queried independently of hasCamera, and no other key is consulted. Each camera-related
		// check caches its own answer.
		Boolean cached = cache.get(FEATURE_CAMERA_AUTOFOCUS);
		if (cached != null) {
			return cached;
		}

		Boolean support;
		if (LOWER_THAN_DONUT) {
			support = false;
		} else {
			support = hasSystemFeature(context, FEATURE_CAMERA_AUTOFOCUS);
		}
		cache.put(FEATURE_CAMERA_AUTOFOCUS, support);
		return support;
	}

	/**
	 * 端末内でフラッシュライト付きカメラが利用可能か否か<br>
	 * API Level4である、Android 1.6（Donut）以下の場合、計測ができないため、結果は常に{@code false}となります。
	 * 
	 * @param context Context
	 * @return 端末内でフラッシュライト付きカメラが利用可能な場合は{@code true}、そうでない場合は{@code false}
	 */
	public static boolean hasCameraFlash(Context context) {
		// Has no old-platform probe, unlike hasCamera. Even a device with a working camera gets a
		// cached false here at API level 4 and below.
		Boolean cached = cache.get(FEATURE_CAMERA_FLASH);
		if (cached != null) {
			return cached;
		}

		Boolean support;
		if (LOWER_THAN_DONUT) {
			support = false;
		} else {
			support = hasSystemFeature(context, FEATURE_CAMERA_FLASH);
		}
		cache.put(FEATURE_CAMERA_FLASH, support);
		return support;
	}

	/**
	 * 端末内で前面カメラが利用可能か否か<br>
	 * API Level4である、Android 1.6（Donut）以下の場合、計測ができないため、結果は常に{@code false}となります。
	 * 
	 * @param context Context
	 * @return 端末内で前面カメラが利用可能な場合は{@code true}、そうでない場合は{@code false}
	 */
	public static boolean hasCameraFront(Context context) {
		// Keyed separately from the other camera checks, so a true from one of them says nothing
		// about this one.
		Boolean cached = cache.get(FEATURE_CAMERA_FRONT);
		if (cached != null) {
			return cached;
		}

		Boolean support;
		if (LOWER_THAN_DONUT) {
			support = false;
		} else {
			support = hasSystemFeature(context, FEATURE_CAMERA_FRONT);
		}
		cache.put(FEATURE_CAMERA_FRONT, support);
		return support;
	}

	/**
	 * 端末内でFakeTouch機能が利用可能か否か<br>
	 * API Level4である、Android 1.6（Donut）以下の場合、計測ができないため、結果は常に{@code false}となります。
	 * 
	 * @param context Context
	 * @return 端末内でFakeTouch機能が利用可能な場合は{@code true}、そうでない場合は{@code false}
	 */
	public static boolean hasFaketouch(Context context) {
		// Uses the plain faketouch key. The two multitouch variants below are separate keys, each
		// looked up and cached on its own.
		Boolean cached = cache.get(FEATURE_FAKETOUCH);
		if (cached != null) {
			return cached;
		}

		Boolean support;
		if (LOWER_THAN_DONUT) {
			support = false;
		} else {
			support = hasSystemFeature(context, FEATURE_FAKETOUCH);
		}
		cache.put(FEATURE_FAKETOUCH, support);
		return support;
	}

	/**
	 * 端末内でFakeTouchマルチタッチ機能が利用可能か否か<br>
	 * API Level4である、Android 1.6（Donut）以下の場合、計測ができないため、結果は常に{@code false}となります。
	 * 
	 * @param context Context
	 * @return 端末内でFakeTouchマルチタッチ機能が利用可能な場合は{@code true}、そうでない場合は{@code false}
	 */
	public static boolean hasFaketouchMultitouchDistinct(Context context) {
		// Its cache entry is independent of hasFaketouch. A device can get true here and still get
		// a separately computed answer there.
		Boolean cached = cache.get(FEATURE_FAKETOUCH_MULTITOUCH_DISTINCT);
		if (cached != null) {
			return cached;
		}

		Boolean support;
		if (LOWER_THAN_DONUT) {
			support = false;
		} else {
			support = hasSystemFeature(context, FEATURE_FAKETOUCH_MULTITOUCH_DISTINCT);
		}
		cache.put(FEATURE_FAKETOUCH_MULTITOUCH_DISTINCT, support);
		return support;
	}

	/**
	 * 端末内でFakeTouchのびやかマルチタッチ機能が利用可能か否か<br>
	 * API Level4である、Android 1.6（Donut）以下の場合、計測ができないため、結果は常に{@code false}となります。
	 * 
	 * @param context Context
	 * @return 端末内でFakeTouchののびやかマルチタッチ機能が利用可能な場合は{@code true}、そうでない場合は{@code false}
	 */
	public static boolean hasFaketouchMultitouchJazzhand(Context context) {
		// Has the same structure as the other fixed-false-on-old-platform checks, keyed by the
		// jazzhand faketouch string.
		Boolean cached = cache.get(FEATURE_FAKETOUCH_MULTITOUCH_JAZZHAND);
		if (cached != null) {
			return cached;
		}

		Boolean support;
		if (LOWER_THAN_DONUT) {
			support = false;
		} else {
			support = hasSystemFeature(context, FEATURE_FAKETOUCH_MULTITOUCH_JAZZHAND);
		}
		cache.put(FEATURE_FAKETOUCH_MULTITOUCH_JAZZHAND, support);
		return support;
	}

	/**
	 * 端末内でライブ壁紙機能が利用可能か否か<br>
	 * API Level4である、Android 1.6（Donut）以下の場合、計測ができないため、結果は常に{@code false}となります。
	 * 
	 * @param context Context
	 * @return 端末内でライブ壁紙機能が利用可能な場合は{@code true}、そうでない場合は{@code false}
	 */
	public static boolean hasLiveWallpaper(Context context) {
		// Like most checks, the answer on old platforms is the fixed false from the branch below,
		// not a probe.
		Boolean cached = cache.get(FEATURE_LIVE_WALLPAPER);
		if (cached != null) {
			return cached;
		}

		Boolean support;
		if (LOWER_THAN_DONUT) {
			support = false;
		} else {
			support = hasSystemFeature(context, FEATURE_LIVE_WALLPAPER);
		}
		cache.put(FEATURE_LIVE_WALLPAPER, support);
		return support;
	}

	/**
	 * 端末内でロケーション機能が利用可能か否か<br>
	 * API Level4である、Android 1.6（Donut）以下の場合、ロケーションマネージャの取得ができるかで判別するため、端末によっては対応している場合もあります。
	 * 
	 * @param context Context
	 * @return 端末内でロケーション機能が利用可能な場合は{@code true}、そうでない場合は{@code false}
	 */
	public static boolean hasLocation(Context context) {
		// Whichever branch runs, the result is stored under the general location key only. The GPS
		// and network checks keep their own entries.
		Boolean cached = cache.get(FEATURE_LOCATION);
		if (cached != null) {
			return cached;
		}

		Boolean support;
		if (LOWER_THAN_DONUT) {
			try {
				// The fallback counts location as present whenever the location service object
				// exists. It does not check any provider, unlike the GPS and network variants
				// below.
				LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
				if (manager == null) {
					support = false;
				} else {
					support = true;
				}
			} catch (Exception e) {
				// A failure to get the service gives false, and that false is cached like any
				// other answer.
				Log.w("r2core", e);
				support = false;
			}
		} else {
			support = hasSystemFeature(context, FEATURE_LOCATION);
		}
		cache.put(FEATURE_LOCATION, support);
		return support;
	}

	/**
	 * 端末内でGPSロケーション機能が利用可能か否か<br>
	 * API Level4である、Android 1.6（Donut）以下の場合、ロケーションマネージャの取得ができるかで判別するため、端末によっては対応している場合もあります。
	 * 
	 * @param context Context
	 * @return 端末内でGPSロケーション機能が利用可能な場合は{@code true}、そうでない場合は{@code false}
	 */
	public static boolean hasLocationGps(Context context) {
		// The GPS check has its own key and is not derived from hasLocation's answer.
		Boolean cached = cache.get(FEATURE_LOCATION_GPS);
		if (cached != null) {
			return cached;
		}

		Boolean support;
		if (LOWER_THAN_DONUT) {
			try {
				LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
				// Requires both a service object and a registered GPS provider. The ||
				// short-circuits, so getProvider is never called on a null manager.
				if (manager == null || manager.getProvider(LocationManager.GPS_PROVIDER) == null) {
					support = false;
				} else {
					support = true;
				}
			} catch (Exception e) {
				Log.w("r2core", e);
				support = false;
			}
		} else {
			support = hasSystemFeature(context, FEATURE_LOCATION_GPS);
		}
		cache.put(FEATURE_LOCATION_GPS, support);
		return support;
	}

	/**
	 * 端末内でネットワークロケーション機能が利用可能か否か<br>
	 * API Level4である、Android 1.6（Donut）以下の場合、ロケーションマネージャの取得ができるかで判別するため、端末によっては対応している場合もあります。
	 * 
	 * @param context Context
	 * @return 端末内でネットワークロケーション機能が利用可能な場合は{@code true}、そうでない場合は{@code false}
	 */
	public static boolean hasLocationNetwork(Context context) {
		// The network-location check is cached separately from the GPS and general location
		// checks.
		Boolean cached = cache.get(FEATURE_LOCATION_NETWORK);
		if (cached != null) {
			return cached;
		}

		Boolean support;
		if (LOWER_THAN_DONUT) {
			try {
				LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
				// Same two-step test as the GPS fallback, but against NETWORK_PROVIDER. For
				// example, a service with only a GPS provider gives false here.
				if (manager == null || manager.getProvider(LocationManager.NETWORK_PROVIDER) == null) {
					support = false;
				} else {
					support = true;
				}
			} catch (Exception e) {
				Log.w("r2core", e);
				support = false;
			}
		} else {
			support = hasSystemFeature(context, FEATURE_LOCATION_NETWORK);
		}
		cache.put(FEATURE_LOCATION_NETWORK, support);
		return support;
	}

	/**
	 * 端末内でマイクが利用可能か否か<br>
	 * API Level4である、Android 1.6（Donut）以下の場合、計測ができないため、結果は常に{@code false}となります。
	 * 
	 * @param context Context
	 * @return 端末内でマイクが利用可能な場合は{@code true}、そうでない場合は{@code false}
	 */
	public static boolean hasMicrophone(Context context) {
		// The map is checked first, so once an answer has been stored, the context is not
		// consulted.
		Boolean cached = cache.get(FEATURE_MICROPHONE);
		if (cached != null) {
			return cached;
		}

		// On old platforms false is stored and returned at once, without reaching the platform
		// query.
		if (LOWER_THAN_DONUT) {
			Boolean support = false;
			cache.put(FEATURE_MICROPHONE, support);
			return support;
		}
		return hasSystemFeature(context, FEATURE_MICROPHONE);
	}

	/**
	 * 端末内でNFCが利用可能か否か<br>
	 * API Level4である、Android 1.6（Donut）以下の場合、計測ができないため、結果は常に{@code false}となります。
	 * 
	 * @param context Context
	 * @return 端末内でNFCが利用可能な場合は{@code true}、そうでない場合は{@code false}
	 */
	public static boolean hasNFC(Context context) {
		// Fixed false on old platforms. Newer ones ask the package manager for the NFC feature
		// string.
		Boolean cached = cache.get(FEATURE_NFC);
		if (cached != null) {
			return cached;
		}

		Boolean support;
		if (LOWER_THAN_DONUT) {
			support = false;
		} else {
			support = hasSystemFeature(context, FEATURE_NFC);
		}
		cache.put(FEATURE_NFC, support);
		return support;
	}

	/**
	 * 端末の画面が横固定か否か<br>
	 * API Level4である、Android 1.6（Donut）以下の場合、計測ができないため、結果は常に{@code false}となります。
	 * 
	 * @param context Context
	 * @return 端末の画面が横固定の場合は{@code true}、そうでない場合は{@code false}
	 */
	public static boolean hasScreenLandscape(Context context) {
		// The answer comes only from the declared feature string. The current orientation or
		// configuration is never read.
		Boolean cached = cache.get(FEATURE_SCREEN_LANDSCAPE);
		if (cached != null) {
			return cached;
		}

		Boolean support;
		if (LOWER_THAN_DONUT) {
			support = false;
		} else {
			support = hasSystemFeature(context, FEATURE_SCREEN_LANDSCAPE);
		}
		cache.put(FEATURE_SCREEN_LANDSCAPE, support);
		return support;
	}

	/**
	 * 端末の画面が縦固定か否か<br>
	 * API Level4である、Android 1.6（Donut）以下の場合、計測ができないため、結果は常に{@code false}となります。
	 * 
	 * @param context Context
	 * @return 端末の画面が縦固定の場合は{@code true}、そうでない場合は{@code false}
	 */
	public static boolean hasScreenPortrait(Context context) {
		// Computed independently of the landscape check. Both keys can be true on the same device,
		// since each is a separate feature query.
		Boolean cached = cache.get(FEATURE_SCREEN_PORTRAIT);
		if (cached != null) {
			return cached;
		}

		Boolean support;
		if (LOWER_THAN_DONUT) {
			support = false;
		} else {
			support = hasSystemFeature(context, FEATURE_SCREEN_PORTRAIT);
		}
		cache.put(FEATURE_SCREEN_PORTRAIT, support);
		return support;
	}

	/**
	 * 端末内で加速度センサが利用可能か否か<br>
	 * API Level4である、Android 1.6（Donut）以下の場合、センサー情報の取得ができるかで判別するため、端末によっては対応している場合もあります。
	 * 
	 * @param context Context
	 * @return 端末内で加速度センサが利用可能な場合は{@code true}、そうでない場合は{@code false}
	 */
	public static boolean hasSensorAccelerometer(Context context) {
		// On old platforms this check probes the sensor service, unlike the many checks that
		// answer a fixed false.
		Boolean cached = cache.get(FEATURE_SENSOR_ACCELEROMETER);
		if (cached != null) {
			return cached;
		}

		Boolean support;
		if (LOWER_THAN_DONUT) {
			try {
				// The sensor service is looked up fresh on each miss. A null service and a missing
				// default sensor go through separate branches but both give false.
				SensorManager manager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
				if (manager == null) {
					support = false;
				} else if (manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) == null) {
					support = false;
				} else {
					support = true;
				}
			} catch (Exception e) {
				Log.w("r2core", e);
				support = false;
			}
		} else {
			support = hasSystemFeature(context, FEATURE_SENSOR_ACCELEROMETER);
		}
		cache.put(FEATURE_SENSOR_ACCELEROMETER, support);
		return support;
	}

	/**
	 * 端末内で気圧センサが利用可能か否か<br>
	 * API Level4である、Android 1.6（Donut）以下の場合、センサー情報の取得ができるかで判別するため、端末によっては対応している場合もあります。
	 * 
	 * @param context Context
	 * @return 端末内で気圧センサが利用可能な場合は{@code true}、そうでない場合は{@code false}
	 */
	public static boolean hasSensorBarometer(Context context) {
		// The barometer check has its own cache entry, separate from the other sensor checks.
		Boolean cached = cache.get(FEATURE_SENSOR_BAROMETER);
		if (cached != null) {
			return cached;
		}

		Boolean support;
		if (LOWER_THAN_DONUT) {
			try {
				SensorManager manager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
				if (manager == null) {
					support = false;
				} else if (manager.getDefaultSensor(Sensor.TYPE_PRESSURE) == null) {
					support = false;
				} else {
					support = true;
				}
			} catch (Exception e) {
				Log.w("r2core", e);
				support = false;
			}
		} else {
			support = hasSystemFeature(context, FEATURE_SENSOR_BAROMETER);
		}
		cache.put(FEATURE_SENSOR_BAROMETER, support);
		return support;
	}

	/**
	 * 端末内で方位センサが利用可能か否か<br>
	 * API Level4である、Android 1.6（Donut）以下の場合、センサー情報の取得ができるかで判別するため、端末によっては対応している場合もあります。
	 * 
	 * @param context Context
	 * @return 端末内で方位センサが利用可能な場合は{@code true}、そうでない場合は{@code false}
	 */
	public static boolean hasSensorCompass(Context context) {
		// Like the other sensor checks, a true from the fallback only means a default sensor
		// object exists; the sensor is never read.
		Boolean cached = cache.get(FEATURE_SENSOR_COMPASS);
		if (cached != null) {
			return cached;
		}

		Boolean support;
		if (LOWER_THAN_DONUT) {
			try {
				SensorManager manager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
				if (manager == null) {
					// In this probe the compass feature corresponds to the TYPE_MAGNETIC_FIELD
					// sensor type.
					support = false;
				} else if (manager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD) == null) {
					support = false;
				} else {
					support = true;
				}
			} catch (Exception e) {
				Log.w("r2core", e);
				support = false;
			}
		} else {
			support = hasSystemFeature(context, FEATURE_SENSOR_COMPASS);
		}
		cache.put(FEATURE_SENSOR_COMPASS, support);
		return support;
	}

	/**
	 * 端末内でジャイロスコープが利用可能か否か<br>
	 * API Level4である、Android 1.6（Donut）以下の場合、センサー情報の取得ができるかで判別するため、端末によっては対応している場合もあります。
	 * 
	 * @param context Context
	 * @return 端末内でジャイロスコープが利用可能な場合は{@code true}、そうでない場合は{@code false}
	 */
	public static boolean hasSensorGyroscope(Context context) {
		// The gyroscope check is cached under its own key.
		Boolean cached = cache.get(FEATURE_SENSOR_GYROSCOPE);
		if (cached != null) {
			return cached;
		}

		Boolean support;
		if (LOWER_THAN_DONUT) {
			try {
				SensorManager manager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
				if (manager == null) {
					// Asks for a default TYPE_GYROSCOPE sensor; the manager returns null when none
					// is present.
					support = false;
				} else if (manager.getDefaultSensor(Sensor.TYPE_GYROSCOPE) == null) {
					support = false;
				} else {
					support = true;
				}
			} catch (Exception e) {
				Log.w("r2core", e);
				support = false;
			}
		} else {
			support = hasSystemFeature(context, FEATURE_SENSOR_GYROSCOPE);
		}
		cache.put(FEATURE_SENSOR_GYROSCOPE, support);
		return support;
	}

	/**
	 * 端末内で周辺光センサが利用可能か否か<br>
	 * API Level4である、Android 1.6（Donut）以下の場合、センサー情報の取得ができるかで判別するため、端末によっては対応している場合もあります。
	 * 
	 * @param context Context
	 * @return 端末内で周辺光センサが利用可能な場合は{@code true}、そうでない場合は{@code false}
	 */
	public static boolean hasSensorLight(Context context) {
		// The ambient light check uses the same two-branch probe as the other sensors.
		Boolean cached = cache.get(FEATURE_SENSOR_LIGHT);
		if (cached != null) {
			return cached;
		}

		Boolean support;
		if (LOWER_THAN_DONUT) {
			try {
				SensorManager manager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
				if (manager == null) {
					// In this probe the light feature corresponds to TYPE_LIGHT.
					support = false;
				} else if (manager.getDefaultSensor(Sensor.TYPE_LIGHT) == null) {
					support = false;
				} else {
					support = true;
				}
			} catch (Exception e) {
				Log.w("r2core", e);
				support = false;
			}
		} else {
			support = hasSystemFeature(context, FEATURE_SENSOR_LIGHT);
		}
		cache.put(FEATURE_SENSOR_LIGHT, support);
		return support;
	}

	/**
	 * 端末内で近接センサが利用可能か否か<br>
	 * API Level4である、Android 1.6（Donut）以下の場合、センサー情報の取得ができるかで判別するため、端末によっては対応している場合もあります。
	 * 
	 * @param context Context
	 * @return 端末内で近接センサが利用可能な場合は{@code true}、そうでない場合は{@code false}
	 */
	public static boolean hasSensorProximity(Context context) {
		// The proximity check is cached under its own key.
		Boolean cached = cache.get(FEATURE_SENSOR_PROXIMITY);
		if (cached != null) {
			return cached;
		}

		Boolean support;
		if (LOWER_THAN_DONUT) {
			try {
				SensorManager manager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
				if (manager == null) {
					// In this probe the proximity feature corresponds to TYPE_PROXIMITY.
					support = false;
				} else if (manager.getDefaultSensor(Sensor.TYPE_PROXIMITY) == null) {
					support = false;
				} else {
					support = true;
				}
			} catch (Exception e) {
				Log.w("r2core", e);
				support = false;
			}
		} else {
			support = hasSystemFeature(context, FEATURE_SENSOR_PROXIMITY);
		}
		cache.put(FEATURE_SENSOR_PROXIMITY, support);
		return support;
	}

	/**
	 * 端末内SIP対応か否か<br>
	 * API Level4である、Android 1.6（Donut）以下の場合、計測ができないため、結果は常に{@code false}となります。
	 * 
	 * @param context Context
	 * @return 端末内でSIP対応の場合は{@code true}、そうでない場合は{@code false}
	 */
	public static boolean hasSip(Context context) {
		// Only the general SIP key is looked up and cached here.
		Boolean cached = cache.get(FEATURE_SIP);
		if (cached != null) {
			return cached;
		}

		Boolean support;
		if (LOWER_THAN_DONUT) {
			support = false;
		} else {
			support = hasSystemFeature(context, FEATURE_SIP);
		}
		cache.put(FEATURE_SIP, support);
		return support;
	}

	/**
	 * 端末内でSIP音声通話対応か否か<br>
	 * API Level4である、Android 1.6（Donut）以下の場合、計測ができないため、結果は常に{@code false}となります。
	 * 
	 * @param context Context
	 * @return 端末内でSIP音声通話対応の場合は{@code true}、そうでない場合は{@code false}
	 */
	public static boolean hasSipVoip(Context context) {
		// Queried independently of hasSip. Both keys are cached separately, so their answers are
		// never derived from each other.
		Boolean cached = cache.get(FEATURE_SIP_VOIP);
		if (cached != null) {
			return cached;
		}

		Boolean support;
		if (LOWER_THAN_DONUT) {
			support = false;
		} else {
			support = hasSystemFeature(context, FEATURE_SIP_VOIP);
		}
		cache.put(FEATURE_SIP_VOIP, support);
		return support;
	}

	/**
	 * 端末内で電話機能が利用可能か否か<br>
	 * API Level4である、Android 1.6（Donut）以下の場合、テレフォニーマネージャの取得ができるかで判別するため、端末によっては対応している場合もあります。
	 * 
	 * @param context Context
	 * @return 端末内で電話機能が利用可能な場合は{@code true}、そうでない場合は{@code false}
	 */
	public static boolean hasTelephony(Context context) {
		// Unlike the CDMA and GSM checks below, this one has an old-platform fallback.
		Boolean cached = cache.get(FEATURE_TELEPHONY);
		if (cached != null) {
			return cached;
		}

		Boolean support;
		if (LOWER_THAN_DONUT) {
			try {
				// The fallback lets the mere presence of the telephony service object decide. No
				// SIM, phone type or network state is read.
				TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				if (manager == null) {
					support = false;
				} else {
					support = true;
				}
			} catch (Exception e) {
				Log.w("r2core", e);
				support = false;
			}
		} else {
			support = hasSystemFeature(context, FEATURE_TELEPHONY);
		}
		cache.put(FEATURE_TELEPHONY, support);
		return support;
	}

	/**
	 * 端末内でCDMA電話機能が利用可能か否か<br>
	 * API Level4である、Android 1.6（Donut）以下の場合、計測ができないため、結果は常に{@code false}となります。
	 * 
	 * @param context Context
	 * @return 端末内でCDMA電話機能が利用可能な場合は{@code true}、そうでない場合は{@code false}
	 */
	public static boolean hasTelephonyCdma(Context context) {
		// Has no fallback probe, so on old platforms it answers false even when hasTelephony
		// reports true.
		Boolean cached = cache.get(FEATURE_TELEPHONY_CDMA);
		if (cached != null) {
			return cached;
		}

		Boolean support;
		if (LOWER_THAN_DONUT) {
			support = false;
		} else {
			support = hasSystemFeature(context, FEATURE_TELEPHONY_CDMA);
		}
		cache.put(FEATURE_TELEPHONY_CDMA, support);
		return support;
	}

	/**
	 * 端末内でGSM電話機能が利用可能か否か<br>
	 * API Level4である、Android 1.6（Donut）以下の場合、計測ができないため、結果は常に{@code false}となります。
	 * 
	 * @param context Context
	 * @return 端末内でGSM電話機能が利用可能な場合は{@code true}、そうでない場合は{@code false}
	 */
	public static boolean hasTelephonyGsm(Context context) {
		// Mirrors the CDMA check with the GSM feature string and its own cache entry.
		Boolean cached = cache.get(FEATURE_TELEPHONY_GSM);
		if (cached != null) {
			return cached;
		}

		Boolean support;
		if (LOWER_THAN_DONUT) {
			support = false;
		} else {
			support = hasSystemFeature(context, FEATURE_TELEPHONY_GSM);
		}
		cache.put(FEATURE_TELEPHONY_GSM, support);
		return support;
	}

	/**
	 * 端末内でテレビ端末か否か<br>
	 * API Level4である、Android 1.6（Donut）以下の場合、計測ができないため、結果は常に{@code false}となります。
	 * 
	 * @param context Context
	 * @return 端末内でテレビ端末の場合は{@code true}、そうでない場合は{@code false}
	 */
	public static boolean hasTelevision(Context context) {
		// On newer platforms, a true here reflects only the television type feature string
		// declared by the platform.
		Boolean cached = cache.get(FEATURE_TELEVISION);
		if (cached != null) {
			return cached;
		}

		Boolean support;
		if (LOWER_THAN_DONUT) {
			support = false;
		} else {
			support = hasSystemFeature(context, FEATURE_TELEVISION);
		}
		cache.put(FEATURE_TELEVISION, support);
		return support;
	}

	/**
	 * 端末内でタッチスクリーンが利用可能か否か<br>
	 * API Level4である、Android 1.6（Donut）以下の場合、計測ができないため、結果は常に{@code false}となります。
	 * 
	 * @param context Context
	 * @return 端末内でタッチスクリーンが利用可能な場合は{@code true}、そうでない場合は{@code false}
	 */
	public static boolean hasTouchscreen(Context context) {
		// Has no old-platform probe, so at API level 4 and below every device gets false here,
		// whatever its screen.
		Boolean cached = cache.get(FEATURE_TOUCHSCREEN);
		if (cached != null) {
			return cached;
		}

		Boolean support;
		if (LOWER_THAN_DONUT) {
			support = false;
		} else {
			support = hasSystemFeature(context, FEATURE_TOUCHSCREEN);
		}
		cache.put(FEATURE_TOUCHSCREEN, support);
		return support;
	}

	/**
	 * 端末内でマルチタッチが利用可能か否か<br>
	 * API Level4である、Android 1.6（Donut）以下の場合、計測ができないため、結果は常に{@code false}となります。
	 * 
	 * @param context Context
	 * @return 端末内でマルチタッチが利用可能な場合は{@code true}、そうでない場合は{@code false}
	 */
	public static boolean hasTouchscreenMultitouch(Context context) {
		// The multitouch key is looked up on its own; it does not call hasTouchscreen first.
		Boolean cached = cache.get(FEATURE_TOUCHSCREEN_MULTITOUCH);
		if (cached != null) {
			return cached;
		}

		Boolean support;
		if (LOWER_THAN_DONUT) {
			support = false;
		} else {
			support = hasSystemFeature(context, FEATURE_TOUCHSCREEN_MULTITOUCH);
		}
		cache.put(FEATURE_TOUCHSCREEN_MULTITOUCH, support);
		return support;
	}

	/**
	 * 端末内でマルチタッチのうちdistinct機能が利用可能か否か<br>
	 * API Level4である、Android 1.6（Donut）以下の場合、計測ができないため、結果は常に{@code false}となります。
	 * 
	 * @param context Context
	 * @return 端末内でマルチタッチのうちdistinct機能が利用可能な場合は{@code true}、そうでない場合は{@code false}
	 */
	public static boolean hasTouchscreenMultitouchDistinct(Context context) {
		// Cached separately from the basic multitouch check. A caller needing both must call both.
		Boolean cached = cache.get(FEATURE_TOUCHSCREEN_MULTITOUCH_DISTINCT);
		if (cached != null) {
			return cached;
		}

		Boolean support;
		if (LOWER_THAN_DONUT) {
			support = false;
		} else {
			support = hasSystemFeature(context, FEATURE_TOUCHSCREEN_MULTITOUCH_DISTINCT);
		}
		cache.put(FEATURE_TOUCHSCREEN_MULTITOUCH_DISTINCT, support);
		return support;
	}

	/**
	 * 端末内でのびやかマルチタッチが利用可能か否か<br>
	 * API Level4である、Android 1.6（Donut）以下の場合、計測ができないため、結果は常に{@code false}となります。
	 * 
	 * @param context Context
	 * @return 端末内でのびやかマルチタッチが利用可能な場合は{@code true}、そうでない場合は{@code false}
	 */
	public static boolean hasTouchscreenMultitouchJazzhand(Context context) {
		// Same flow, keyed by the jazzhand touchscreen string. Its answer is independent of the
		// faketouch jazzhand check above.
		Boolean cached = cache.get(FEATURE_TOUCHSCREEN_MULTITOUCH_JAZZHAND);
		if (cached != null) {
			return cached;
		}

		Boolean support;
		if (LOWER_THAN_DONUT) {
			support = false;
		} else {
			support = hasSystemFeature(context, FEATURE_TOUCHSCREEN_MULTITOUCH_JAZZHAND);
		}
		cache.put(FEATURE_TOUCHSCREEN_MULTITOUCH_JAZZHAND, support);
		return support;
	}

	/**
	 * 端末内でUSBアクセサリーが利用可能か否か<br>
	 * API Level4である、Android 1.6（Donut）以下の場合、計測ができないため、結果は常に{@code false}となります。
	 * 
	 * @param context Context
	 * @return 端末内でUSBアクセサリーが利用可能な場合は{@code true}、そうでない場合は{@code false}
	 */
	public static boolean hasUsbAccessory(Context context) {
		// The USB accessory and USB host checks are distinct keys with separately cached answers.
		Boolean cached = cache.get(FEATURE_USB_ACCESSORY);
		if (cached != null) {
			return cached;
		}

		Boolean support;
		if (LOWER_THAN_DONUT) {
			support = false;
		} else {
			support = hasSystemFeature(context, FEATURE_USB_ACCESSORY);
		}
		cache.put(FEATURE_USB_ACCESSORY, support);
		return support;
	}

	/**
	 * 端末内でUSBホストが利用可能か否か<br>
	 * API Level4である、Android 1.6（Donut）以下の場合、計測ができないため、結果は常に{@code false}となります。
	 * 
	 * @param context Context
	 * @return 端末内でUSBホストが利用可能な場合は{@code true}、そうでない場合は{@code false}
	 */
	public static boolean hasUsbHost(Context context) {
		// Fixed false on old platforms. Newer ones ask the package manager for the USB host
		// feature string.
		Boolean cached = cache.get(FEATURE_USB_HOST);
		if (cached != null) {
			return cached;
		}

		Boolean support;
		if (LOWER_THAN_DONUT) {
			support = false;
		} else {
			support = hasSystemFeature(context, FEATURE_USB_HOST);
		}
		cache.put(FEATURE_USB_HOST, support);
		return support;
	}

	/**
	 * 端末内でWifiが利用可能か否か<br>
	 * API Level4である、Android 1.6（Donut）以下の場合、Wifiマネージャの取得ができるかで判別するため、端末によっては対応している場合もあります。
	 * 
	 * @param context Context
	 * @return 端末内でWifiが利用可能な場合は{@code true}、そうでない場合は{@code false}
	 */
	public static boolean hasWifi(Context context) {
		// Besides telephony, this is the other check whose fallback relies on a system service
		// object alone.
		Boolean cached = cache.get(FEATURE_WIFI);
		if (cached != null) {
			return cached;
		}

		Boolean support;
		if (LOWER_THAN_DONUT) {
			try {
				// Only a non-null WifiManager is needed. The radio's enabled state and connection
				// are never read.
				WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
				if (manager == null) {
					support = false;
				} else {
					support = true;
				}
			} catch (Exception e) {
				Log.w("r2core", e);
				support = false;
			}
		} else {
			support = hasSystemFeature(context, FEATURE_WIFI);
		}
		cache.put(FEATURE_WIFI, support);
		return support;
	}

	/**
	 * 端末内でWifiダイレクトが利用可能か否か<br>
	 * API Level4である、Android 1.6（Donut）以下の場合、計測ができないため、結果は常に{@code false}となります。
	 * 
	 * @param context Context
	 * @return 端末内でWifiダイレクトが利用可能な場合は{@code true}、そうでない場合は{@code false}
	 */
	public static boolean hasWifiDirect(Context context) {
		// Has no fallback and is cached separately from hasWifi, so a true from hasWifi says
		// nothing here.
		Boolean cached = cache.get(FEATURE_WIFI_DIRECT);
		if (cached != null) {
			return cached;
		}

		Boolean support;
		if (LOWER_THAN_DONUT) {
			support = false;
		} else {
			support = hasSystemFeature(context, FEATURE_WIFI_DIRECT);
		}
		cache.put(FEATURE_WIFI_DIRECT, support);
		return support;
	}

	// Calls PackageManager#hasSystemFeature via reflection; any failure counts as unsupported
	private static boolean hasSystemFeature(Context context, String featureName) {
		// context is dereferenced here, outside the try, so a null Context throws
		// NullPointerException to the caller instead of producing false.
		PackageManager pm = context.getPackageManager();
		Class<?>[] types = new Class<?>[] { String.class };

		boolean support;
		try {
			// Looked up on the runtime class of the returned PackageManager, with a single String
			// parameter. getMethod also finds inherited public methods, so a platform subclass
			// still resolves it. A platform lacking the method raises NoSuchMethodException, which
			// is caught below.
			Method method = pm.getClass().getMethod(METHOD_HAS_SYSTEM_FEATURE, types);
			// invoke returns Object, which is cast to Boolean and unboxed. An exception thrown
			// inside the platform method arrives wrapped in InvocationTargetException and is
			// caught as well.
			support = (Boolean) method.invoke(pm, featureName);
		} catch (Exception e) {
			// Every failure is logged as a warning under the same tag the fallback probes use,
			// then reported as unsupported.
			Log.w("r2core", e);
			support = false;
		}
		return support;
	}
}
