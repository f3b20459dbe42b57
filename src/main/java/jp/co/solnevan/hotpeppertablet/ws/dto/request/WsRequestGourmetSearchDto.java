/*
 * Holds the shop search request and turns it into query parameters. The second constructor fills
 * an instance from a saved search condition, and mergeCondition can then refine it with the
 * choices of a condition list. The object travels between components as a Parcelable.
 * toParamString finally turns it into a query string by reading every public field through
 * reflection, so each public String or List field's name becomes a parameter name, and renaming
 * such a field changes the request.
 */
package jp.co.solnevan.hotpeppertablet.ws.dto.request;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import jp.co.solnevan.hotpeppertablet.HotpepperTabletRuntimeException;
import jp.co.solnevan.hotpeppertablet.dao.StationDao;
import jp.co.solnevan.hotpeppertablet.dto.Budget;
import jp.co.solnevan.hotpeppertablet.dto.Genre;
import jp.co.solnevan.hotpeppertablet.dto.KeyValueSet;
import jp.co.solnevan.hotpeppertablet.dto.Kodawari;
import jp.co.solnevan.hotpeppertablet.dto.ListShopSearchConditionItem;
import jp.co.solnevan.hotpeppertablet.dto.Range;
import jp.co.solnevan.hotpeppertablet.dto.SearchConditionDto;
import jp.co.solnevan.hotpeppertablet.dto.SmallArea;
import jp.co.solnevan.hotpeppertablet.dto.Station;

import calvizo.core.util.StringUtil;

/**
 * ショップ検索リクエストパラメータ
 */
public class WsRequestGourmetSearchDto extends WsRequestDto implements Parcelable {

	/**
	 * Used only to percent-encode the keyword value.
	 */
	private static final String CHAR_ENCODE = "utf-8";
	/**
	 * Compared with reflected field names to find the one field whose value gets encoded.
	 */
	private static final String KEYWORD = "keyword";

    /** 駅 */
    public Station station;

    /** 店舗ID */
    public String id;
    /** 店舗名称 */
    public String name;
    /** 特別クーポンタイプ */
	public String special;
    /** 受付時間対応（時間OR/時間外） */
	public String is_open_time;
	/** ケータイクーポン取り扱いの有無 */
	public String ktai_coupon;

	/** １次サービスエリア */
	public String large_service_area;
	/** ２次サービスエリア */
	public String service_area;
	/** ３次エリア */
	public String large_area;
	/** ４次エリア */
	public String middle_area;
	/** ５次エリア */
	public String small_area;
	/** 緯度経度 */
	public String lat;
	/**
	 * Paired with lat; toParamString clears both when a station is set.
	 */
	public String lng;
	/** 範囲検索 */
	public String range;

    /** ジャンル */
	public ArrayList<String> genre;

    /** 予算 */
	public ArrayList<String> budget;

    /** こだわり */
	public ArrayList<KeyValueSet> kodawari;

	public String keyword;

	/**
	 * Never sent as a parameter, since toParamString emits only String and List fields; the
	 * gourmet service passes it to the parser to choose how the reply is read.
	 */
	public int parseType = 1;

    public WsRequestGourmetSearchDto() {
		super();
	}

