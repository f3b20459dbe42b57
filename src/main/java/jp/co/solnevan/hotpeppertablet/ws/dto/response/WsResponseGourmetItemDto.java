/*
 * Holds everything kept about one gourmet shop: identity, location and descriptive text, many
 * yes/no style values stored as strings, nested Parcelables such as genre, budget and ShopAddInfo,
 * and lists of coupons, specials, menus and courses. The object travels through an Android Parcel.
 * writeToParcel lays the values out in one fixed order, which differs from the order the fields
 * are declared in. The Parcel constructor, reached through CREATOR, must read them in exactly that
 * order. The no-argument constructor leaves references null and ints zero, while isActive starts
 * true from its initializer.
 */
package jp.co.solnevan.hotpeppertablet.ws.dto.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * グルメAPIレスポンスデータ
 *
 */
public class WsResponseGourmetItemDto implements Parcelable
{
	/**
	 * Holds the class's canonical name,
	 * jp.co.solnevan.hotpeppertablet.ws.dto.response.WsResponseGourmetItemDto, as a fixed string.
	 */
	public static final String PARAM_NAME = WsResponseGourmetItemDto.class.getCanonicalName();

	// クーポン更新日
	public String couponUpdateDate;

	// コース更新日
	public String courseUpdateDate;

	// ドリンク更新日
	public String drinkUpdateDate;

	// フード更新日
	public String foodUpdateDate;

	// ランチ更新日
	public String lunchUpdateDate;

	// フォトギャラリーリスト
	public ArrayList<PhotoGallery> photoGalleryList;

	// 予約URL
	public ReserveUrls reserveUrls;

	// 税表記
	public String taxNote;

	// ホットペッパーグルメ店舗ID
	public String id;
	
	// アクセス
	public String access;
	
	// 収容人数
	public String capacity;
	
	// 平均予算
	public String avarage;

	// 緯度
	public String lat;
	
	// 経度
	public String lng;

	// 店舗メイン写真URL
	public String photo;
	
	// ジャンルモデル
	public CodeNameSet genre;
	
	// サブジャンルモデル
	public CodeNameSet subGenre;
	
	// プラン掲載
	public String planPaid;
	
	// キャッチフレーズ
	public String catchCopy;
	
	// 店舗ロゴURL
	public String logoImageUrl;
	
	// 営業時間
	public String open;
	
	// 定休日
	public String close;
	
	// 電話番号
	public String tel;
	
	// 店舗住所
	public String address;
	
	// 店舗系付加情報
	public ShopAddInfo shopAddInfo;
	
	// ACAエリアモデル
	public CodeNameSet smallArea;	
	
	// 予算モデル
	public Budget budget;
	
	// カードリスト
	public ArrayList<CodeNameSet> creditCardList;
	
	// 電子マネーリスト
	public ArrayList<CodeNameSet> eMoneyList;

	// 予算メモ
	public String budgetMemo;

	// 宴会収容人数
	public String partyCapacity;

	// 個室の有無
	public String privateRoom;

	// 座敷の有無
	public String tatami;

	// 堀ゴタツの有無
	public String horigotatsu;

	// カウンター席の有無
	public String counter_seat;

	// ソファ席の有無
	public String sofa_seat;

	// テラス席の有無
	public String terrace_seat;

	// 貸切の有無
	public String charter;

	// 結婚式2次会対応の有無
	public String wedding;

	// サプライズ対応の有無
	public String surprise;

	// wifiの有無
	public String wifi;

	// 携帯電話つながるの有無
	public String ktai;

	// バリアフリーの有無
	public String barrierFree;

	// 駐車場の有無
	public String parking;

	// テレビの有無
	public String tv;

	// 設備
	public String equipment;

	// カラオケの有無
	public String karaoke;

	// 生バンドの有無
	public String band;

	// その他のメモ
	public String otherMemo;

	// コースの有無
	public String course;

	// フリードリンクの有無
	public String freeDrink;

	// フリーフードの有無
	public String freeFood;

	// 禁煙席の有無
	public String nonSmoking;

	// 子供同伴可の有無
	public String child;

