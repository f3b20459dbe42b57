/*
 * Holds one list-mode restaurant search condition. The condition has option lists for genre,
 * budget, kodawari, range and small area, each item carrying an isChecked flag, plus a station and
 * plain string fields. The Context constructor loads the full option lists from the DAOs. The
 * request-DTO constructor builds on it by checking the items whose codes appear in the request.
 * Instances cross components as a Parcelable, written and read in one fixed field order. The
 * to...String methods turn checked items into "|"-joined codes, display names, a single label
 * line, or key/value summaries.
 */
package jp.co.solnevan.hotpeppertablet.dto;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import jp.co.solnevan.hotpeppertablet.HotpepperTabletApplication;
import jp.co.solnevan.hotpeppertablet.dao.BudgetDao;
import jp.co.solnevan.hotpeppertablet.dao.GenreDao;
import jp.co.solnevan.hotpeppertablet.dao.KodawariDao;
import jp.co.solnevan.hotpeppertablet.dao.MiddleAreaDao;
import jp.co.solnevan.hotpeppertablet.dao.RangeDao;
import jp.co.solnevan.hotpeppertablet.dao.SmallAreaDao;
import jp.co.solnevan.hotpeppertablet.ws.dto.request.WsRequestGourmetSearchDto;

import calvizo.core.util.KeyValue;
import calvizo.core.util.StringUtil;

/**
 * リストモード、レストラン検索条件のオブジェクト.<br>
 * <br>
 * 
 */
public class ListShopSearchConditionItem implements Parcelable {

	/**
	 * Keys for the key/value pairs built by toPrimaryItem, one per category.
	 */
	public static final String LABEL_RANGE = "距離を指定";

	public static final String LABEL_GENRE = "ジャンルを指定";

	public static final String LABEL_BUDGET = "予算を指定";

	public static final String LABEL_KODAWARI = "こだわりを指定";

	public static final String LABEL_SMALLAREA = "小エリアを指定";

	/**
	 * Appended to the station name in toLabelString.
	 */
	public static final String SUFFIX_STATION = "駅";

	/**
	 * Separator used to join toLabelString's parts and each toPrimaryItem value.
	 */
	public static final String GLUE = "、";

	/**
	 * Values for toPrimaryItem's type argument; any value other than TYPE_WITH_RANGE or 2, this
	 * one included, adds neither a range nor a small-area pair.
	 */
	public static final int TYPE_NO_RANGE = 0;

	public static final int TYPE_WITH_RANGE = 1;

	/**
	 * Rebuilds instances through the Parcel constructor, so field order there must match
	 * writeToParcel.
	 */
	public static final Creator<ListShopSearchConditionItem> CREATOR = new Creator<ListShopSearchConditionItem>() {
		@Override
		public ListShopSearchConditionItem[] newArray(int size) {
			return new ListShopSearchConditionItem[size];
		}

		@Override
		public ListShopSearchConditionItem createFromParcel(Parcel parcel) {
			return new ListShopSearchConditionItem(parcel);
		}
	};

	/**
	 * These option lists keep every option; a selection is marked by setting isChecked on items,
	 * never by removing them.
	 */
	public ArrayList<Genre> genre;

	public ArrayList<Budget> budget;

	public ArrayList<Kodawari> kodawari;

	public ArrayList<Range> range;

	public ArrayList<SmallArea> smallArea;

    /**
     * Stays null when no station is chosen; toStationString then returns null and
     * toStationNameString returns "".
     */
    public Station station;

	public String keyword;

    public String special;

    public String is_open_time;

    public String large_service_area;

    public String service_area;

    public String large_area;

    public String middle_area;

    public String middle_area_name;

    public String small_area;

    public String lat;

    public String lng;

    /**
     * Set when the request's ktai_coupon is non-empty; parceled as a one-element boolean array.
     */
    public boolean kataiCoupon;

	public ListShopSearchConditionItem() {
	}

