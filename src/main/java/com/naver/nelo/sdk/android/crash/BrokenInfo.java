package com.naver.nelo.sdk.android.crash;

import android.os.Parcel;
import android.os.Parcelable;

import com.naver.nelo.sdk.android.log.Log;

/**
 * Parcelable carrier for crash details. throwable and log travel as Serializable.
 */
public class BrokenInfo implements Parcelable {
    /**
     * Stays -1 until a code is assigned.
     */
    public int code = -1;
    public Throwable throwable;
    public Log log;
    public String processName;
    public String details;

    public BrokenInfo() {
    }

    /**
     * Must read fields in the same order writeToParcel writes them: throwable, log, code,
     * processName, details.
     */
    public BrokenInfo(Parcel in) {
        throwable = (Throwable) in.readSerializable();
        log = (Log) in.readSerializable();
        code = in.readInt();
        processName = in.readString();
        details = in.readString();
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        out.writeSerializable(throwable);
        out.writeSerializable(log);
        out.writeInt(code);
        out.writeString(processName);
        out.writeString(details);
    }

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
