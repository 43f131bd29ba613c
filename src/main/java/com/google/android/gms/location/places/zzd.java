/*
 * Writes a NearbyAlertFilter to a Parcel as numbered fields and rebuilds one from those fields
 * through the Parcelable.Creator methods. The static writer puts fields under tags 1, 2, 3 and
 * 1000, and createFromParcel reads the same tags back into the constructor arguments, so a tag
 * changed on one side has to be changed on the other.
 */
package com.google.android.gms.location.places;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.zza;
import com.google.android.gms.common.internal.safeparcel.zza$zza;
import com.google.android.gms.common.internal.safeparcel.zzb;

import java.util.ArrayList;

public class zzd implements Parcelable.Creator {

    /**
     * Fields are written in tag order 1, 1000, 2, 3, and the value taken from zzb.a before them is
     * passed back to zzb.a after them.
     */
    static void a(NearbyAlertFilter value, Parcel out) {
        int start = zzb.a(out);
        zzb.b(out, 1, value.b);
        zzb.a(out, 1000, value.a);
        zzb.a(out, 2, value.c);
        zzb.c(out, 3, value.d);
        zzb.a(out, start);
    }

    @Override // android.os.Parcelable.Creator
    public Object createFromParcel(Parcel in) {
        ArrayList types = null;
        int end = zza.b(in);
        ArrayList placeIds = null;
        int serial = 0;
        ArrayList placeTypes = null;
        // Fields may arrive in any order because each tag only fills its own local. A tag that
        // never appears keeps its default: 0 for the serial and null for each list.
        while (in.dataPosition() < end) {
            int position = zza.a(in);
            switch (zza.a(position)) {
                case 1:
                    placeIds = zza.y(in, position);
                    break;
                case 2:
                    placeTypes = zza.x(in, position);
                    break;
                case 3:
                    types = zza.c(in, position, UserDataType.CREATOR);
                    break;
                case 1000:
                    serial = zza.e(in, position);
                    break;
                default:
                    zza.a(in, position);
                    break;
            }
        }
        // The loop stops once the position reaches end, so a position past end means a field was
        // read beyond its bounds. For example, 130 against an end of 124 raises the error.
        if (in.dataPosition() != end) {
            throw new zza$zza("Overread allowed size end=" + end, in);
        }
        NearbyAlertFilter filter = new NearbyAlertFilter(serial, placeIds, placeTypes, types);
        return filter;
    }

    @Override // android.os.Parcelable.Creator
    public Object[] newArray(int size) {
        return new NearbyAlertFilter[size];
    }
}
