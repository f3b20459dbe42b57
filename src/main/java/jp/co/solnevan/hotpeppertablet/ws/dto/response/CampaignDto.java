/*
 * Carries one campaign's six string fields, flattened to and rebuilt from an Android Parcel
 * through writeToParcel, the Parcel constructor and CREATOR. Both sides use the same field order:
 * no, code, catchCopy, explain, url, banner. Any new field must take the same position on both
 * sides.
 */
package jp.co.solnevan.hotpeppertablet.ws.dto.response;

import android.os.Parcel;
import android.os.Parcelable;

public class CampaignDto implements Parcelable {
	/**
	 * Holds the class's fully qualified name,
	 * jp.co.solnevan.hotpeppertablet.ws.dto.response.CampaignDto, fixed when the class loads.
	 */
	public static final String PARAM_NAME = CampaignDto.class.getCanonicalName();

	// キャンペーンNo
	public String no;

	// キャンペーンコード
	public String code;

	// キャンペーンキャッチコピー
	public String catchCopy;

	// キャンペーン説明
	public String explain;

	// 特別企画URL
	public String url;

	// 特別企画バナー画像
	public String banner;

	public CampaignDto() {

	}

	/**
	 * unParcel
	 * 
	 * @param in
	 */
	public CampaignDto(Parcel in) {
		this.no = in.readString();
		this.code = in.readString();
		this.catchCopy = in.readString();
		this.explain = in.readString();
		this.url = in.readString();
		this.banner = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.no);
		dest.writeString(this.code);
		dest.writeString(this.catchCopy);
		dest.writeString(this.explain);
		dest.writeString(this.url);
		dest.writeString(this.banner);
	}

	/**
	 * Android finds this public static field named CREATOR by reflection when it unparcels the
	 * type.
	 */
	public static final Parcelable.Creator<CampaignDto> CREATOR = new Creator<CampaignDto>() {
		@Override
		public CampaignDto createFromParcel(Parcel in) {
			return new CampaignDto(in);
		}

		@Override
		public CampaignDto[] newArray(int size) {
			return new CampaignDto[size];
		}
	};

}
