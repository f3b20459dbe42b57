/*
 * Reads a UTF-8 XML feed of shop posts and builds one response holding a list of item records. A
 * pull parser walks the events, and each item start tag creates a record. Inside an item, the
 * author, pubDate, description and link children fill its fields, and the item end tag appends it.
 * Dates arrive in an English day-and-month text form with a zone offset and are rewritten to a
 * year/month/day hour:minute string. Description text loses its line feeds. A date that fails to
 * parse aborts the whole call with ParseException.
 */
package jp.co.solnevan.hotpeppertablet.ws.parser;

import android.util.Xml;

import java.io.IOException;
import java.io.StringReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import jp.co.solnevan.hotpeppertablet.ws.dto.response.WsResponseShopTwitterDto;
import jp.co.solnevan.hotpeppertablet.ws.dto.response.WsResponseShopTwitterItemDto;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import calvizo.core.util.StringUtil;

/**
 * xmlパーサー（お店のツイッター用）
 */
public class XmlParserShopTwitter {

    /** 各種タグ */
    private static final String ITEM_TAG = "item";
    private static final String PUBDATE_TAG = "pubDate";
    private static final String AUTHOR_TAG = "author";
    private static final String DESCRIPTION_TAG = "description";
    private static final String LINK_TAG = "link";
    /**
     * Fields: short English day name, day, short month name, four-digit year, 24-hour time with
     * seconds, and a numeric zone offset such as +0900.
     */
    private static final String DATE_PATTERN = "EEE, dd MMM yyyy HH:mm:ss Z";
    /**
     * Output keeps only minutes, so seconds and the zone offset are dropped from the shown text.
     */
    private static final String DATE_FORMAT_PATTERNS = "yyyy/MM/dd HH:mm";

    public static WsResponseShopTwitterDto parseShopTwitter(byte[] buf) throws IOException, ParseException, XmlPullParserException {
    	XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(new String(buf, "UTF-8")));
        int eventType = parser.getEventType();
        WsResponseShopTwitterDto bean = new WsResponseShopTwitterDto();
        bean.itemList = new ArrayList<WsResponseShopTwitterItemDto>();
        // Stays null until the first item tag, so author, pubDate and other tags in the channel
        // header before any item are ignored.
        WsResponseShopTwitterItemDto item = null;
        SimpleDateFormat sdf = null;
        // English locale lets the day and month names parse whatever the device language is.
        sdf = new SimpleDateFormat(DATE_PATTERN, Locale.ENGLISH);
        // Uses the device's default locale and time zone, so the parsed instant is shown in local
        // time, not in the feed's offset.
        SimpleDateFormat outFmt = new SimpleDateFormat(DATE_FORMAT_PATTERNS);
        // Shared scratch variable for the text of pubDate and description; it is overwritten on
        // each use.
        String target = null;
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
            case XmlPullParser.START_DOCUMENT: {
                break;
            }
            case XmlPullParser.START_TAG: {
                String name = parser.getName();
                if (name.equals(ITEM_TAG)) {
                	item = new WsResponseShopTwitterItemDto();
                } else if (item != null) {
                    if (name.equals(AUTHOR_TAG)) {
                        item.author = parser.nextText();
                    } else if (name.equals(PUBDATE_TAG)) {
                    	target = parser.nextText();
                		// Empty or missing text leaves pubDate unset rather than failing in parse.
                		if (StringUtil.isNotEmpty(target)) {
                			// A malformed date throws ParseException out of the method, and no
                			// partial result is returned.
                			item.pubDate = outFmt.format(sdf.parse(target));
                    	}
                    } else if (name.equals(DESCRIPTION_TAG)) {
                    	target = parser.nextText();
                		if (StringUtil.isNotEmpty(target)) {
                			// The regex "\n" removes only line feed characters, so carriage
                			// returns stay in the text.
                			item.description = target.replaceAll("\n", "");
                    	}
                    } else if (name.equals(LINK_TAG)) {
                    	item.link = parser.nextText();
                    }
                }
                break;
            }
            case XmlPullParser.END_TAG: {
                String name = parser.getName();
                if (name.equals(ITEM_TAG)) {
                	// Appends the same instance just filled; the next item tag creates a new one.
                	bean.itemList.add(item);
                }
                break;
            }
            case XmlPullParser.END_DOCUMENT: {
                break;
            }
            }
            eventType = parser.next();
        }
        // The item list is never null and is empty when the feed has no items.
        return bean;
    }
}
