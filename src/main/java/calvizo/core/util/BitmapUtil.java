/*
 * Decodes bitmaps from resources, file paths, byte arrays and streams, optionally scaling them to
 * an exact width and height, and offers resize, rotate, size-probe and byte-count helpers plus
 * writing a cache entry to a file. Every getBitmap overload holds the class lock while decoding,
 * so decodes through this class run one at a time, and each returns null on any Throwable,
 * OutOfMemoryError included. The sized path and byte-array overloads first probe the image bounds
 * with getSize to choose an inSampleSize, decode a smaller image, then resize it to the exact
 * target.
 */
package calvizo.core.util;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Build;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import calvizo.core.cache.FileCache;

@TargetApi(4)
public class BitmapUtil {

	protected BitmapUtil() {
		// protected.
	}

	public static Bitmap getBitmap(Resources res, int id) {
		synchronized (BitmapUtil.class) {
			try {
				return BitmapFactory.decodeResource(res, id);
			} catch (Throwable e) {
				return null;
			}
		}
	}

	public static Bitmap getBitmap(Resources res, int id, int outWidth,
			int outHeight) {
		synchronized (BitmapUtil.class) {
			try {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.outWidth = outWidth;
				options.outHeight = outHeight;
				// resize stretches to exactly outWidth by outHeight regardless of the source
				// aspect ratio; a null decode result makes resize throw, which the catch turns
				// into null.
				return resize(BitmapFactory.decodeResource(res, id, options),
						outWidth, outHeight);
			} catch (Throwable e) {
				return null;
			}
		}
	}

	public static Bitmap getBitmap(Resources res, int id,
			BitmapFactory.Options opts) {
		synchronized (BitmapUtil.class) {
			try {
				return BitmapFactory.decodeResource(res, id, opts);
			} catch (Throwable e) {
				return null;
			}
		}
	}

	public static Bitmap getBitmap(String pathName) {
		synchronized (BitmapUtil.class) {
			try {
				return BitmapFactory.decodeFile(pathName);
			} catch (Throwable e) {
				return null;
			}
		}
	}

	public static Bitmap getBitmap(String pathName, int outWidth, int outHeight) {
		synchronized (BitmapUtil.class) {
			try {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.outWidth = outWidth;
				options.outHeight = outHeight;
				// Example: a 1600-pixel-wide file with outWidth 400 gives inSampleSize 1600/400 =
				// 4, so the decoder produces roughly a 400-wide image before the final resize.
				options.inSampleSize = getWidthScaleDownSampleSize(new File(
						pathName), outWidth);
				return resize(BitmapFactory.decodeFile(pathName, options),
						outWidth, outHeight);
			} catch (Throwable e) {
				return null;
			}
		}
	}

	public static Bitmap getBitmap(String pathName, BitmapFactory.Options opts) {
		synchronized (BitmapUtil.class) {
			try {
				return BitmapFactory.decodeFile(pathName, opts);
			} catch (Throwable e) {
				return null;
			}
		}
	}

	public static Bitmap getBitmap(byte[] data) {
		synchronized (BitmapUtil.class) {
			try {
				return BitmapFactory.decodeByteArray(data, 0, data.length);
			} catch (Throwable e) {
				return null;
			}
		}
	}

	public static Bitmap getBitmap(byte[] data, int outWidth, int outHeight) {
		synchronized (BitmapUtil.class) {
			try {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.outWidth = outWidth;
				options.outHeight = outHeight;
				options.inSampleSize = getWidthScaleDownSampleSize(data,
						outWidth);
				return resize(BitmapFactory.decodeByteArray(data, 0,
						data.length, options), outWidth, outHeight);
			} catch (Throwable e) {
				return null;
			}
		}
	}

	public static Bitmap getBitmap(byte[] data, BitmapFactory.Options opts) {
		synchronized (BitmapUtil.class) {
			try {
				return BitmapFactory.decodeByteArray(data, 0, data.length, opts);
			} catch (Throwable e) {
				return null;
			}
		}
	}

