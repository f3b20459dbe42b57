/*
 * Fetches the recommended-app XML list in the background, parses it, and returns the records to a
 * callback on the UI thread. The URL is built from the configured domain plus a fixed path, and
 * its authority is then replaced by the site domain. Network and parse failures become a null list
 * rather than an exception.
 */
package jp.co.solnevan.hotpeppertablet.ws.task;

import android.net.Uri;
import android.os.AsyncTask;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;

import jp.co.solnevan.hotpeppertablet.util.WsSettings;
import jp.co.solnevan.hotpeppertablet.ws.dto.response.ResponseRecommendAppDto;
import jp.co.solnevan.hotpeppertablet.ws.parser.XmlParserRecommendApp;

import org.xmlpull.v1.XmlPullParserException;

import calvizo.core.exception.R2SystemException;
import calvizo.core.util.HttpClientUtil;

public class RecommendAppRequestTask extends AsyncTask<Void, Void, ArrayList<ResponseRecommendAppDto>> {

	/**
	 * Despite its name, this path points to an XML document, which is parsed as XML.
	 */
	private static final String JSON_PATH = "/doc/sp/android_applist.xml";
	private RecommendAppTaskCallback<ResponseRecommendAppDto> callback;


	/**
	 * コンストラクタ
	 * @param callback
	 */
	public RecommendAppRequestTask(RecommendAppTaskCallback<ResponseRecommendAppDto> callback) {
		this.callback = callback;
	}

	@Override
	protected ArrayList<ResponseRecommendAppDto> doInBackground(Void... arg0) {
		if (this.isCancelled()) {
			return null;
		}
		
        try {
        	
    		String url = null;
    		// encodedAuthority replaces the host, so the request goes to the site domain and the
    		// getDomain value only shapes the string before it is swapped out.
    		url = Uri.parse("https://" + WsSettings.getDomain() + JSON_PATH).buildUpon()
    				.encodedAuthority(WsSettings.getSiteDomain()).toString();

    		// XMLで取得
			byte[] content = HttpClientUtil.getContentAsBytes(url);

            return XmlParserRecommendApp.parse(content);
        }  catch (R2SystemException e) {
            return null;
        } catch (IOException e) {
            return null;
        } catch (ParseException e) {
        	return null;
        } catch (XmlPullParserException e) {
        	return null;
		}
	}

	@Override
	protected void onPostExecute(ArrayList<ResponseRecommendAppDto> result) {
		// Not called when the task was cancelled, because AsyncTask then runs onCancelled instead.
		this.callback.onSuccess(result);
	}
	
}
