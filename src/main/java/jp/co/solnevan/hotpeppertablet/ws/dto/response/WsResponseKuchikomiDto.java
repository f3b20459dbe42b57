/*
 * Wraps one review search response: the paging counts inherited from WsResponseDto plus a list of
 * WsResponseKuchikomiItemDto entries, all carried through an Android Parcel. In both writeToParcel
 * and the private Parcel constructor, the three ints come first and the typed list comes last.
 */
package jp.co.solnevan.hotpeppertablet.ws.dto.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 口コミ検索APIエンティティ
 *
 */
public class WsResponseKuchikomiDto extends WsResponseDto implements Parcelable
{
	
	// 取得店舗リスト
	public ArrayList<WsResponseKuchikomiItemDto> itemList;
	
	/**
	 * {@inheritDoc}
	 */
	public static final Parcelable.Creator<WsResponseKuchikomiDto> CREATOR = new Parcelable.Creator<WsResponseKuchikomiDto>() {

		public WsResponseKuchikomiDto createFromParcel(Parcel parcel) {
			return new WsResponseKuchikomiDto(parcel);
		}

		public WsResponseKuchikomiDto[] newArray(int size) {
			return new WsResponseKuchikomiDto[size];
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
		parcel.writeInt(resultsAvailable);
		parcel.writeInt(resultsReturned);
		parcel.writeInt(resultsStart);
		parcel.writeTypedList(itemList);
	}

	/**
	 * コンストラクタ
	 */
	public WsResponseKuchikomiDto() {
		super();
	}

	/**
	 * コンストラクタ
	 */
	private WsResponseKuchikomiDto(Parcel parcel) {
		resultsAvailable = parcel.readInt();
		resultsReturned = parcel.readInt();
		resultsStart = parcel.readInt();

		// createTypedArrayList relies on the element type's CREATOR, which matches the
		// writeTypedList call in writeToParcel. It yields null if a null list was written.
		itemList = parcel.createTypedArrayList(WsResponseKuchikomiItemDto.CREATOR);
	}
	
}