	public static Bitmap getBitmap(InputStream is) {
		synchronized (BitmapUtil.class) {
			try {
				return BitmapFactory.decodeStream(is);
			} catch (Throwable e) {
				return null;
			}
		}
	}

	public static Bitmap getBitmap(InputStream is, int outWidth, int outHeight) {
		synchronized (BitmapUtil.class) {
			try {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.outWidth = outWidth;
				options.outHeight = outHeight;
				// Unlike the path and byte-array forms, no inSampleSize is computed here, so the
				// image is decoded at full size before resizing.
				return resize(BitmapFactory.decodeStream(is, null, options),
						outWidth, outHeight);
			} catch (Throwable e) {
				return null;
			}
		}
	}

	public static Bitmap getBitmap(InputStream is, BitmapFactory.Options opts) {
		synchronized (BitmapUtil.class) {
			try {
				return BitmapFactory.decodeStream(is, null, opts);
			} catch (Throwable e) {
				return null;
			}
		}
	}

	public static Bitmap resize(Bitmap bitmap, int newWidth, int newHeight) {
		return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
	}

	public static Bitmap transform(Bitmap bitmap, int x, int y, int w, int h,
			float scaleWidth, float scaleHeight, float degree) {
		Matrix matrix = new Matrix();
		// postRotate followed by postScale applies rotation first, then scaling; the result is
		// sized to the transformed region, so rotating a 200x100 source by 90 degrees yields
		// 100x200.
		matrix.postRotate(degree);
		matrix.postScale(scaleWidth, scaleHeight);
		return Bitmap.createBitmap(bitmap, x, y, w, h, matrix, true);
	}

	public static Bitmap rotate(Bitmap bitmap, float degree) {
		return transform(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
				1, 1, degree);
	}

	@SuppressLint("NewApi")
	public static int getByteCount(Bitmap bitmap) {
		// getByteCount exists from API 12; the fallback computes the same figure, e.g. a 100x50
		// ARGB_8888 bitmap has 400 row bytes, giving 400 * 50 = 20000.
		if (Build.VERSION.SDK_INT >= 12) {
			return bitmap.getByteCount();
		} else {
			return bitmap.getRowBytes() * bitmap.getHeight();
		}
	}

	public static BitmapFactory.Options getSize(File file) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// With inJustDecodeBounds the decoder reads only the header, returns null and fills
		// outWidth and outHeight; on a decode error outWidth is -1.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getAbsolutePath(), options);
		return options;
	}

	public static BitmapFactory.Options getSize(byte[] data) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		return options;
	}

	public static int getWidthScaleDownSampleSize(File file, int maxWidth) {
		BitmapFactory.Options options = getSize(file);
		int width = 1;
		// A non-positive maxWidth, an image no wider than maxWidth, or a failed probe (outWidth
		// -1) all leave the sample size at 1. Integer division rounds down, so the sampled width
		// stays at or above maxWidth; for example, 1000/300 gives 3.
		if (maxWidth > 0 && maxWidth < options.outWidth) {
			width = options.outWidth / maxWidth;
		}
		return width;
	}

	public static int getWidthScaleDownSampleSize(byte[] data, int maxWidth) {
		BitmapFactory.Options options = getSize(data);
		int width = 1;
		if (maxWidth > 0 && maxWidth < options.outWidth) {
			width = options.outWidth / maxWidth;
		}
		return width;
	}

	@SuppressWarnings("resource")
	public static boolean write(FileCache.BitmapCacheEntry data, File file) {
		BufferedOutputStream bos = null;
		try {
			// Quality is ignored by lossless formats such as PNG; the entry supplies format,
			// quality and bitmap.
			bos = new BufferedOutputStream(new FileOutputStream(file), 8192);
			Bitmap bmp = data.mBitmap;
			bmp.compress(data.mCompressFormat, data.mQuality, bos);
			bos.flush();
			return true;
		} catch (IOException e) {
			if (ConfigUtil.isDebug()) {
				Log.w("r2core", "Failed to write to " + file.getAbsolutePath(), e);
			}
		} finally {
			IOUtil.closeQuietly(bos);
		}
		// Reached only after an IOException; the finally block has already closed the stream on
		// both paths.
		return false;
	}
}