	/**
	 * Copies only the non-empty values of the condition, so a field stays null when the condition
	 * leaves it blank.
	 */
	public WsRequestGourmetSearchDto(Context context,SearchConditionDto condition) {
		super();

		// The station is looked up only when both station id and railway are present; if the
		// lookup finds nothing, station stays null.
		if (!StringUtil.isEmpty(condition.station) &&
				!StringUtil.isEmpty(condition.railway)) {
			StationDao dao = new StationDao(context);
			Station station = dao.findByIdAndRailway(condition.station, condition.railway);
			if (station != null) {
				this.station = station;
			}
		}

		// 予算の設定
		if (!StringUtil.isEmpty(condition.budget)) {
			this.budget = new ArrayList<String>();
			// The condition holds pipe-separated codes, so "a|b" becomes ["a", "b"]; split drops
			// trailing empty pieces but keeps a leading one, so "|a" gives ["", "a"].
			String[] ary = condition.budget.split("\\|");
			for (int i = 0; i < ary.length; i++) {
				budget.add(ary[i]);
			}
		}

		// ジャンルの設定
		if (!StringUtil.isEmpty(condition.genre)) {
			this.genre = new ArrayList<String>();
			String[] ary = condition.genre.split("\\|");
			for (int i = 0; i < ary.length; i++) {
				genre.add(ary[i]);
			}
		}

		// Kodawariの設定
		if (!StringUtil.isEmpty(condition.kodawari)) {
			this.kodawari = new ArrayList<KeyValueSet>();
			String[] ary = condition.kodawari.split("\\|");
			for (int i = 0; i < ary.length; i++) {
				// Each code becomes its own key with value "1", later sent as "code=1".
				kodawari.add(new KeyValueSet(ary[i], "1"));
			}
		}

		// 各エリア系
		if (!StringUtil.isEmpty(condition.largeArea)) {
			this.large_area = condition.largeArea;
		}
		if (!StringUtil.isEmpty(condition.largeServiceArea)) {
			this.large_service_area = condition.largeServiceArea;
		}
		if (!StringUtil.isEmpty(condition.lat)) {
			this.lat = condition.lat;
		}
		if (!StringUtil.isEmpty(condition.lng)) {
			this.lng = condition.lng;
		}
		if (!StringUtil.isEmpty(condition.middleArea)) {
			this.middle_area = condition.middleArea;
		}
		if (!StringUtil.isEmpty(condition.range)) {
			this.range = condition.range;
		}
		if (!StringUtil.isEmpty(condition.serviceArea)) {
			this.service_area = condition.serviceArea;
		}
		if (!StringUtil.isEmpty(condition.smallArea)) {
			this.small_area = condition.smallArea;
		}

		// 特別クーポンの設定
		if (!StringUtil.isEmpty(condition.special)) {
			this.special = condition.special;
		}

		// ソート順の設定
		if (!StringUtil.isEmpty(condition.order)) {
			this.order = condition.order;
		}

		// フリーワード（キーワード）の設定
		if (!StringUtil.isEmpty(condition.keyword)) {
			this.keyword = condition.keyword;
		}
	}

	/**
	 * Reads values in exactly the order writeToParcel writes them, so adding a field means
	 * changing both methods in step.
	 */
	public WsRequestGourmetSearchDto(Parcel source) {
		super();
		type = source.readString();
		order = source.readString();
		start = source.readString();
		count = source.readString();
		format = source.readString();

		id = source.readString();
		name = source.readString();
		special = source.readString();
		is_open_time = source.readString();
		large_service_area = source.readString();
		service_area = source.readString();
		large_area = source.readString();
		middle_area = source.readString();
		small_area = source.readString();
		lat = source.readString();
		lng = source.readString();
		range = source.readString();
		keyword = source.readString();
		ktai_coupon = source.readString();
		// Written with writeStringList, so they are read back as String lists.
		genre = source.createStringArrayList();
		budget = source.createStringArrayList();
		kodawari = source.createTypedArrayList(KeyValueSet.CREATOR);

		// Station's own class loader is needed to rebuild its Parcelable.
		station = source.readParcelable(Station.class.getClassLoader());

		parseType = source.readInt();
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(type);
		dest.writeString(order);
		dest.writeString(start);
		dest.writeString(count);
		dest.writeString(format);

		dest.writeString(id);
		dest.writeString(name);
		dest.writeString(special);
		dest.writeString(is_open_time);
		dest.writeString(large_service_area);
		dest.writeString(service_area);
		dest.writeString(large_area);
		dest.writeString(middle_area);
		dest.writeString(small_area);
		dest.writeString(lat);
		dest.writeString(lng);
		dest.writeString(range);
		dest.writeString(keyword);
		dest.writeString(ktai_coupon);
		dest.writeStringList(genre);
		dest.writeStringList(budget);
		dest.writeTypedList(kodawari);

		dest.writeParcelable(station, flags);

		dest.writeInt(parseType);
	}

