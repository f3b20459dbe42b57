package jp.co.solnevan.hotpeppertablet.ws.dto.request;

/**
 * ショップTwitter検索リクエストパラメータ
 *
 */
public class WsRequestShopTwitterSearchDto {

	/**  大エリアコード */
	public String largeAreaCd;

	/**  中エリアコード */
	public String middleAreaCd;

}
