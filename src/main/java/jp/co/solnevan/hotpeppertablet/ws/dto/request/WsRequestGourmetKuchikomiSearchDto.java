/*
 * Request parameters for the review search, turned into a query string.
 */
package jp.co.solnevan.hotpeppertablet.ws.dto.request;

import java.util.ArrayList;
import java.util.List;

import calvizo.core.util.StringUtil;

/**
 * 口コミ検索リクエストパラメータ
 */
public class WsRequestGourmetKuchikomiSearchDto {

    public String shop;
    public int start;
    public int count;

    public String toParamString() {
        List<String> param = new ArrayList<>();
        // shop is left out when empty, while start and count are always sent: start 0 and count 10
        // with no shop give "start=0&count=10".
        if ( !StringUtil.isEmpty(shop) ) {
            param.add("shop=" + shop);
        }
        param.add("start=" + Integer.toString(start));
        param.add("count=" + Integer.toString(count));
        return StringUtil.join(param, "&");
    }

}
