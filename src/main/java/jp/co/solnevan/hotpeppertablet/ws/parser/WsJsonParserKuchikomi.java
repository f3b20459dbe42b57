/*
 * Turns a review search response string into a WsResponseKuchikomiDto. parsseGourmet reads the
 * three counts from the results object and hands the review array to parseItems, which calls
 * parseItem for each element. parseItem copies each present, non-null key into a
 * WsResponseKuchikomiItemDto. Top-level fields that are absent stay null, while missing reporter
 * details become empty text. Faults are handled by level: a broken envelope or count throws to the
 * caller, but a review that throws JSONException is dropped and the others are kept.
 */
package jp.co.solnevan.hotpeppertablet.ws.parser;

import java.util.ArrayList;

import jp.co.solnevan.hotpeppertablet.ws.dto.response.WsResponseKuchikomiDto;
import jp.co.solnevan.hotpeppertablet.ws.dto.response.WsResponseKuchikomiItemDto;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 口コミレスポンスJSONパーサー
 */
public class WsJsonParserKuchikomi extends WsJsonParser {

    /**
     * パースする
     * 
     * @param jsonStr payload部
     * @return 口コミDto
     * @throws JSONException json変換失敗時
     */
    public static WsResponseKuchikomiDto parsseGourmet(String jsonStr) throws JSONException {
        WsResponseKuchikomiDto dto = new WsResponseKuchikomiDto();
        // The JSONObject constructor throws JSONException when the text is not a JSON object.
        JSONObject responseJson = new JSONObject(jsonStr);

        // Results部取得
        JSONObject resultsJson = responseJson.getJSONObject(RESULTS);

        // 各値取得
        String resultsAvailableStr = resultsJson.getString(RESULTS_AVAILABLE);
        // Counts are read as text so that either a JSON number or numeric text works; for example
        // 120 becomes "120" here and 120 once parsed below.
        String resultsReturnedStr = resultsJson.getString(RESULTS_RETRUNED);
        String resultsStartStr = resultsJson.getString(RESULTS_START);

        // A missing review key, or a value that is not an array, throws here before any count is
        // stored.
        JSONArray reviewObject = resultsJson.getJSONArray(REVIEW);

        // 各値をセット
        dto.resultsAvailable = Integer.parseInt(resultsAvailableStr);
        // Integer.parseInt throws NumberFormatException, not JSONException, on text such as "1.5"
        // or "", so a caller that catches only JSONException does not catch it.
        dto.resultsReturned = Integer.parseInt(resultsReturnedStr);
        dto.resultsStart = Integer.parseInt(resultsStartStr);
        // Reviews that fail are skipped inside parseItems, so itemList can be shorter than
        // resultsReturned.
        dto.itemList = parseItems(reviewObject);

        return dto;
    }

    /**
     * 口コミ配列をパースする
     */
    public static ArrayList<WsResponseKuchikomiItemDto> parseItems(JSONArray jsonArray) {
        // Always returns a list; it is empty when the array is empty or when every element fails.
        ArrayList<WsResponseKuchikomiItemDto> itemList = new ArrayList<WsResponseKuchikomiItemDto>();
        // 各口コミ情報を生成して配列に格納する
        for (int i = 0; i < jsonArray.length(); i++) {
            // The try sits inside the loop so that one bad element drops only itself; of three
            // reviews where the second is a string rather than an object, the first and third are
            // kept.
            try {
                JSONObject itemsObject = jsonArray.getJSONObject(i);
                // parseItem throws when a nested value has the wrong type, for example a reporter
                // that is not an object, and the catch below then skips that review.
                WsResponseKuchikomiItemDto itemDto = parseItem(itemsObject);
                if (itemDto != null) {
                    itemList.add(itemDto);
                }
            } catch (JSONException e) {
                // 解析できない口コミは読み飛ばす
            }
        }
        return itemList;
    }

