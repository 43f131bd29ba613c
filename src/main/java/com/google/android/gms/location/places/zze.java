/*
 * Serializes a NearbyAlertRequest into tagged Parcel fields and parses them back. It nests a
 * PlaceFilter under tag 3 and a NearbyAlertFilter under tag 4, and each nested object is written
 * with the caller's flags and read through that type's CREATOR. The static writer and
 * createFromParcel share tag numbers 1 to 5 plus 1000, and these numbers fix how the six
 * constructor arguments are filled.
 */
package com.google.android.gms.location.places;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.zza;
import com.google.android.gms.common.internal.safeparcel.zza$zza;
import com.google.android.gms.common.internal.safeparcel.zzb;

public class zze implements Parcelable.Creator {

    /**
     * The flags argument is passed only to the two nested objects under tags 3 and 4. The scalar
     * fields are written without it.
     */
    static void a(NearbyAlertRequest value, Parcel out, int flags) {
        int start = zzb.a(out);
        zzb.a(out, 1, value.b);
        zzb.a(out, 1000, value.a);
        zzb.a(out, 2, value.c);
        zzb.a(out, 3, value.d, flags);
        zzb.a(out, 4, value.e, flags);
        zzb.a(out, 5, value.f);
        zzb.a(out, start);
    }

    @Override // android.os.Parcelable.Creator
    public Object createFromParcel(Parcel in) {
        NearbyAlertFilter nearbyAlertFilter = null;
        boolean enableFilter = false;
        int end = zza.b(in);
        // A request without tag 2 gets an interval of -1 rather than 0, unlike the other ints
        // here, which default to 0.
        int intervalMillis = -1;
        PlaceFilter placeFilter = null;
        int requestedState = 0;
        int version = 0;
        while (in.dataPosition() < end) {
            int position = zza.a(in);
            switch (zza.a(position)) {
                case 1:
                    requestedState = zza.e(in, position);
                    break;
                case 2:
                    intervalMillis = zza.e(in, position);
                    break;
                case 3:
                    placeFilter = (PlaceFilter) zza.a(in, position, PlaceFilter.CREATOR);
                    break;
                case 4:
                    nearbyAlertFilter = (NearbyAlertFilter) zza.a(in, position, NearbyAlertFilter.CREATOR);
                    break;
                case 5:
                    enableFilter = zza.b(in, position);
                    break;
                case 1000:
                    version = zza.e(in, position);
                    break;
                default:
                    zza.a(in, position);
                    break;
            }
        }
        // A final position other than end, such as one left by a nested object that read past it,
        // aborts the read with the allowed size in the message.
        if (in.dataPosition() != end) {
            throw new zza$zza("Overread allowed size end=" + end, in);
        }
        // Argument order differs from tag order: the tag 1000 version comes first, followed by
        // tags 1 to 5.
        NearbyAlertRequest request = new NearbyAlertRequest(version, requestedState, intervalMillis, placeFilter, nearbyAlertFilter, enableFilter);
        return request;
    }

    @Override // android.os.Parcelable.Creator
    public Object[] newArray(int size) {
        return new NearbyAlertRequest[size];
    }
}
