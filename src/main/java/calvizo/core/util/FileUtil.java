/*
 * Reads whole files into byte arrays or strings, and writes streams, byte arrays or strings to
 * files, wrapping each IOException in R2IOException. Every write path ends in write(InputStream,
 * File), and getString reads through getBytes, so all copying goes through IOUtil.copy.
 */
package calvizo.core.util;

import android.annotation.TargetApi;
import android.os.Build;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import calvizo.core.exception.R2IOException;
import calvizo.core.exception.R2SystemException;

@TargetApi(Build.VERSION_CODES.DONUT)
public class FileUtil {

	protected FileUtil() {
	}

	public static byte[] getBytes(File file) throws R2SystemException {
		byte[] result;
		FileInputStream in = null;
		ByteArrayOutputStream out = null;
		try {
			in = new FileInputStream(file);
			// The whole file is buffered in memory in a buffer that starts at 4096 bytes and grows
			// as needed, so file size is limited by available heap.
			out = new ByteArrayOutputStream(4096);
			IOUtil.copy(in, out);
			out.flush();
			result = out.toByteArray();
		} catch (IOException e) {
			throw new R2IOException(e);
		} finally {
			// Cleanup runs on both success and failure, and in is still null here if opening the
			// file failed.
			IOUtil.closeQuietly(in);
			IOUtil.closeQuietly(out);
		}
		return result;
	}

	public static String getString(File file, String charsetName) throws R2SystemException {
		try {
			// An unknown charsetName throws UnsupportedEncodingException, which is an IOException,
			// so it also surfaces as R2IOException.
			return new String(getBytes(file), charsetName);
		} catch (IOException e) {
			throw new R2IOException(e);
		}
	}

	public static void write(InputStream in, File file) throws R2SystemException {
		FileOutputStream out = null;
		try {
			// FileOutputStream replaces any existing content of file instead of appending. Only
			// out is closed here, so the caller still owns in and must close it.
			out = new FileOutputStream(file);
			IOUtil.copy(in, out);
			out.flush();
		} catch (IOException e) {
			throw new R2IOException(e);
		} finally {
			IOUtil.closeQuietly(out);
		}
	}

	public static void write(byte[] data, File file) throws R2SystemException {
		ByteArrayInputStream in = null;
		try {
			in = new ByteArrayInputStream(data);
			write(in, file);
		} finally {
			IOUtil.closeQuietly(in);
		}
	}

	public static void write(String data, String charsetName, File file) throws R2SystemException {
		try {
			write(data.getBytes(charsetName), file);
		} catch (IOException e) {
			throw new R2IOException(e);
		}
	}

}
