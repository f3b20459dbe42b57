package jp.co.solnevan.hotpeppertablet.ws.dto.response;

/**
 * WS共通レスポンスオブジェクト.
 */
public class WsResponseDto
{

	// 全件数
	public int resultsAvailable;
	
	// 今回のレスポンスの件数
	public int resultsReturned;
	
	// 今回のレスポンスの開始位置
	public int resultsStart;
}
