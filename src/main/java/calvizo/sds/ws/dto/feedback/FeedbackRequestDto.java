/*
 * Holds one feedback submission. The opinion text, rating and extra items are fixed at
 * construction, and the seven device and app values are filled in later by addSystemValues.
 * toParam flattens both groups into an ordered key-value list for the request.
 */
package calvizo.sds.ws.dto.feedback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import calvizo.core.util.KeyValue;
import calvizo.core.util.StringUtil;

public class FeedbackRequestDto implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * For example, extra key "color" becomes the parameter name "exItems(color)".
	 */
	private static final String SDS_EX_ITEM_KEY_FORMAT = "exItems(%s)";

	private final String mOpinionInfo;
	private final Integer mRate;
	private final Map<String, String> mExItems;
	private String mAppKey;
	private String mAppIdText;
	private String mVersionName;
	private String mDeviceId;
	private String mOsVersion;
	private String mDeviceName;
	private String mModelName;

	public FeedbackRequestDto(String opinionInfo, Integer rate, Map<String, String> exItems) {
		mOpinionInfo = opinionInfo;
		mRate = rate;
		mExItems = exItems;
	}

	/**
	 * Until this is called, toParam still emits all seven system keys, but with null values.
	 */
	public void addSystemValues(String appKey, String appIdText, String versionName, String deviceId, String osVersion, String deviceName, String modelName) {
		mAppKey = appKey;
		mAppIdText = appIdText;
		mVersionName = versionName;
		mDeviceId = deviceId;
		mOsVersion = osVersion;
		mDeviceName = deviceName;
		mModelName = modelName;
	}

	/**
	 * Order is rate (only when non-null), opinionInfo, the extra items in the map's iteration
	 * order, then appKey through modelName.
	 */
	public List<KeyValue<String, String>> toParam() {
		List<KeyValue<String, String>> params = new ArrayList<KeyValue<String, String>>();

		// 評価値
		if (mRate != null) {
			params.add(new KeyValue<String, String>("rate", mRate.toString()));
		}

		// ご意見内容
		params.add(new KeyValue<String, String>("opinionInfo", mOpinionInfo));

		// 送信情報追加項目
		if (mExItems != null) {
			for (String key : mExItems.keySet()) {
				String value = mExItems.get(key);
				// Any value that StringUtil.isEmpty reports as empty is sent as "", so the key
				// still appears.
				value = StringUtil.isEmpty(value) ? "" : value;
				params.add(new KeyValue<String, String>(String.format(SDS_EX_ITEM_KEY_FORMAT, key), value));
			}
		}

		// 送信情報必須項目
		params.add(new KeyValue<String, String>("appKey", mAppKey));
		params.add(new KeyValue<String, String>("appIdText", mAppIdText));
		params.add(new KeyValue<String, String>("versionName", mVersionName));
		params.add(new KeyValue<String, String>("deviceId", mDeviceId));
		params.add(new KeyValue<String, String>("osVersion", mOsVersion));
		params.add(new KeyValue<String, String>("deviceName", mDeviceName));
		params.add(new KeyValue<String, String>("modelName", mModelName));

		return params;
	}
}