	// オープンエアーの有無
	public String openAir;

	// ショーの有無
	public String show;

	// ペット可の有無
	public String pet;

	// 英語メニューの有無
	public String english;

	// ソムリエ選定の有無
	public String sommelier;

	// 店の紹介
	public String shopDetailMemo;

	// 店名カナ
	public String nameKana;
	
	// 店舗名
	public String longName;
	
	// プランコード
	public String planCode;
	
	// クーポンリスト
	public ArrayList<Coupon> couponList;
	
	// スペシャルリスト
	public ArrayList<Special> specialList;
	
	// メニューリスト
	public ArrayList<MenuGroup> menuGroupList;
	
	// メニューメモ
	public String menuMemo;
	
	// ドリンクリスト
	public ArrayList<DrinkMenuGroup> drinkMenuGroupList;
	
	// ドリンクメモ
	public String drinkMenuMemo;
	
	// ランチリスト
	public ArrayList<LunchMenuGroup> lunchMenuGroupList;
	
	// ランチメモ
	public String lunchMenuMemo;
		
	// HPコースリスト
	public ArrayList<Course> hpCourceList;
		
	// ﾃﾞﾌｫﾙﾄｺｰｽﾘｽﾄ
	public ArrayList<Course> dfCourceList;
		
	// クチコミ数
	public int kuchikomiNum;
	
	// 深夜営業フラグ
	public String midnight;
	  
	// クレジットカード利用可否フラグ
	public String card;

	// 掲載有無
	public int isDelete;
	
	// QRクーポン配信フラグ
	public String ktaiCoupon;

	// ランチ営業フラグ
	public String lunch;
	
	// ACTIVE/DELFLGフラグ 削除フラグ
	public boolean isActive  = true;
	
	// コンテントJSON
	public String contentJson;

	// 予約キャンペーン情報
	public CampaignDto reserveCampaign;

	// ベースキャンペーン情報
	public CampaignDto baseCampaign;

