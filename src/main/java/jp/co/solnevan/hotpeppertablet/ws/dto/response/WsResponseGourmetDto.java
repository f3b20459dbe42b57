/*
 * Wraps one gourmet search response, made Parcelable as a whole: the three paging counts inherited
 * from WsResponseDto plus a list of shop items. writeToParcel writes the three ints and then the
 * item list, and the private Parcel constructor reads them back in that order.
 */
package jp.co.solnevan.hotpeppertablet.ws.dto.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * グルメ サーチAPI　エンティティ
 *
 */
public class WsResponseGourmetDto extends WsResponseDto implements Parcelable
{

	// 取得店舗リスト
	public ArrayList<WsResponseGourmetItemDto> itemList;

	/**
	 * {@inheritDoc}
	 */
	public static final Parcelable.Creator<WsResponseGourmetDto> CREATOR = new Parcelable.Creator<WsResponseGourmetDto>() {

		public WsResponseGourmetDto createFromParcel(Parcel parcel) {
			return new WsResponseGourmetDto(parcel);
		}

		public WsResponseGourmetDto[] newArray(int size) {
			return new WsResponseGourmetDto[size];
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
		// writeTypedList stores each item without its class name, so the reader must name the
		// element type through WsResponseGourmetItemDto.CREATOR. A null itemList reads back as
		// null.
		parcel.writeTypedList(itemList);
		
	}

	/**
	 * コンストラクタ
	 */
	public WsResponseGourmetDto() {
		super();
	}

	/**
	 * コンストラクタ
	 */
	private WsResponseGourmetDto(Parcel parcel) {
		resultsAvailable = parcel.readInt();
		resultsReturned = parcel.readInt();
		resultsStart = parcel.readInt();

		itemList = parcel.createTypedArrayList(WsResponseGourmetItemDto.CREATOR);
	}
}
