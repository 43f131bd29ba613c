/*
 * Parcels a UserDataType as a string under tag 1, an int under tag 2 and an int under tag 1000,
 * and rebuilds it from those tags in createFromParcel. The filter creators in zzd and zzg read
 * lists of UserDataType through that type's CREATOR.
 */
package com.google.android.gms.location.places;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.zza;
import com.google.android.gms.common.internal.safeparcel.zza$zza;
import com.google.android.gms.common.internal.safeparcel.zzb;

public class zzm implements Parcelable.Creator {

    static void a(UserDataType value, Parcel out) {
        int start = zzb.a(out);
        zzb.a(out, 1, value.f);
        zzb.a(out, 1000, value.e);
        zzb.a(out, 2, value.g);
        zzb.a(out, start);
    }

    @Override // android.os.Parcelable.Creator
    public Object createFromParcel(Parcel in) {
        // Missing tags leave minMatchCount and the serial at 0 and the type null.
        int minMatchCount = 0;
        int end = zza.b(in);
        String type = null;
        int serial = 0;
        while (in.dataPosition() < end) {
            int position = zza.a(in);
            switch (zza.a(position)) {
                case 1:
                    type = zza.l(in, position);
                    break;
                case 2:
                    minMatchCount = zza.e(in, position);
                    break;
                case 1000:
                    serial = zza.e(in, position);
                    break;
                default:
                    zza.a(in, position);
                    break;
            }
        }
        if (in.dataPosition() != end) {
            throw new zza$zza("Overread allowed size end=" + end, in);
        }
        // The tag 1000 value becomes the first constructor argument, followed by the tag 1 and tag
        // 2 values.
        UserDataType dataType = new UserDataType(serial, type, minMatchCount);
        return dataType;
    }

    @Override // android.os.Parcelable.Creator
    public Object[] newArray(int size) {
        return new UserDataType[size];
    }
}
