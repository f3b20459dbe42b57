package calvizo.core.util;

import android.annotation.TargetApi;
import android.os.Build;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import calvizo.core.exception.R2IOException;
import calvizo.core.exception.R2SystemException;

/**
 * IOに関するユーティリティクラス
 */
@TargetApi(Build.VERSION_CODES.DONUT)
public class IOUtil {

	/**
	 * Buffer size in bytes, 4096, shared by the read buffer, the wrapping BufferedOutputStream and
	 * the initial ByteArrayOutputStream capacity.
	 */
	public static final int IO_BUFFER_SIZE = 4 * 1024;

	protected IOUtil() {
		// Do nothing.
	}

	/**
	 * io close with quietly.
	 * @param closeable close
	 */
	public static void closeQuietly(Closeable closeable) {
		// A null argument is ignored, and an IOException from close is swallowed so cleanup in
		// finally blocks never throws.
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				// Do nothing.
			}
		}
	}

	/**
	 * inputStream -> outputStream, then flush();
	 * @param inputStream Input
	 * @param outputStream Output
	 * @throws R2SystemException 異常時に発生
	 */
	public static void copy(InputStream inputStream, OutputStream outputStream) throws R2SystemException {
		BufferedOutputStream bufferedOutputStream;
		// An existing BufferedOutputStream is reused rather than wrapped twice; neither stream is
		// closed here, so the caller keeps ownership of both.
		if (outputStream instanceof BufferedOutputStream) {
            bufferedOutputStream = (BufferedOutputStream) outputStream;
        } else {
            bufferedOutputStream = new BufferedOutputStream(outputStream, IO_BUFFER_SIZE);
        }
		byte[] buffer = new byte[IO_BUFFER_SIZE];
		int length = 0;
		try {
			while ((length = inputStream.read(buffer)) != -1) {
		        bufferedOutputStream.write(buffer, 0, length);
		    }
			// The flush pushes the last partial buffer through; without it up to 4096 bytes could
			// stay in the wrapper, which is never returned to the caller.
			bufferedOutputStream.flush();
		} catch (IOException e) {
			throw new R2IOException(e);
		}
	}

	/**
	 * bytes buffer from inputStream
	 * @param inputStream Input
	 * @return buffer
	 * @throws R2SystemException 異常時に発生
	 */
	public static byte[] getBytes(InputStream inputStream) throws R2SystemException {
		// Reads the stream to its end into memory, so the whole content must fit in the heap; an
		// empty stream gives a zero-length array.
		ByteArrayOutputStream byteOutputStream = new ByteArrayOutputStream(IO_BUFFER_SIZE);
		try {
			copy(inputStream, byteOutputStream);
			byteOutputStream.flush();
			return byteOutputStream.toByteArray();
		} catch (IOException e) {
			throw new R2IOException(e);
		} finally {
			closeQuietly(byteOutputStream);
		}
	}

	/**
	 * string from inputStream
	 * @param inputStream Input
	 * @param charsetName charset
	 * @return string
	 * @throws R2SystemException 異常時に発生
	 */
	public static String getString(InputStream inputStream, String charsetName) throws R2SystemException {
		try {
			// Decoding only starts after all bytes are read, so a multi-byte character split
			// across reads is not broken; an unknown charset name surfaces as R2IOException.
			return new String(getBytes(inputStream), charsetName);
		} catch (IOException e) {
			throw new R2IOException(e);
		}
	}
}
