/*
 * Compares dotted version strings part by part: all-digit parts numerically, other parts as text,
 * with the shorter string padded with "0". split, isNumber and stripZeros prepare each part for
 * compareVersion.
 */
package calvizo.sds.util;

/**
 * バージョン名を比較するユーティリティーです。
 *
 */
public class VersionUtil {
    /**
     * Consctructor.
     */
    protected VersionUtil() {}

    /**
     * 2つのバージョン名を比較します。
     * "."で区切った部分を先頭から比べます。数字だけの部分は数値として、それ以外は文字列として比べ、
     * 足りない部分は"0"とみなします（"1.2"と"1.2.0"は同じです）。nullは"0"とみなします。
     * @param base 基準のバージョン名（インストール済みのバージョン名など）
     * @param target 比べるバージョン名
     * @return targetがbaseより新しい場合は1、同じ場合は0、古い場合は-1
     */
    public static int compareVersion(String base, String target) {
        String[] baseParts = split(base);
        String[] targetParts = split(target);
        int count = Math.max(baseParts.length, targetParts.length);
        for (int i = 0; i < count; i++) {
            String b = i < baseParts.length ? baseParts[i] : "0";
            String t = i < targetParts.length ? targetParts[i] : "0";
            int result;
            if (isNumber(b) && isNumber(t)) {
                b = stripZeros(b);
                t = stripZeros(t);
                // Numeric parts compare by length once leading zeros are removed, then as text, so
                // long digit runs need no integer parsing; e.g. "010" against "9" becomes "10"
                // against "9", and the longer one, 10, is newer.
                result = b.length() != t.length() ? t.length() - b.length() : t.compareTo(b);
            } else {
                // Mixed parts compare as text, so against "1.10" the target "1.2a" compares "2a"
                // with "10" and counts as newer, since '2' sorts after '1'.
                result = t.compareTo(b);
            }
            if (result != 0) {
                return result > 0 ? 1 : -1;
            }
        }
        return 0;
    }

    private static String[] split(String version) {
        if (version == null || version.trim().length() == 0) {
            return new String[] {"0"};
        }
        // String.split drops trailing empty parts, so "1.2." equals "1.2"; an inner empty part, as
        // in "1..2", is not numeric and compares as text.
        return version.trim().split("\\.");
    }

    private static boolean isNumber(String part) {
        if (part.length() == 0) {
            return false;
        }
        for (int i = 0; i < part.length(); i++) {
            char c = part.charAt(i);
            if (c < '0' || c > '9') {
                return false;
            }
        }
        return true;
    }

    private static String stripZeros(String number) {
        int i = 0;
        // Stops one short of the end so "000" becomes "0" rather than an empty string.
        while (i < number.length() - 1 && number.charAt(i) == '0') {
            i++;
        }
        return number.substring(i);
    }
}