	/**
	 * Lets the system rebuild the request from a parcel through the parcel constructor.
	 */
	public static final Creator<WsRequestGourmetSearchDto> CREATOR = new Creator<WsRequestGourmetSearchDto>() {

		@Override
		public WsRequestGourmetSearchDto[] newArray(int size) {
			return new WsRequestGourmetSearchDto[size];
		}

		@Override
		public WsRequestGourmetSearchDto createFromParcel(Parcel source) {
			return new WsRequestGourmetSearchDto(source);
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Overwrites fields with the selections of a condition list; a null result changes nothing.
	 */
	public void mergeCondition(ListShopSearchConditionItem result) {
		if (result == null) {
			return;
		}

		// Always overwritten, with an empty string rather than null when the coupon flag is off;
		// toParamString then leaves the empty value out.
		this.ktai_coupon = result.kataiCoupon ? "1" : "";

		// 緯度・経度の設定
		if (!StringUtil.isEmpty(result.lat)) {
			this.lat = result.lat;
		}
		if (!StringUtil.isEmpty(result.lng)) {
			this.lng = result.lng;
		}

		//ジャンルの設定
		if (result.genre != null && !result.genre.isEmpty()) {
			ArrayList<String> values = new ArrayList<String>();
			for(Genre s : result.genre) {
				if(s.isChecked) {
					values.add(s.code);
				}
			}
			this.genre = values;
		}

		// 予算の設定
		if (result.budget != null && !result.budget.isEmpty()) {
			ArrayList<String> values = new ArrayList<String>();
			for(Budget b : result.budget) {
				if(b.isChecked) {
					values.add(b.code);
				}
			}
			this.budget = values;
		}

		// こだわりの設定
		if (result.kodawari != null && !result.kodawari.isEmpty()) {
			ArrayList<KeyValueSet> values = new ArrayList<KeyValueSet>();
			for(Kodawari k : result.kodawari) {
				if(k.isChecked) {
					values.add(new KeyValueSet(k.code, "1"));
				}
			}
			this.kodawari = values;
		}

		// 現在地周辺情報
		if (result.range !=null && !result.range.isEmpty()) {
			for(Range r : result.range) {
				if(r.isChecked) {
					this.range = r.code;
					break;
				}
			}
		}

		// 地域検索を行った場合は内容をセット
		if (result.smallArea !=null && !result.smallArea.isEmpty()) {
			// Cleared first, so unlike range, having no checked small area leaves small_area null.
			this.small_area = null;
			for(SmallArea s : result.smallArea) {
				if(s.isChecked) {
					this.small_area = s.code;
					break;
				}
			}
		}
	}

	/**
	 * リクエスト文字列を取り出す
	 * @return リクエストパラメータ文字列
	 */
	public String toParamString() {

		List<String> param = new ArrayList<String>();
		// getFields returns public fields, including inherited ones, in no fixed order, so the
		// order of parameters in the result can vary.
		Field[] fields = getClass().getFields();

		/*
		 * 先に駅情報を登録(駅と緯度・経度は排他)
		 */
		if (station != null) {
			// A station excludes a position search, so lat and lng are wiped on the object itself
			// and stay null after this call.
			lat = null;
			lng = null;
			param.add("station=" + station.code);
		}

		for (int i = 0; i < fields.length; i++) {
			Field field = fields[i];
			String fieldName = field.getName();
			String fieldValue = "";
			String params;
			try {
				if (fieldName.equals("kodawari")) {
					// Each kodawari entry becomes its own parameter named after its key, instead
					// of one parameter named kodawari.
					ArrayList<KeyValueSet> list = (ArrayList<KeyValueSet>) field.get(this);
					if (list != null && !list.isEmpty()) {

						for (KeyValueSet item : list) {
							param.add(item.key + "=" + item.value);
						}
					}
				} else {
					// Lists are joined with commas, so genre ["x", "y"] gives "genre=x,y"; fields
					// of other types, such as station, parseType and CREATOR, give an empty value
					// and are skipped.
					if (field.get(this) instanceof List) {
						fieldValue = StringUtil.join((Collection<String>) field.get(this), ",");
					} else if (field.get(this) instanceof String) {
						fieldValue = (String) field.get(this);
					}

					if (StringUtil.isNotEmpty(fieldValue)) {
						// Only the keyword is URL-encoded, so a keyword "a b" is sent as
						// "keyword=a+b", while other values go out as they are.
						if (fieldName.equals(KEYWORD)) {
							fieldValue = URLEncoder.encode(fieldValue, CHAR_ENCODE);
						}
						params = "";
						params += fieldName + "=" + fieldValue;
						param.add(params);
					}
				}
			} catch (IllegalArgumentException e) {
				// Reflection and encoding errors are rethrown unchecked, so callers see no checked
				// exception.
				throw new HotpepperTabletRuntimeException(e);
			} catch (IllegalAccessException e) {
				throw new HotpepperTabletRuntimeException(e);
			} catch (UnsupportedEncodingException e) {
				throw new HotpepperTabletRuntimeException(e);
			}
		}

		return StringUtil.join(param, "&");
	}

}
