/*
 * Turns a UTF-8 encoded XML payload of recommended apps into a list of records using Android's
 * pull parser. Each row start tag begins a fresh record, and the catch, title, description,
 * logo_url and url children fill its fields through nextText. Each row end tag appends the current
 * record to the list. Tags that are not listed are skipped, and a document with no rows yields an
 * empty list.
 */
package jp.co.solnevan.hotpeppertablet.ws.parser;

import android.util.Xml;

import java.io.IOException;
import java.io.StringReader;
import java.text.ParseException;
import java.util.ArrayList;

import jp.co.solnevan.hotpeppertablet.ws.dto.response.ResponseRecommendAppDto;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * xmlパーサー（レコメンドアプリ取得用）
 */
public class XmlParserRecommendApp {
	
	/** 各種タグ */
	private static final String ROW_TAG = "row";
	private static final String CATCH_TAG = "catch";
	private static final String TITLE_TAG = "title";
	private static final String DESCRIPTION_TAG = "description";
	private static final String URL_TAG = "url";
	private static final String LOGO_URL_TAG = "logo_url";
	
	/**
	 * Decoding, I/O and XML errors propagate to the caller, and ParseException is declared but
	 * never thrown here.
	 */
	public static ArrayList<ResponseRecommendAppDto> parse(byte[] buf) throws IOException, ParseException, XmlPullParserException {
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(new StringReader(new String(buf, "UTF-8")));
		int eventType = parser.getEventType();
		ArrayList<ResponseRecommendAppDto> list = new ArrayList<ResponseRecommendAppDto>();
		// This first record is only a holder for child tags met before any row; it reaches the
		// list only if a row end tag follows.
		ResponseRecommendAppDto bean = new ResponseRecommendAppDto();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT: {
				break;
			}
			case XmlPullParser.START_TAG: {
				String name = parser.getName();
				if (name.equals(ROW_TAG)) {
					bean = new ResponseRecommendAppDto();
				} else if (bean != null) {
					if(name.equals(CATCH_TAG) ){
						bean.catchCopy = parser.nextText();
					}else if(name.equals(TITLE_TAG)){
						bean.title = parser.nextText();
					}else if(name.equals(DESCRIPTION_TAG)){
						bean.description = parser.nextText();
					}else if(name.equals(LOGO_URL_TAG)){
						bean.logoUrl = parser.nextText();
					}else if(name.equals(URL_TAG)){
						// The url tag feeds marketUrl, while logo_url is a separate tag, so both
						// names must match exactly.
						bean.marketUrl = parser.nextText();
					}
				}
				break;
			}
			case XmlPullParser.END_TAG: {
				String name = parser.getName();
				if (name.equals(ROW_TAG)) {
					// The record added here is replaced by a new instance at the next row start,
					// so list entries never share one object.
					list.add(bean);
				}
				break;
			}
			case XmlPullParser.END_DOCUMENT: {
				break;
			}
			}
			// After nextText the parser sits on the child's end tag, and this call moves past it;
			// that end tag is ignored unless it is row.
			eventType = parser.next();
		}
		
		return list;
	}
}
