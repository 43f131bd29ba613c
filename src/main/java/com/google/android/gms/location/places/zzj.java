/*
 * Converts a PlaceReport to and from a Parcel as four tagged fields. Unlike the other creators in
 * this package it uses no tag 1000. The version travels as tag 1 and the three strings as tags 2,
 * 3 and 4, which is the order the constructor takes them.
 */
package com.google.android.gms.location.places;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.zza;
import com.google.android.gms.common.internal.safeparcel.zza$zza;
import com.google.android.gms.common.internal.safeparcel.zzb;

public class zzj implements Parcelable.Creator {

    /**
     * Each field is written under the tag that createFromParcel reads it from, 1 through 4 in
     * sequence.
     */
    static void a(PlaceReport value, Parcel out) {
        int start = zzb.a(out);
        zzb.a(out, 1, value.a);
        zzb.a(out, 2, value.b);
        zzb.a(out, 3, value.c);
        zzb.a(out, 4, value.d);
        zzb.a(out, start);
    }

    @Override // android.os.Parcelable.Creator
    public Object createFromParcel(Parcel in) {
        // String fields not present in the parcel stay null, and the version stays 0.
        String source = null;
        int end = zza.b(in);
        String placeId = null;
        int version = 0;
        String tag = null;
        while (in.dataPosition() < end) {
            int position = zza.a(in);
            switch (zza.a(position)) {
                case 1:
                    version = zza.e(in, position);
                    break;
                case 2:
                    placeId = zza.l(in, position);
                    break;
                case 3:
                    tag = zza.l(in, position);
                    break;
                case 4:
                    source = zza.l(in, position);
                    break;
                default:
                    zza.a(in, position);
                    break;
            }
        }
        // Stopping anywhere but exactly at end, for instance past it after a string ran over,
        // throws with end in the message.
        if (in.dataPosition() != end) {
            throw new zza$zza("Overread allowed size end=" + end, in);
        }
        PlaceReport report = new PlaceReport(version, placeId, tag, source);
        return report;
    }

    @Override // android.os.Parcelable.Creator
    public Object[] newArray(int size) {
        return new PlaceReport[size];
    }
}
