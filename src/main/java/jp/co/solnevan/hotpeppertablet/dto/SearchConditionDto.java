/*
 * Holds a search condition as flat strings, used both as parameters and for conditions saved under
 * a name, when id, name and createDate are filled. writeToParcel and the private Parcel
 * constructor process every field in one fixed sequence, which is not the declaration order. Apart
 * from CREATOR, the public no-argument constructor is the only way to create an instance, and it
 * leaves every field unset.
 */
package jp.co.solnevan.hotpeppertablet.dto;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 検索条件を表すクラス。<BR>
 * ・検索条件のパラメータ保持用。<BR>
 * ・名前付きで保存された検索条件の保持用。<BR>
 * -------------------------------------------------------------<BR>
 *
 */
public class SearchConditionDto implements Parcelable {

	/**
	 * ID.<BR>
	 * 名前付きで保存された検索条件の時に設定される値。<BR>
	 */
	public int id;

	/**
	 * 予算.<BR>
	 */
	public String budget;

	/**
	 * ジャンル.<BR>
	 */
	public String genre;

	/**
	 * キーワード
	 */
	public String keyword;
    /**
     * 駅
     */
    public String station;
    /**
     * 路線
     */
    public String railway;
    /**
     * 大サービスエリア
     */
    public String largeServiceArea;
    /**
     * サービスエリア
     */
    public String serviceArea;
    /**
     * 特集
     */
    public String special;
	/**
	 * こだわり.<BR>
	 */
	public String kodawari;

	/**
	 * 大エリア.<BR>
	 */
	public String largeArea;

	/**
	 * 中エリア.<BR>
	 */
	public String middleArea;

	/**
	 * 小エリア.<BR>
	 */
	public String smallArea;

	/**
	 * 経度
	 */
	public String lng;

	/**
	 * 緯度
	 */
	public String lat;

	/**
	 * 距離.<BR>
	 */
	public String range;

	/**
	 * 並び順.<BR>
	 */
	public String order;

	/**
	 * 名前。<BR>
	 * 名前付きで保存された検索条件の名前となる。
	 */
	public String name;

	/**
	 * データ作成日付.<BR>
	 * データを検索条件を保存した日付。
	 */
	public long createDate;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		// The sequence runs id, the strings roughly alphabetically, then station, railway and
		// finally createDate. A new field must take the same position here and in the constructor
		// below.
		parcel.writeInt(id);
		parcel.writeString(budget);
		parcel.writeString(genre);
        parcel.writeString(keyword);
        parcel.writeString(kodawari);
        parcel.writeString(largeArea);
        parcel.writeString(largeServiceArea);
        parcel.writeString(lat);
        parcel.writeString(lng);
        parcel.writeString(middleArea);
        parcel.writeString(name);
        parcel.writeString(order);
        parcel.writeString(range);
        parcel.writeString(serviceArea);
        parcel.writeString(smallArea);
        parcel.writeString(special);
        parcel.writeString(station);
        parcel.writeString(railway);
        parcel.writeLong(createDate);
	}

	/**
	 * Mirrors writeToParcel exactly; reading out of order would silently shift values into the
	 * wrong fields.
	 */
	private SearchConditionDto(Parcel parcel) {
		this.id = parcel.readInt();
        this.budget = parcel.readString();
        this.genre = parcel.readString();
        this.keyword = parcel.readString();
        this.kodawari = parcel.readString();
        this.largeArea = parcel.readString();
        this.largeServiceArea = parcel.readString();
        this.lat = parcel.readString();
        this.lng = parcel.readString();
        this.middleArea = parcel.readString();
        this.name = parcel.readString();
        this.order = parcel.readString();
        this.range = parcel.readString();
        this.serviceArea = parcel.readString();
        this.smallArea = parcel.readString();
        this.special = parcel.readString();
        this.station = parcel.readString();
        this.railway = parcel.readString();
        this.createDate = parcel.readLong();
	}

    /**
     * Leaves id and createDate at 0 and every string at null until the caller assigns them.
     */
    public SearchConditionDto() {

	}

    /**
     * Rebuilds instances through the private Parcel constructor.
     */
    public static final Parcelable.Creator<SearchConditionDto> CREATOR = new Parcelable.Creator<SearchConditionDto>(){
        @Override
        public SearchConditionDto[] newArray(int size) {
            return new SearchConditionDto[size];
        }

        @Override
        public SearchConditionDto createFromParcel(Parcel parcel) {

            return new SearchConditionDto(parcel);
        }
    };
}