	/**
	 * {@inheritDoc}
	 */
	public static final Parcelable.Creator<WsResponseGourmetItemDto> CREATOR = new Parcelable.Creator<WsResponseGourmetItemDto>() {

		public WsResponseGourmetItemDto[] newArray(int size) {
			return new WsResponseGourmetItemDto[size];
		}

		@Override
		public WsResponseGourmetItemDto createFromParcel(Parcel parcel) {
			// Delegates to the public Parcel constructor, which must consume exactly the values
			// that writeToParcel produced.
			return new WsResponseGourmetItemDto(parcel);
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
		// id is written first even though the five update-date strings are declared first. Those
		// dates, the photo gallery, reserveUrls and taxNote are written last, and the constructor
		// follows this write order, not the declaration order.
		parcel.writeString(id);
		parcel.writeString(access);
		parcel.writeString(capacity);
		parcel.writeString(avarage);
		parcel.writeString(lat);
		parcel.writeString(lng);
		parcel.writeString(photo);
		// writeParcelable records the class name ahead of the object's data, so genre can be
		// rebuilt on the other side from just a class loader. A null genre is written as a null
		// marker.
		parcel.writeParcelable(genre, flags);
		parcel.writeParcelable(subGenre, flags);
		parcel.writeString(planPaid);
		parcel.writeString(catchCopy);	
		parcel.writeString(logoImageUrl);
		parcel.writeString(open);
		parcel.writeString(close);
		parcel.writeString(tel);
		parcel.writeString(address);
		// ShopAddInfo's own writeToParcel runs at this point and writes its nine lists. The
		// ShopAddInfo reader on the other side must consume exactly that segment, or smallArea and
		// everything after it reads from the wrong position.
		parcel.writeParcelable(shopAddInfo,flags);
		parcel.writeParcelable(smallArea, flags);		
		parcel.writeParcelable(budget, flags);
		// リストは読み込み側の readArrayList と同じ形式で書き込む
		parcel.writeList(creditCardList);
		parcel.writeList(eMoneyList);
		parcel.writeString(budgetMemo);
		parcel.writeString(partyCapacity);
		parcel.writeString(privateRoom);
		parcel.writeString(tatami);
		parcel.writeString(horigotatsu);
		parcel.writeString(counter_seat);
		parcel.writeString(sofa_seat);
		parcel.writeString(terrace_seat);
		parcel.writeString(charter);
		parcel.writeString(wedding);
		parcel.writeString(surprise);
		parcel.writeString(wifi);
		parcel.writeString(ktai);
		parcel.writeString(barrierFree);
		parcel.writeString(parking);
		parcel.writeString(tv);
		parcel.writeString(equipment);
		parcel.writeString(karaoke);
		parcel.writeString(band);
		parcel.writeString(otherMemo);
		parcel.writeString(course);
		parcel.writeString(freeDrink);
		parcel.writeString(freeFood);
		parcel.writeString(nonSmoking);
		parcel.writeString(child);
		parcel.writeString(openAir);
		parcel.writeString(show);
		parcel.writeString(pet);
		parcel.writeString(english);
		parcel.writeString(sommelier);
		parcel.writeString(shopDetailMemo);
		parcel.writeString(nameKana);
		parcel.writeString(longName);
		parcel.writeString(planCode);
		// Lists are interleaved with memo strings, e.g. menuGroupList then menuMemo, then
		// drinkMenuGroupList then drinkMenuMemo. The constructor alternates readArrayList and
		// readString in the same pattern.
		parcel.writeList(couponList);
		parcel.writeList(specialList);
		parcel.writeList(menuGroupList);
		parcel.writeString(menuMemo);
		parcel.writeList(drinkMenuGroupList);
		parcel.writeString(drinkMenuMemo);
		parcel.writeList(lunchMenuGroupList);
		parcel.writeString(lunchMenuMemo);
		parcel.writeList(hpCourceList);
		parcel.writeList(dfCourceList);
		// kuchikomiNum and isDelete are plain ints, written with writeInt and read with readInt.
		// When they were never set they carry 0.
		parcel.writeInt(kuchikomiNum);
		parcel.writeString(midnight);
		parcel.writeString(card);
		parcel.writeInt(isDelete);
		parcel.writeString(ktaiCoupon);
		parcel.writeString(lunch);
		// isActive travels as a one-element boolean array: the length 1 is written first, then the
		// value. The constructor takes element 0 of the rebuilt array.
		parcel.writeBooleanArray(new boolean[] {isActive});
		parcel.writeString(contentJson);
		// The two campaigns follow. Both may be null, and each reads back as null.
		parcel.writeParcelable(reserveCampaign, flags);
		parcel.writeParcelable(baseCampaign, flags);
		parcel.writeString(couponUpdateDate);
		parcel.writeString(courseUpdateDate);
		parcel.writeString(drinkUpdateDate);
		parcel.writeString(foodUpdateDate);
		parcel.writeString(lunchUpdateDate);
		parcel.writeList(photoGalleryList);
		// reserveUrls is written with writeValue rather than writeParcelable, so a type tag comes
		// before its data. The constructor must therefore use readValue and cast the result; a
		// null reserveUrls travels as a null tag.
		parcel.writeValue(reserveUrls);
		// taxNote is the last value in the parcel, so any value appended after it must also be
		// read after taxNote in the constructor.
		parcel.writeString(taxNote);
	}

	/**
	 * コンストラクタ
	 */
	public WsResponseGourmetItemDto() {
		// Apart from isDelete, fields keep Java defaults: references are null, kuchikomiNum is 0,
		// and isActive is true from its field initializer.
		super();
		// 初期化
		this.isDelete = 0;
	}

	/**
	 * コンストラクタ
	 * @param parcel
	 */
	public WsResponseGourmetItemDto(Parcel parcel) {
		// Reads mirror writeToParcel exactly, value by value, from id through taxNote.
		id = parcel.readString();
		access = parcel.readString();
		capacity = parcel.readString();
		avarage = parcel.readString();
		lat = parcel.readString();
		lng = parcel.readString();
		photo = parcel.readString();
		// The CodeNameSet class loader resolves the class name that writeParcelable recorded for
		// genre, and a null marker yields null.
		genre = parcel.readParcelable(CodeNameSet.class.getClassLoader());
		subGenre = parcel.readParcelable(CodeNameSet.class.getClassLoader());
		planPaid = parcel.readString();
		catchCopy = parcel.readString();
		logoImageUrl = parcel.readString();
		open = parcel.readString();
		close = parcel.readString();
		tel = parcel.readString();
		address = parcel.readString();
		shopAddInfo = parcel.readParcelable(ShopAddInfo.class.getClassLoader());
		smallArea = parcel.readParcelable(CodeNameSet.class.getClassLoader());		
		budget = parcel.readParcelable(Budget.class.getClassLoader());
		creditCardList = parcel.readArrayList(CodeNameSet.class.getClassLoader());
		eMoneyList = parcel.readArrayList(CodeNameSet.class.getClassLoader());
		budgetMemo = parcel.readString();
		partyCapacity = parcel.readString();
		privateRoom = parcel.readString();
		tatami = parcel.readString();
		horigotatsu = parcel.readString();
		counter_seat = parcel.readString();
		sofa_seat = parcel.readString();
		terrace_seat = parcel.readString();
		charter = parcel.readString();
		wedding = parcel.readString();
		surprise = parcel.readString();
		wifi = parcel.readString();
		ktai = parcel.readString();
		barrierFree = parcel.readString();
		parking = parcel.readString();
		tv = parcel.readString();
		equipment = parcel.readString();
		karaoke = parcel.readString();
		band = parcel.readString();
		otherMemo = parcel.readString();
		course = parcel.readString();
		freeDrink = parcel.readString();
		freeFood = parcel.readString();
		nonSmoking = parcel.readString();
		child = parcel.readString();
		openAir = parcel.readString();
		show = parcel.readString();
		pet = parcel.readString();
		english = parcel.readString();
		sommelier = parcel.readString();
		shopDetailMemo = parcel.readString();
		nameKana = parcel.readString();
		longName = parcel.readString();
		planCode = parcel.readString();
		couponList = parcel.readArrayList(Coupon.class.getClassLoader());
		specialList = parcel.readArrayList(Special.class.getClassLoader());
		menuGroupList = parcel.readArrayList(MenuGroup.class.getClassLoader());
		menuMemo = parcel.readString();
		drinkMenuGroupList = parcel.readArrayList(DrinkMenuGroup.class.getClassLoader());
		drinkMenuMemo = parcel.readString();	
		lunchMenuGroupList = parcel.readArrayList(LunchMenuGroup.class.getClassLoader());
		lunchMenuMemo = parcel.readString();
		hpCourceList = parcel.readArrayList(Course.class.getClassLoader());
		dfCourceList = parcel.readArrayList(Course.class.getClassLoader());
		kuchikomiNum = parcel.readInt();
		midnight = parcel.readString();
		card = parcel.readString();
		isDelete = parcel.readInt();
		ktaiCoupon = parcel.readString();
		lunch = parcel.readString();
		// Indexing [0] depends on the array holding at least one element, which writeToParcel
		// ensures by always writing an array of exactly one.
		isActive = parcel.createBooleanArray()[0]; //配列の1つ目をとる
		contentJson = parcel.readString();
		reserveCampaign = parcel.readParcelable(CampaignDto.class.getClassLoader());
		baseCampaign = parcel.readParcelable(CampaignDto.class.getClassLoader());
		// The five update-date strings are read here, near the end, because writeToParcel writes
		// them after the two campaigns rather than at their declared position.
		couponUpdateDate = parcel.readString();
		courseUpdateDate = parcel.readString();
		drinkUpdateDate = parcel.readString();
		foodUpdateDate = parcel.readString();
		lunchUpdateDate = parcel.readString();
		photoGalleryList = parcel.readArrayList(PhotoGallery.class.getClassLoader());
		// readValue reads the type tag written by writeValue and finds the CREATOR through the
		// ReserveUrls class loader. The cast holds because writeToParcel puts only a ReserveUrls
		// or null in this slot.
		reserveUrls = (ReserveUrls) parcel.readValue(ReserveUrls.class.getClassLoader());
		taxNote = parcel.readString();
	}

}
