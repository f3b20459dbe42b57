/*
 * Carries a shop's id, genre, name and photo strings between Android components through a Parcel.
 * writeToParcel writes the four strings in a fixed order, and CREATOR rebuilds an object by
 * reading them back in that same order.
 */
package jp.co.solnevan.hotpeppertablet.dto;

import android.os.Parcel;
import android.os.Parcelable;

public class ShopDto implements Parcelable {
	public String id;
	public String genre;
	public String name;
	public String photo;

	private static final long serialVersionUID = 1L;

	public static final Parcelable.Creator<ShopDto> CREATOR = new Parcelable.Creator<ShopDto>() {
			// Called by the platform when unparcelling; it delegates to the private constructor,
			// which owns the read order.
			public ShopDto createFromParcel(Parcel in) {
				return new ShopDto(in);
			}
			public ShopDto[] newArray(int size) {
		        return new ShopDto[size];
		    }
		};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int arg1) {
		parcel.writeString(id);
		parcel.writeString(genre);
		parcel.writeString(name);
		parcel.writeString(photo);
	}

	/**
	 * Reads the fields in exactly the order writeToParcel wrote them. Adding a field means
	 * changing both methods together, or every later string shifts into the wrong field.
	 */
	private ShopDto(Parcel parcel) {
		id = parcel.readString();
		genre = parcel.readString();
		name = parcel.readString();
		photo = parcel.readString();
	}

	/**
	 * Public no-argument constructor for building an instance directly and assigning the fields.
	 */
	public ShopDto() {}
}