	/**
	 * コンストラクタ.<br>
	 * バードから編集された条件を引数に取るコンストラクタ.<br>
	 * 
	 * @param genre
	 *            ジャンル
	 * @param budget
	 *            予算(円)
	 * @param kodawari
	 *            こだわり。
	 * @param range
	 *            距離(m)
	 * @param station
	 *            駅名
	 * @param smallArea
	 *            小エリア：新宿
	 */
	public ListShopSearchConditionItem(ArrayList<Genre> genre, ArrayList<Budget> budget, ArrayList<Kodawari> kodawari, ArrayList<Range> range, ArrayList<SmallArea> smallArea, Station station) {
		// The lists are stored as references, not copied, so toggling isChecked here also changes
		// the caller's items.
		this.genre = genre;
		this.budget = budget;
		this.kodawari = kodawari;
		this.range = range;
		this.smallArea = smallArea;
		this.station = station;
	}

	/**
	 * コンストラクタ.<br>
	 * 
	 * @param context
	 *            コンテキスト
	 */
	public ListShopSearchConditionItem(Context context) {
		// Loads the full genre, budget, kodawari and range lists, none checked by default here;
		// smallArea, station and every string field stay null.
		GenreDao genreDao = new GenreDao(context);
		genre = genreDao.findAll();
		BudgetDao budgetDao = new BudgetDao(context);
		budget = budgetDao.findAll();
		KodawariDao kodawariDao = new KodawariDao(context);
		kodawari = kodawariDao.findAll();
		RangeDao rangeDao = new RangeDao(context);
		range = rangeDao.findAll();
	}

	/**
	 * コンストラクタ.<br>
	 *
	 * @param context
	 *            コンテキスト
	 * @param dto
	 * 			  WSのDTO
	 */
	public ListShopSearchConditionItem(Context context, WsRequestGourmetSearchDto dto) {

		// Must run first so the option lists exist before the request codes are matched against
		// them below.
		this(context);

		this.keyword = dto.keyword;
        this.large_area = dto.large_area;
        this.large_service_area = dto.large_service_area;
        this.lat = dto.lat;
        this.lng = dto.lng;
        this.middle_area = dto.middle_area;
        this.service_area = dto.service_area;
        this.small_area = dto.small_area;
        this.special = dto.special;
        this.kataiCoupon = !StringUtil.isEmpty(dto.ktai_coupon);

		// Small areas are loaded only under a middle area, and at most one is checked: the first
		// whose code equals dto.small_area; a null small_area matches nothing.
		if (dto.middle_area != null) {
			SmallAreaDao smallAreaDao = new SmallAreaDao(context);
			this.smallArea = smallAreaDao.findBymiddleArea(dto.middle_area);
			for (SmallArea area : smallArea) {
				if (area.code.equals(dto.small_area)) {
                	area.isChecked = true;
                	break;
            	}
			}
		}

		// For each requested code, the first option with an equal code is checked; unknown codes
		// are skipped and a repeated code just checks the same item again.
		if (dto.genre != null && !dto.genre.isEmpty()) {
			for (String code : dto.genre) {
				for (Genre g : genre) {
					if (code.equals(g.code)) {
						g.isChecked = true;
						break;
					}
				}
			}
		}

		if (dto.budget != null && !dto.budget.isEmpty()) {
			for (String code : dto.budget) {
				for (Budget b : budget) {
					if (code.equals(b.code)) {
						b.isChecked = true;
						break;
					}
				}
			}
		}

		// Kodawari arrives as key/value pairs; only the key is compared with an option's code.
		if (dto.kodawari != null && !dto.kodawari.isEmpty()) {
			for (KeyValueSet kvs : dto.kodawari) {
				for (Kodawari k : kodawari) {
					if (kvs.key.equals(k.code)) {
						k.isChecked = true;
						break;
					}
				}
			}
		}

		// Range is a single code, so at most one range option ends up checked.
		if (!StringUtil.isEmpty(dto.range)) {
			for (Range r : range) {
				if (r.code.equals(dto.range)) {
					r.isChecked = true;
					break;
				}
			}
		}

        // Resolves the middle area's display name, which toLabelString shows unless a small area
        // is checked.
        if (dto.middle_area != null) {
            MiddleAreaDao middleAreaDao = new MiddleAreaDao(context);
            this.middle_area_name = middleAreaDao.findById(dto.middle_area).name;
        }

        // Only a non-null request station replaces the null left by this(context).
        if (dto.station != null) {
            this.station = dto.station;
        }
	}

