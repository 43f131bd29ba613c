/*
 * Writes a PlaceFilter to a Parcel as tagged fields and restores it in createFromParcel. Only tags
 * 1, 3, 4, 6 and 1000 are used, and tags 2 and 5 are neither written nor read. The two methods
 * must be kept in step on this gapped numbering.
 */
package com.google.android.gms.location.places;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.zza;
import com.google.android.gms.common.internal.safeparcel.zza$zza;
import com.google.android.gms.common.internal.safeparcel.zzb;

import java.util.ArrayList;

public class zzg implements Parcelable.Creator {

    /**
     * The wire order is 1, 1000, 3, 4, 6, and the value taken from zzb.a first is handed back to
     * zzb.a after the last field.
     */
    static void a(PlaceFilter value, Parcel out) {
        int start = zzb.a(out);
        zzb.a(out, 1, value.b);
        zzb.a(out, 1000, value.a);
        zzb.a(out, 3, value.c);
        zzb.c(out, 4, value.d);
        zzb.b(out, 6, value.e);
        zzb.a(out, start);
    }

    @Override // android.os.Parcelable.Creator
    public Object createFromParcel(Parcel in) {
        // Absent tags leave requireOpenNow false, the serial 0 and each list null.
        boolean requireOpenNow = false;
        ArrayList types = null;
        int end = zza.b(in);
        ArrayList placeIds = null;
        ArrayList placeTypes = null;
        int serial = 0;
        while (in.dataPosition() < end) {
            int position = zza.a(in);
            switch (zza.a(position)) {
                case 1:
                    placeTypes = zza.x(in, position);
                    break;
                case 3:
                    requireOpenNow = zza.b(in, position);
                    break;
                case 4:
                    types = zza.c(in, position, UserDataType.CREATOR);
                    break;
                // Tag 6 is written last but can be matched whenever it arrives, because the switch
                // does not depend on arrival order.
                case 6:
                    placeIds = zza.y(in, position);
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
        // The constructor takes serial, tag 1, tag 3, tag 6 and tag 4, in that order rather than
        // tag order.
        PlaceFilter filter = new PlaceFilter(serial, placeTypes, requireOpenNow, placeIds, types);
        return filter;
    }

    @Override // android.os.Parcelable.Creator
    public Object[] newArray(int size) {
        return new PlaceFilter[size];
    }
}
