/*
 * Stand-in for org.mixare.Marker of the mixare augmented-reality library, which no repository
 * serves. Only the members the project uses: the public id, text and place fields, and the
 * Parcelable form an Intent extra needs.
 */
package org.mixare;

import android.os.Parcel;
import android.os.Parcelable;

import org.mixare.reality.PhysicalPlace;

public class Marker implements Parcelable {
    public String mId;
    public String mText;
    public PhysicalPlace mGeoLoc;

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mId);
        dest.writeString(mText);
        dest.writeDouble(mGeoLoc.getLatitude());
        dest.writeDouble(mGeoLoc.getLongitude());
        dest.writeDouble(mGeoLoc.getAltitude());
    }
}
