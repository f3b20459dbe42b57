package jp.co.solnevan.hotpeppertablet.ws.dto.request;

/**
 * request dto
 *
 */
public class WsRequestDto {

	/** デバイス種別 */
	public String type;

    /** 「更新順」か「人気順」の検索結果順番指定 */
    public String order;
    /** 取得データの開始位置 */
    public String start;
    /** 取得データ件数 */
    public String count;
    /** データフォーマット */
    public String format;
}