    /**
     * Reads fields in exactly the order writeToParcel writes them; a field added to one method
     * must be added at the same position in the other.
     */
    public ListShopSearchConditionItem(Parcel parcel) {
        super();
        //ジャンルのオブジェクトをコピーする
        this.genre = parcel.createTypedArrayList(Genre.CREATOR);
        //予算のオブジェクトをコピーする
        this.budget = parcel.createTypedArrayList(Budget.CREATOR);
        //こだわりのオブジェクトをコピーする
        this.kodawari = parcel.createTypedArrayList(Kodawari.CREATOR);
        //レンジのオブジェクトをコピーする
        this.range = parcel.createTypedArrayList(Range.CREATOR);
        //スモールエリアのオブジェクトをコピーする
        this.smallArea = parcel.createTypedArrayList(SmallArea.CREATOR);
        //キーワード
        this.keyword = parcel.readString();
        //駅
        this.station = parcel.readParcelable(Station.class.getClassLoader());
        this.special = parcel.readString();
        this.is_open_time = parcel.readString();
        this.large_service_area = parcel.readString();
        this.service_area = parcel.readString();
        this.large_area = parcel.readString();
        this.middle_area = parcel.readString();
        this.middle_area_name = parcel.readString();
        this.small_area = parcel.readString();
        this.lat = parcel.readString();
        this.lng = parcel.readString();
        // The flag travels as a one-element boolean array, so element 0 is the value.
        this.kataiCoupon = parcel.createBooleanArray()[0];
    }

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		// Write order here is the read order the Parcel constructor relies on.
		parcel.writeTypedList(genre);
		parcel.writeTypedList(budget);
		parcel.writeTypedList(kodawari);
		parcel.writeTypedList(range);
        parcel.writeTypedList(smallArea);
        parcel.writeString(keyword);
        parcel.writeParcelable(station, flags);
        parcel.writeString(special);
        parcel.writeString(is_open_time);
        parcel.writeString(large_service_area);
        parcel.writeString(service_area);
        parcel.writeString(large_area);
        parcel.writeString(middle_area);
        parcel.writeString(middle_area_name);
        parcel.writeString(small_area);
        parcel.writeString(lat);
        parcel.writeString(lng);
        // Wraps the single flag in an array to match createBooleanArray()[0] on the reading side.
        parcel.writeBooleanArray(new boolean[]{kataiCoupon});
	}

	/**
	 * 処理名 :表示項目生成処理.<br>
	 * <br>
	 * 
	 * @return
	 */
	public String toLabelString(Context context, String glueString) {
		// Collects display parts in a fixed order: the plain strings, middle area name, first
		// checked range, station, first checked small area, then every checked genre, budget and
		// kodawari. All parts are joined with GLUE; glueString only prefixes the range name.
		List<String> list = new ArrayList<String>();

        if (keyword != null) {
            list.add(keyword);
        }

        if (special != null) {
            list.add(special);
        }

        if (is_open_time != null) {
            list.add(is_open_time);
        }

        if (large_service_area != null) {
            list.add(large_service_area);
        }

        if (service_area != null) {
            list.add(service_area);
        }

        if (large_area != null) {
            list.add(large_area);
        }

        //中エリア
        int middleAreaNamePosition = -1;
        // Records where the middle area name sits so a checked small area can take its place; only
        // appends follow, so the index stays valid until removal.
        if (middle_area_name != null) {
            list.add(middle_area_name);
            middleAreaNamePosition = list.size() - 1;
        }

		// Only the first checked range is shown, prefixed with glueString: a name N with
		// glueString X becomes the part "XN".
		if (rangeSelected()) {
			for (Range r : range) {
				if (r.isChecked) {
					list.add(glueString + r.name);
					break;
				}
			}
		}

		if (station != null) {
			list.add(station.name + SUFFIX_STATION);
		}

		// Only the first checked small area is shown.
		if(smallArea != null) {
			for (SmallArea area : smallArea) {
				if (area.isChecked) {
					list.add(area.name);
					//中エリア親の構成とする
					if (middleAreaNamePosition != -1) {
						// Removes by index; for [keyword, middleName], the stored position 1 is
						// dropped and only the small area name stays.
						list.remove(middleAreaNamePosition);
					}
					break;
				}
			}
		}

		// Every checked genre is added, in list order; budget and kodawari below work the same
		// way.
		if (genre != null) {
			for (Genre g : genre) {
				if (g.isChecked) {
					list.add(g.name);
				}
			}
		}

		if (budget != null) {
			for (Budget b : budget) {
				if (b.isChecked) {
					list.add(b.name);
				}
			}
		}

		if (kodawari != null) {
			for (Kodawari k : kodawari) {
				if (k.isChecked) {
					list.add(k.name);
				}
			}
		}

		// Joins all collected parts with GLUE.
		return StringUtil.join(list, GLUE);
	}

	/**
	 * 処理名 ：OMNITlRE用の一次項目生成.<br>
	 * <br>
	 * 
	 * @param type
	 *            種別
	 * 
	 * @return
	 */
	public ArrayList<KeyValue<String, String>> toPrimaryItem(int type) {
		// Builds label/value pairs for the selected categories.
		ArrayList<KeyValue<String, String>> list = new ArrayList<KeyValue<String, String>>();
		List<String> tmpList = new ArrayList<String>();

		// Range pairs are added for TYPE_WITH_RANGE, small-area pairs only for type 2 with a
		// non-null list. Other types skip both.
		if (type == TYPE_WITH_RANGE) {
			tmpList = new ArrayList<String>();
			if (range != null) {
				for (Range r : range) {
					if (r.isChecked) {
						tmpList.add(r.name);
					}
				}
			}
			// Added even when nothing is checked, with the join of an empty list as its value.
			list.add(new KeyValue<String, String>(LABEL_RANGE, StringUtil.join(tmpList, GLUE)));
		} else if (type == 2) {
			tmpList = new ArrayList<String>();
			if(smallArea != null) {
				for (SmallArea sa : smallArea) {
					if (sa.isChecked) {
						tmpList.add(sa.name);
					}
				}
				list.add(new KeyValue<String, String>(LABEL_SMALLAREA, StringUtil.join(tmpList, GLUE)));
			}
		}

		// Genre, budget and kodawari pairs are added for every type, whether or not any item is
		// checked.
		tmpList = new ArrayList<>();
		if (genre != null) {
			for (Genre g : genre) {
				if (g.isChecked) {
					tmpList.add(g.name);
				}
			}
		}
		list.add(new KeyValue<>(LABEL_GENRE, StringUtil.join(tmpList, GLUE)));

        tmpList = new ArrayList<>();
		if (budget != null) {
			for (Budget b : budget) {
				if (b.isChecked) {
					tmpList.add(b.name);
				}
			}
		}
		list.add(new KeyValue<>(LABEL_BUDGET, StringUtil.join(tmpList, GLUE)));

        tmpList = new ArrayList<>();
		if (kodawari != null) {
			for (Kodawari k : kodawari) {
				if (k.isChecked) {
					tmpList.add(k.name);
				}
			}
		}
		list.add(new KeyValue<String, String>(LABEL_KODAWARI, StringUtil.join(tmpList, GLUE)));

		return list;
	}

	/**
	 * 処理名 ：ジャンルの文字列.<br>
	 * <br>
	 * 
	 * @return
	 */
	public String toGenreString() {
		// Checked genre codes joined by "|"; two checked codes A and B give "A|B". The budget,
		// kodawari, range and small-area versions below work the same way.
		ArrayList<String> list = new ArrayList<String>();
		if (genre != null) {
			for (Genre g : genre) {
				if (g.isChecked) {
					list.add(g.code);
				}
			}
		}
		return StringUtil.join(list, "|");
	}

	/**
	 * 処理名 ：予算の文字列.<br>
	 * <br>
	 * 
	 * @return
	 */
	public String toBudgetString() {
		ArrayList<String> list = new ArrayList<String>();
		if (budget != null) {
			for (Budget b : budget) {
				if (b.isChecked) {
					list.add(b.code);
				}
			}
		}
		return StringUtil.join(list, "|");
	}

	/**
	 * 処理名 ：こだわりの文字列.<br>
	 * <br>
	 * 
	 * @return
	 */
	public String toKodawariString() {
		ArrayList<String> list = new ArrayList<String>();
		if (kodawari != null) {
			for (Kodawari k : kodawari) {
				if (k.isChecked) {
					list.add(k.code);
				}
			}
		}
		return StringUtil.join(list, "|");
	}

	/**
	 * 処理名 ：距離の文字列.<br>
	 * <br>
	 * 
	 * @return
	 */
	public String toRangeString() {
		ArrayList<String> list = new ArrayList<String>();
		if (range != null) {
			for (Range r : range) {
				if (r.isChecked) {
					list.add(r.code);
				}
			}
		}
		return StringUtil.join(list, "|");
	}

	/**
	 * 処理名 ：小エリアの文字列.<br>
	 * <br>
	 * 
	 * @return
	 */
	public String toSmallAreaString() {
		ArrayList<String> list = new ArrayList<String>();
		if (smallArea != null) {
			for (SmallArea sa : smallArea) {
				if (sa.isChecked) {
					list.add(sa.code);
				}
			}
		}
		return StringUtil.join(list, "|");
	}

	/**
	 * 処理名 ：駅の文字列.<br>
	 * <br>
	 * 
	 * @return 駅コード
	 */
	public String toStationString() {
		// Null when no station is set.
		return station != null ? station.code : null;
	}

	/**
	 * Null when no station is set; otherwise the station's railway value.
	 */
	public String toRailwayString() {
		return station != null ? station.railway : null;
	}

	/**
	 * 処理名 ：ジャンル名の文字列.<br>
	 * <br>
	 * 
	 * @return
	 */
	public String toGenreNameString(String regex) {
		// Checked genre names joined with the caller's separator, passed to StringUtil.join as
		// given.
		List<String> list = new ArrayList<String>();
		if (genre != null) {
			for (Genre g : genre) {
				if (g.isChecked) {
					list.add(g.name);
				}
			}
		}
		return StringUtil.join(list, regex);
	}

	/**
	 * 処理名 ：予算の文字列.<br>
	 * <br>
	 * 
	 * @return
	 */
	public String toBudgetNameString(String regex) {
		List<String> list = new ArrayList<String>();
		if (budget != null) {
			for (Budget b : budget) {
				if (b.isChecked) {
					list.add(b.name);
				}
			}
		}
		return StringUtil.join(list, regex);
	}

	/**
	 * 処理名 ：こだわりの文字列.<br>
	 * <br>
	 * 
	 * @return
	 */
	public String toKodawariNameString(String regex) {
		List<String> list = new ArrayList<String>();
		if (kodawari != null) {
			for (Kodawari k : kodawari) {
				if (k.isChecked) {
					list.add(k.name);
				}
			}
		}
		return StringUtil.join(list, regex);
	}

	/**
	 * 処理名 ：距離の文字列.<br>
	 * <br>
	 * 
	 * @return
	 */
	public String toRangeNameString(String regex) {
		List<String> list = new ArrayList<String>();
		if (range != null) {
			for (Range r : range) {
				if (r.isChecked) {
					// Each checked range name gets the 現在地から prefix before joining.
					list.add("現在地から" + r.name);
				}
			}
		}
		return StringUtil.join(list, regex);
	}

	/**
	 * 処理名 ：駅の文字列を返す
	 *
	 * @return 駅の名称
	 */
	public String toStationNameString() {
		// Returns "" rather than null when no station is set.
		return station != null ? station.name : "";
	}

	/**
	 * 処理名 ：小エリアの文字列.<br>
	 * <br>
	 * 
	 * @return
	 */
	public String toSmallAreaNameString(String glue) {
		ArrayList<String> list = new ArrayList<String>();
		if (smallArea != null) {
			for (SmallArea sa : smallArea) {
				if (sa.isChecked) {
					list.add(sa.name);
				}
			}
		}
		return StringUtil.join(list, glue);
	}

	/**
	 * 処理名 ：距離が選択状態.<br>
	 * <br>
	 * 
	 * @return
	 */
	private boolean rangeSelected() {
		// True as soon as any range option is checked; false when none are.
		for (Range r : range) {
			if (r.isChecked) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 処理名 ：選択状態をクリアする処理.<br>
	 * <br>
	 */
	public void clearSelection() {
		// Unchecks every option in every list without removing any; station and string fields keep
		// their values.
		for (Genre g : genre) {
			g.isChecked = false;
		}

		for (Budget b : budget) {
			b.isChecked = false;
		}

		for (Kodawari k : kodawari) {
			k.isChecked = false;
		}

		if (range != null) {
            for (Range r : range) {
                r.isChecked = false;
            }
		}

		if(smallArea != null) {
			for (SmallArea sa : smallArea) {
				sa.isChecked = false;
			}
		}
		// Reports the clear action through the application's event tracker after the flags are
		// reset.
		HotpepperTabletApplication.trackEvent("AdvancedSearch", "SearchConditionClear", null, -1);
	}
}
