/*
 * Carries one recommended app's catch copy, title, description, logo URL and market URL as five
 * strings that can be written to and rebuilt from an Android Parcel. writeToParcel and the private
 * Parcel constructor must keep the same five-string order, and from outside the class only CREATOR
 * can reach that constructor.
 */
package jp.co.solnevan.hotpeppertablet.ws.dto.response;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * アプリ推奨APIレスポンスデータ
 *
 */
public class ResponseRecommendAppDto implements Parcelable
{

	// キャッチコピー
	public String catchCopy;
	
	// タイトル
	public String title;
	
	// 説明文
	public String description;
	
	// アプリロゴURL
	public String logoUrl;

	// Market URL
	public String marketUrl;

	/**
	 * {@inheritDoc}
	 */
	public static final Parcelable.Creator<ResponseRecommendAppDto> CREATOR = new Parcelable.Creator<ResponseRecommendAppDto>() {

		public ResponseRecommendAppDto createFromParcel(Parcel parcel) {
			return new ResponseRecommendAppDto(parcel);
		}

		public ResponseRecommendAppDto[] newArray(int size) {
			return new ResponseRecommendAppDto[size];
		}
	};

	/**
	 * {@inheritDoc}
	 */
	public int describeContents() 
	{
		return 0;
	}

	/**
	 * {@inheritDoc}
	 */
	public void writeToParcel(Parcel parcel, int flags) 
	{	
		parcel.writeString(catchCopy);
		parcel.writeString(title);
		parcel.writeString(description);
		parcel.writeString(logoUrl);
		parcel.writeString(marketUrl);
	}

	/**
	 * コンストラクタ
	 */
	public ResponseRecommendAppDto() {
		super();
	}

	/**
	 * コンストラクタ
	 */
	private ResponseRecommendAppDto(Parcel parcel) {
		// Read order matches writeToParcel: catchCopy, title, description, logoUrl, marketUrl.
		// Swapping two lines would silently put one field's text into another field.
		catchCopy = parcel.readString();
		title = parcel.readString();
		description = parcel.readString();
		logoUrl = parcel.readString();
		marketUrl = parcel.readString();
	}
}
