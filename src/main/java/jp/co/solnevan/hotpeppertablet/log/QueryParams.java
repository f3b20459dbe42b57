/*
 * Carries the search conditions to be logged, as sixteen strings and one result count, and lets
 * them travel between components through a Parcel. writeToParcel and the Parcel constructor must
 * handle the fields in the same order, sixteen strings then the int. If the orders differ, values
 * land in the wrong fields after unparceling. Every string starts empty and the count starts at
 * zero, and only setServiceAreaCd changes its input before storing it.
 */
package jp.co.solnevan.hotpeppertablet.log;

import android.os.Parcel;
import android.os.Parcelable;

import calvizo.core.util.StringUtil;

/**
 * 検索条件(ログ用)情報クラス
 *
 */
public final class QueryParams implements Parcelable {

    /**
     * Android looks up this static field by the name CREATOR to rebuild instances;
     * createFromParcel delegates to the Parcel constructor.
     */
    public static final Parcelable.Creator<QueryParams> CREATOR =
            new Parcelable.Creator<QueryParams>() {
        @Override
        public QueryParams createFromParcel(Parcel source) {
            return new QueryParams(source);
        }

        @Override
        public QueryParams[] newArray(int size) {
            return new QueryParams[size];
        }
    };

    /**
     * The defaults are empty strings, so an unset condition is parceled and returned as an empty
     * value, not null, unless a setter stored null.
     */
    private String keyword = "";

    private String serviceAreaCd = "";

    private String middleAreaCd = "";

    private String smallAreaCd = "";

    private String stationCd = "";

    private String genreCd = "";

    private String budgetCd = "";

    private String foodCd = "";

    private String otherCd = "";

    private String specialCd = "";

    private String rangeCd = "";

    private String shopId = "";

    private String planCd = "";

    private String planPaid = "";

    private String pageNumber = "";

    private String contentsType = "";

    private int resultCount = 0;

    public QueryParams() {}

    /**
     * デシリアライズ用コンストラクタ
     *
     */
    public QueryParams(Parcel in) {
        // Reads in exactly the order writeToParcel writes, so a new field must be added at the
        // same position in both places.
        this.keyword = in.readString();
        this.serviceAreaCd = in.readString();
        this.middleAreaCd = in.readString();
        this.smallAreaCd = in.readString();
        this.stationCd = in.readString();
        this.genreCd = in.readString();
        this.budgetCd = in.readString();
        this.foodCd = in.readString();
        this.otherCd = in.readString();
        this.specialCd = in.readString();
        this.rangeCd = in.readString();
        this.shopId = in.readString();
        this.planCd = in.readString();
        this.planPaid = in.readString();
        this.pageNumber = in.readString();
        this.contentsType = in.readString();
        this.resultCount = in.readInt();
    }

    @Override
    public int describeContents() {
        // Zero because no field is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(keyword);
        dest.writeString(serviceAreaCd);
        dest.writeString(middleAreaCd);
        dest.writeString(smallAreaCd);
        dest.writeString(stationCd);
        dest.writeString(genreCd);
        dest.writeString(budgetCd);
        dest.writeString(foodCd);
        dest.writeString(otherCd);
        dest.writeString(specialCd);
        dest.writeString(rangeCd);
        dest.writeString(shopId);
        dest.writeString(planCd);
        dest.writeString(planPaid);
        dest.writeString(pageNumber);
        dest.writeString(contentsType);
        // The int is written last, matching the final readInt in the Parcel constructor.
        dest.writeInt(resultCount);
    }

    public String getKeyword() {
        return keyword;
    }

    /**
     * Like every setter here except setServiceAreaCd, this stores the value as given, null
     * included.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getServiceAreaCd() {
        return serviceAreaCd;
    }

    public void setServiceAreaCd(String serviceAreaCd) {
        // A value rejected by StringUtil.isNotEmpty leaves the previous value in place. Otherwise
        // every "Z0" becomes "SA": "Z011" is stored as "SA11" and "Z0Z0" as "SASA".
        if (StringUtil.isNotEmpty(serviceAreaCd)) {
            // 地方コード中の"Z0"を"SA"に置き換え
            this.serviceAreaCd = serviceAreaCd.replace("Z0", "SA");
        }
    }

    public String getMiddleAreaCd() {
        return middleAreaCd;
    }

    public void setMiddleAreaCd(String middleAreaCd) {
        this.middleAreaCd = middleAreaCd;
    }

    public String getSmallAreaCd() {
        return smallAreaCd;
    }

    public void setSmallAreaCd(String smallAreaCd) {
        this.smallAreaCd = smallAreaCd;
    }

    public String getStationCd() {
        return stationCd;
    }

    public void setStationCd(String stationCd) {
        this.stationCd = stationCd;
    }

    public String getGenreCd() {
        return genreCd;
    }

    public void setGenreCd(String genreCd) {
        this.genreCd = genreCd;
    }

    public String getBudgetCd() {
        return budgetCd;
    }

    public void setBudgetCd(String budgetCd) {
        this.budgetCd = budgetCd;
    }

    public String getFoodCd() {
        return foodCd;
    }

    public void setFoodCd(String foodCd) {
        this.foodCd = foodCd;
    }

    public String getOtherCd() {
        return otherCd;
    }

    public void setOtherCd(String otherCd) {
        this.otherCd = otherCd;
    }

    public String getSpecialCd() {
        return specialCd;
    }

    public void setSpecialCd(String specialCd) {
        this.specialCd = specialCd;
    }

    public String getRangeCd() {
        return rangeCd;
    }

    public void setRangeCd(String rangeCd) {
        this.rangeCd = rangeCd;
    }

    public String getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(String pageNumber) {
        this.pageNumber = pageNumber;
    }

    public int getResultCount() {
        return resultCount;
    }

    /**
     * Stored as given, with no range check.
     */
    public void setResultCount(int resultCount) {
        this.resultCount = resultCount;
    }

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public String getPlanCd() {
        return planCd;
    }

    public void setPlanCd(String planCd) {
        this.planCd = planCd;
    }

    public String getPlanPaid() {
        return planPaid;
    }

    public void setPlanPaid(String planPaid) {
        this.planPaid = planPaid;
    }

    public String getContentsType() {
        return contentsType;
    }

    public void setContentsType(String contentsType) {
        this.contentsType = contentsType;
    }
}
