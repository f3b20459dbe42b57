/*
 * Groups nine lists of extra shop details into one Parcelable that WsResponseGourmetItemDto
 * embeds: interior, atmosphere, service, seats, facilities, two kinds of catchwords, food and
 * first menu. With the no-argument constructor the lists start as null; the boolean constructor
 * given true creates them empty. writeToParcel writes each list with writeList, and the Parcel
 * constructor reads them back with readArrayList in the same nine-step order. Each element is
 * written together with its class name, so the reader can locate that class's CREATOR through the
 * supplied class loader.
 */
package jp.co.solnevan.hotpeppertablet.ws.dto.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 店舗系付加情報.
 */
public class ShopAddInfo implements Parcelable {

    /** 雰囲気店内区分情報 */
    public ArrayList<InteriorChoosy> interiorChoosyList;
    /** 雰囲気情報 */
    public ArrayList<Atmosphere> atmosphereList;
    /** サービス区分情報 */
    public ArrayList<ServiceChoosy> serviceChoosyList;
    /** 座席情報 */
    public ArrayList<Seat> seatList;
    /** 施設情報 */
    public ArrayList<Facilities> facilitiesList;
    /** プライベートキャッチコピー情報 */
    public ArrayList<PrivateCatchword> privateCatchwordList;
    /** 宴会向けプライベートキャッチコピー情報 */
    public ArrayList<PartyCatchword> partyCatchwordList;
    /** フード区分情報 */
    public ArrayList<FoodChoosy> foodChoosyList;
    /** 1番目のお勧めメニュー情報 */
    public ArrayList<FirstMenu> firstMenuList;

    /**
     * {@inheritDoc}
     */
    public static final Parcelable.Creator<ShopAddInfo> CREATOR = new Parcelable.Creator<ShopAddInfo>() {
        @Override
        public ShopAddInfo[] newArray(int size) {
            return new ShopAddInfo[size];
        }
        @Override
        public ShopAddInfo createFromParcel(Parcel parcel) {
            return new ShopAddInfo(parcel);
        }
    };

    /**
     * コンストラクタ.
     */
    public ShopAddInfo() {
        super();
    }

    /**
     * コンストラクタ.
     * @param isCreateList インスタンス生成フラグ
     */
    public ShopAddInfo(boolean isCreateList) {
        super();
        // With false, every list stays null just as with the no-argument constructor, so callers
        // must null-check them. With true, callers get nine empty lists they can add to directly.
        if (isCreateList) {
            // An initial capacity of 0 delays allocating a backing array until the first element
            // is added.
            interiorChoosyList = new ArrayList<InteriorChoosy>(0);
            atmosphereList = new ArrayList<Atmosphere>(0);
            serviceChoosyList = new ArrayList<ServiceChoosy>(0);
            seatList = new ArrayList<Seat>(0);
            facilitiesList = new ArrayList<Facilities>(0);
            privateCatchwordList = new ArrayList<PrivateCatchword>(0);
            partyCatchwordList = new ArrayList<PartyCatchword>(0);
            foodChoosyList = new ArrayList<FoodChoosy>(0);
            firstMenuList = new ArrayList<FirstMenu>(0);
        }
    }

    /**
     * コンストラクタ.
     * @param parcel インテントデータ
     */
    public ShopAddInfo(Parcel parcel) {
        super();
        // readArrayList returns null when a null list was written, so a list that was null before
        // parceling is still null afterwards rather than empty.
        interiorChoosyList = parcel.readArrayList(InteriorChoosy.class.getClassLoader());
        atmosphereList = parcel.readArrayList(Atmosphere.class.getClassLoader());
        serviceChoosyList = parcel.readArrayList(ServiceChoosy.class.getClassLoader());
        seatList = parcel.readArrayList(Seat.class.getClassLoader());
        facilitiesList = parcel.readArrayList(Facilities.class.getClassLoader());
        privateCatchwordList = parcel.readArrayList(PrivateCatchword.class.getClassLoader());
        partyCatchwordList = parcel.readArrayList(PrivateCatchword.class.getClassLoader());
        foodChoosyList = parcel.readArrayList(FoodChoosy.class.getClassLoader());
        firstMenuList = parcel.readArrayList(FirstMenu.class.getClassLoader());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 書き込み処理.
     * @param parcel インテントデータ
     * @param flags フラグ
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // 読み込み側の readArrayList と同じ形式で書き込む
        parcel.writeList(interiorChoosyList);
        // Each element must be a type that writeValue accepts, such as a Parcelable; any other
        // type makes writeList throw a RuntimeException during parceling.
        parcel.writeList(atmosphereList);
        parcel.writeList(serviceChoosyList);
        parcel.writeList(seatList);
        parcel.writeList(facilitiesList);
        parcel.writeList(privateCatchwordList);
        parcel.writeList(partyCatchwordList);
        parcel.writeList(foodChoosyList);
        parcel.writeList(firstMenuList);
    }
}
