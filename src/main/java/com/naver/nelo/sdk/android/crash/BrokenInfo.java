/*
 * Carries a crash's throwable, log record and dialog text through a Parcel. Fields are written and
 * read in one fixed order, with throwable and log going through Java serialization.
 */
package com.naver.nelo.sdk.android.crash;

import android.os.Parcel;
import android.os.Parcelable;

import com.naver.nelo.sdk.android.log.Log;

public class BrokenInfo implements Parcelable {
    /**
     * The dialog's icon, a drawable resource id; stays -1 until one is assigned.
     */
    public int iconResId = -1;
    /**
     * Written with writeSerializable, so the throwable and everything it references must serialize
     * at runtime.
     */
    public Throwable throwable;
    public Log log;
    public String title;
    public String details;

    public BrokenInfo() {
    }

    /**
     * Must read fields in the same order writeToParcel writes them: throwable, log, iconResId,
     * title, details.
     */
    public BrokenInfo(Parcel in) {
        throwable = (Throwable) in.readSerializable();
        log = (Log) in.readSerializable();
        iconResId = in.readInt();
        title = in.readString();
        details = in.readString();
    }

    @Override
    public final int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        out.writeSerializable(throwable);
        out.writeSerializable(log);
        out.writeInt(iconResId);
        out.writeString(title);
        out.writeString(details);
    }

    /**
     * Parcelable requires this creator; createFromParcel delegates to the Parcel constructor.
     */
    public static final Creator<BrokenInfo> CREATOR = new Creator<BrokenInfo>() {
        @Override
        public BrokenInfo createFromParcel(Parcel in) {
            return new BrokenInfo(in);
        }

        @Override
        public BrokenInfo[] newArray(int size) {
            return new BrokenInfo[size];
        }
    };
}
