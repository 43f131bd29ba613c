/*
 * Carries a guest's reservation details as seven strings through a Parcel. The package-private
 * Parcel constructor, used by CREATOR, reads the fields in exactly the order writeToParcel writes
 * them.
 */
package com.tornelia.icedroidplus.core.global.domain;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A reservation handed to the app in its launch intent (extra "guestReservation").
 */
public class GuestReservation implements Parcelable {
	public String gnr;
	public String reservationId;
	public String accessCode;
	public String firstName;
	public String lastName;
	public String checkIn;
	public String checkOut;

	public GuestReservation() {
	}

	GuestReservation(Parcel in) {
		// The read order (gnr, reservationId, accessCode, firstName, lastName, checkIn, checkOut)
		// must match writeToParcel.
		gnr = in.readString();
		reservationId = in.readString();
		accessCode = in.readString();
		firstName = in.readString();
		lastName = in.readString();
		checkIn = in.readString();
		checkOut = in.readString();
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// Adding a field means adding it at the same position here and in the Parcel constructor.
		out.writeString(gnr);
		out.writeString(reservationId);
		out.writeString(accessCode);
		out.writeString(firstName);
		out.writeString(lastName);
		out.writeString(checkIn);
		out.writeString(checkOut);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<GuestReservation> CREATOR = new Parcelable.Creator<GuestReservation>() {
		public GuestReservation createFromParcel(Parcel in) {
			return new GuestReservation(in);
		}

		public GuestReservation[] newArray(int size) {
			return new GuestReservation[size];
		}
	};
}
