/*
 * Reads custom XML attributes from an AttributeSet. Each getter first checks whether the attribute
 * is a resource reference and resolves it through Resources; otherwise it parses the literal text.
 * With no AttributeSet, the string getter returns null and the others return the given default.
 */
package calvizo.core.util;

import android.annotation.TargetApi;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;

/**
 * Viewの属性を読むユーティリティクラス
 * 属性値はリテラル、または@リソース参照のどちらでも指定できます。
 */
@TargetApi(Build.VERSION_CODES.DONUT)
public class ViewUtil {

	protected ViewUtil() {
		// Do nothing.
	}

	/**
	 * 文字列属性を返します。
	 * @param res リソース
	 * @param attrs 属性集合
	 * @param namespace 名前空間
	 * @param name 属性名
	 * @return 属性値。指定がない場合はnull
	 */
	public static String getAttributeString(Resources res, AttributeSet attrs, String namespace, String name) {
		if (attrs == null) {
			return null;
		}
		// A zero result means the attribute is absent or is not a reference, so the literal value
		// is read instead; an absent attribute yields null.
		int resId = attrs.getAttributeResourceValue(namespace, name, 0);
		if (resId != 0) {
			return res.getString(resId);
		}
		return attrs.getAttributeValue(namespace, name);
	}

	public static boolean getAttributeBoolean(Resources res, AttributeSet attrs, String namespace, String name, boolean defaultValue) {
		if (attrs == null) {
			return defaultValue;
		}
		int resId = attrs.getAttributeResourceValue(namespace, name, 0);
		if (resId != 0) {
			return res.getBoolean(resId);
		}
		// For a literal, getAttributeBooleanValue parses the text and returns defaultValue when
		// the attribute is absent.
		return attrs.getAttributeBooleanValue(namespace, name, defaultValue);
	}

	public static int getAttributeInteger(Resources res, AttributeSet attrs, String namespace, String name, int defaultValue) {
		if (attrs == null) {
			return defaultValue;
		}
		int resId = attrs.getAttributeResourceValue(namespace, name, 0);
		if (resId != 0) {
			return res.getInteger(resId);
		}
		return attrs.getAttributeIntValue(namespace, name, defaultValue);
	}

	/**
	 * 色属性を返します。リテラルは"#RRGGBB"等、{@link Color#parseColor(String)}の形式です。
	 */
	public static int getAttributeColor(Resources res, AttributeSet attrs, String namespace, String name, int defaultValue) {
		if (attrs == null) {
			return defaultValue;
		}
		int resId = attrs.getAttributeResourceValue(namespace, name, 0);
		if (resId != 0) {
			return res.getColor(resId);
		}
		// A blank literal returns the default. Other text is trimmed and passed to
		// Color.parseColor, which throws IllegalArgumentException on an unknown format; e.g. "
		// #FF0000 " gives opaque red.
		String value = attrs.getAttributeValue(namespace, name);
		if (StringUtil.isBlank(value)) {
			return defaultValue;
		}
		return Color.parseColor(value.trim());
	}
}
