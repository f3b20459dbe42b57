package calvizo.sds.ws.dto.feedback;

/**
 * ご意見送信APIのレスポンスです。
 */
public class FeedbackResponseDto {
	/** APIバージョン */
	public String apiVersion;
	/** 該当件数 */
	public int resultsAvailable;
	/** 返却件数 */
	public int resultsReturned;
	/** 開始位置 */
	public int resultsStart;
	/** ステータス（"OK"で成功） */
	public String status;
	/** メッセージ（無い場合はnull） */
	public String message;
}