    /**
     * 口コミ1件をパースする
     */
    public static WsResponseKuchikomiItemDto parseItem(JSONObject jsonObject)
            throws JSONException {
        // Every field starts null, so a key that is absent or JSON null leaves its field null
        // unless a default is set below.
        WsResponseKuchikomiItemDto itemDto = new WsResponseKuchikomiItemDto();

        // 口コミCD
        if (jsonObject.has(CODE) && !jsonObject.isNull(CODE)) {
            itemDto.code = jsonObject.getString(CODE);
        }
        // 口コミ区分
        if (jsonObject.has(KBN) && !jsonObject.isNull(KBN)) {
            itemDto.kbn = jsonObject.getString(KBN);
        }
        // 口コミレポーター
        if (jsonObject.has(REPORTER) && !jsonObject.isNull(REPORTER)) {
            // getJSONObject throws if reporter is not an object, and parseItems then drops the
            // whole review.
            JSONObject reporterObject = jsonObject.getJSONObject(REPORTER);

            // 口コミレポーターCD
            if (reporterObject.has(CODE) && !reporterObject.isNull(CODE)) {
                itemDto.reporterCode = reporterObject.getString(CODE);
            } else {
                // When a reporter object is present, its missing subfields become "" rather than
                // null; when reporter itself is absent, all reporter fields stay null.
                itemDto.reporterCode = "";
            }
            // 口コミレポーターNN
            if (reporterObject.has(NICK_NAME) && !reporterObject.isNull(NICK_NAME)) {
                itemDto.reporterNickName = reporterObject.getString(NICK_NAME);
            } else {
                itemDto.reporterNickName = "";
            }
            // 口コミレポーター性別
            if (reporterObject.has(GENDER) && !reporterObject.isNull(GENDER)) {
                itemDto.reporterGender = reporterObject.getString(GENDER);
            } else {
                itemDto.reporterGender = "";
            }
            // 口コミレポーター年代
            if (reporterObject.has(AGE) && !reporterObject.isNull(AGE)) {
                itemDto.reporterAge = reporterObject.getString(AGE);
            } else {
                itemDto.reporterAge = "";
            }
            // 口コミレポーターランク
            if (reporterObject.has(RANK) && !reporterObject.isNull(RANK)) {
                itemDto.reporterRank = reporterObject.getString(RANK);
            } else {
                itemDto.reporterRank = "";
            }

            // 口コミレポーター写真URL
            itemDto.reporterUrl = "";
            // reporterUrl was just set to "", so it stays empty when photo or its url is missing;
            // at this level photo is an object holding url, while at review level the same key
            // holds an array of photos.
            if (reporterObject.has(PHOTO) && !reporterObject.isNull(PHOTO)) {
                JSONObject gallery = reporterObject.getJSONObject(PHOTO);
                if (gallery.has(URL) && !gallery.isNull(URL)) {
                    itemDto.reporterUrl = gallery.getString(URL);
                }
            }
        }
        // 口コミ店舗ID
        if (jsonObject.has(SHOP) && !jsonObject.isNull(SHOP)) {
            itemDto.shopId = jsonObject.getString(SHOP);
        }
        // 口コミ投稿日
        if (jsonObject.has(POSTED_DATE) && !jsonObject.isNull(POSTED_DATE)) {
            itemDto.postedDate = jsonObject.getString(POSTED_DATE);
        }
        // 口コミ来店年
        if (jsonObject.has(YEAR) && !jsonObject.isNull(YEAR)) {
            itemDto.year = jsonObject.getString(YEAR);
        }
        // 口コミ来店月
        if (jsonObject.has(MONTH) && !jsonObject.isNull(MONTH)) {
            itemDto.month = jsonObject.getString(MONTH);
        }
        // 口コミ来店時間
        if (jsonObject.has(TIME) && !jsonObject.isNull(TIME)) {
            itemDto.time = jsonObject.getString(TIME);
        }
        // 口コミ総合満足度
        if (jsonObject.has(POINT_TOTAL) && !jsonObject.isNull(POINT_TOTAL)) {
            // Scores are kept as text; a JSON number 4 is stored as "4".
            itemDto.pointTotal = jsonObject.getString(POINT_TOTAL);
        }
        // サービス
        if (jsonObject.has(POINT_SERVICE) && !jsonObject.isNull(POINT_SERVICE)) {
            itemDto.pointService = jsonObject.getString(POINT_SERVICE);
        }
        // ドリンク
        if (jsonObject.has(POINT_DRINK) && !jsonObject.isNull(POINT_DRINK)) {
            itemDto.pointDrink = jsonObject.getString(POINT_DRINK);
        }
        // 価格
        if (jsonObject.has(POINT_PRICE) && !jsonObject.isNull(POINT_PRICE)) {
            itemDto.pointPrice = jsonObject.getString(POINT_PRICE);
        }
        // 雰囲気
        if (jsonObject.has(POINT_ATMOSPHERE) && !jsonObject.isNull(POINT_ATMOSPHERE)) {
            itemDto.pointAtmosphere = jsonObject.getString(POINT_ATMOSPHERE);
        }
        // 点数
        if (jsonObject.has(SCORE) && !jsonObject.isNull(SCORE)) {
            itemDto.score = jsonObject.getString(SCORE);
        }
        // 利用金額
        if (jsonObject.has(USED_MONEY) && !jsonObject.isNull(USED_MONEY)) {
            itemDto.usedMoney = jsonObject.getString(USED_MONEY);
        }
        // 利用シーン
        if (jsonObject.has(SITUATION) && !jsonObject.isNull(SITUATION)) {
            itemDto.situation = jsonObject.getString(SITUATION);
        }
        // おすすめメニューリスト
        if (jsonObject.has(RECOM_MENU) && !jsonObject.isNull(RECOM_MENU)) {
            JSONArray recomMenuArray = jsonObject.getJSONArray(RECOM_MENU);
            int length = recomMenuArray.length();
            // An empty array gives an empty list, while an absent or null key leaves recomMenuList
            // null, so readers must handle both.
            itemDto.recomMenuList = new ArrayList<String>(length);
            for (int j = 0; j < length; j++) {
                itemDto.recomMenuList.add(recomMenuArray.getString(j));
            }
        }
        // タイトル
        if (jsonObject.has(TITLE) && !jsonObject.isNull(TITLE)) {
            itemDto.title = jsonObject.getString(TITLE);
        }
        // 本文
        if (jsonObject.has(DESC) && !jsonObject.isNull(DESC)) {
            itemDto.desc = jsonObject.getString(DESC);
        }
        // 写真リスト
        if (jsonObject.has(PHOTO) && !jsonObject.isNull(PHOTO)) {
            // getJSONArray throws if photo is not an array, and the review is then dropped.
            JSONArray photoArray = jsonObject.getJSONArray(PHOTO);
            int length = photoArray.length();
            itemDto.photoList = new ArrayList<WsResponseKuchikomiItemDto.PhotoDto>(
                    length);
            for (int j = 0; j < length; j++) {
                JSONObject photoObject = photoArray.getJSONObject(j);
                // Entries without a non-null url and caption are left out, so the list can be
                // shorter than the array; of three entries where one has no caption, two are kept.
                if (photoObject.has(URL) && !photoObject.isNull(URL)
                        && photoObject.has(CAPTION) && !photoObject.isNull(CAPTION)) {
                    // A caption that reads "null" becomes "" in the PhotoDto constructor.
                    itemDto.photoList.add(new WsResponseKuchikomiItemDto.PhotoDto(photoObject.getString(URL),
                            photoObject.getString(CAPTION)));
                }
            }
        }
        // 本文
        if (jsonObject.has(DESC) && !jsonObject.isNull(DESC)) {
            itemDto.desc = jsonObject.getString(DESC);
        }
        // 参考になった数
        if (jsonObject.has(GOOD) && !jsonObject.isNull(GOOD)) {
            itemDto.good = jsonObject.getString(GOOD);
        }
        // サイト名
        if (jsonObject.has(SITE_NAME) && !jsonObject.isNull(SITE_NAME)) {
            itemDto.siteName = jsonObject.getString(SITE_NAME);
        }
        // 口コミURL
        if (jsonObject.has(URL) && !jsonObject.isNull(URL)) {
            // The review-level url goes to kuchikomiUrl; photo urls are read from each photo entry
            // instead.
            itemDto.kuchikomiUrl = jsonObject.getString(URL);
        }
        // キャラクター
        if (jsonObject.has(CHARACTER) && !jsonObject.isNull(CHARACTER)) {
            JSONArray characterArray = jsonObject.getJSONArray(CHARACTER);
            int length = characterArray.length();
            itemDto.characterList = new ArrayList<String>(length);
            for (int j = 0; j < length; j++) {
                itemDto.characterList.add(characterArray.getString(j));
            }
        }

        return itemDto;
    }

}
