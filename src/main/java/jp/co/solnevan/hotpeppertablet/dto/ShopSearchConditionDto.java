/*
 * Holds shop search criteria and passes them through a Parcel: a keyword, parallel lists of genre
 * names and codes, and an area parameter name and area code. writeToParcel and the private parcel
 * constructor must keep the same field order: keyword, genre names, genre codes, area parameter
 * name, then area code.
 */
package jp.co.solnevan.hotpeppertablet.dto;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ShopSearchConditionDto implements Parcelable {
	private static final long serialVersionUID = 1L;
	/**
	 * Both lists are created at declaration. The parcel constructor's readList calls need an
	 * existing list to fill, and a fresh object starts with empty lists rather than null.
	 */
	public List<String> genreNameList = new ArrayList<String>();
	public List<String> genreCodeList = new ArrayList<String>();
	public String keyword;
	public String areaParamName;
	public String areaCode;

	public ShopSearchConditionDto() {}

	public static final Parcelable.Creator<ShopSearchConditionDto> CREATOR
	= new Parcelable.Creator<ShopSearchConditionDto>(){
		public ShopSearchConditionDto createFromParcel(Parcel source){
			return new ShopSearchConditionDto(source);
		}
		public ShopSearchConditionDto[] newArray(int size){
			return new ShopSearchConditionDto[size];
		}
	};


	/**
	 * Mirrors writeToParcel step for step; swapping any two reads would misassign values, for
	 * example the genre codes would land in genreNameList.
	 */
	private ShopSearchConditionDto(Parcel source){
		keyword = source.readString();
		source.readList(genreNameList, ArrayList.class.getClassLoader());
		source.readList(genreCodeList,ArrayList.class.getClassLoader());
		areaParamName = source.readString();
		areaCode = source.readString();

	}

	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel parcel, int arg1) {
		parcel.writeString(keyword);
		parcel.writeList(genreNameList);
		parcel.writeList(genreCodeList);
		parcel.writeString(areaParamName);
		parcel.writeString(areaCode);
	}
}
