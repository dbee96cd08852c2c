/*
 * Holds a one-time login number with its status, expiry and error details. The String constructor
 * reads either a server JSON response or the pipe-separated text that toStorageString writes;
 * writeToParcel and the Parcel constructor carry the same fields in one shared order. isValid
 * decides whether a loaded instance can still be used.
 */
package com.navercorp.nid.login.otn;

import android.os.Parcel;
import android.os.Parcelable;

import com.navercorp.nid.log.NidLog;
import com.navercorp.nid.login.LoginDefine;
import com.navercorp.nid.login.otn.OneTimeLoginNumberManager.OneTimeNumberResponseStat;

import org.json.JSONException;
import org.json.JSONObject;

public class OneTimeLoginNumber implements Parcelable {
    public static final Parcelable.Creator<OneTimeLoginNumber> CREATOR = new ParcelCreator();
    private static final String LOG_TAG = "OneTimeLoginNumber";
    /**
     * The defaults describe a failed result: stat FAIL, the dashed placeholder for number and id,
     * error code -1, expiry 0 and a 60-second lifetime. The constructors overwrite only what they
     * manage to read.
     */
    public long expiredTimestamp = 0;
    public int errorCode = -1;
    public String desc = null;
    public long maxExpiresIn = 60;
    public String number = OneTimeLoginNumberManager.ONETIME_EXCEPTION_NUMBER;
    public String otnId = OneTimeLoginNumberManager.ONETIME_EXCEPTION_NUMBER;
    public OneTimeNumberResponseStat stat = OneTimeNumberResponseStat.FAIL;

    public OneTimeLoginNumber() {
    }

    /**
     * Reads fields in the order writeToParcel writes them; fromValue throws for unknown stat text.
     */
    public OneTimeLoginNumber(Parcel parcel) {
        this.number = parcel.readString();
        this.expiredTimestamp = parcel.readLong();
        this.maxExpiresIn = parcel.readLong();
        this.otnId = parcel.readString();
        this.desc = parcel.readString();
        this.errorCode = parcel.readInt();
        this.stat = OneTimeNumberResponseStat.fromValue(parcel.readString());
    }

    public OneTimeLoginNumber(String str) {
        // A stored text such as "SUCCESS|1234|500|60|abc|ok|0|" splits into exactly seven parts,
        // because split drops the trailing empty piece; anything with fewer parts is treated as
        // JSON.
        String[] parts = str.split("\\|");
        if (parts == null || parts.length < 7) {
            // An empty string returns here with every default in place; the manager passes one
            // when its request throws.
            if (str.length() <= 0) {
                return;
            }
            if (LoginDefine.DEVELOPER_VERSION) {
                NidLog.d(LOG_TAG, "OTN Server response : ".concat(str));
            }
            try {
                JSONObject json = new JSONObject(str);
                try {
                    // An unknown stat text makes fromValue throw IllegalArgumentException, which
                    // this inner catch does not take. The outer catch logs it, and every later
                    // field keeps its default. A non-string value likewise fails a cast with
                    // ClassCastException and stops parsing the same way.
                    this.stat = OneTimeNumberResponseStat.fromValue((String) json.get("stat"));
                } catch (JSONException e) {
                    this.stat = OneTimeNumberResponseStat.FAIL;
                }
                try {
                    this.number = (String) json.get("number");
                } catch (JSONException e) {
                    this.number = "";
                }
                String expiresIn;
                try {
                    expiresIn = (String) json.get("expires_in");
                } catch (JSONException e) {
                    expiresIn = "";
                }
                // When expires_in is absent or not an integer string, the lifetime stays 60
                // seconds. Example: "180" read at second 1000 gives maxExpiresIn 180 and
                // expiredTimestamp 1180.
                long expiresInSeconds = 60;
                try {
                    expiresInSeconds = Integer.parseInt(expiresIn);
                } catch (Exception e) {
                    // falls back to the default lifetime
                }
                this.maxExpiresIn = expiresInSeconds;
                this.expiredTimestamp = (System.currentTimeMillis() / 1000) + expiresInSeconds;
                try {
                    this.otnId = (String) json.get("id");
                } catch (JSONException e) {
                    this.otnId = "";
                }
                try {
                    this.desc = (String) json.get("desc");
                } catch (JSONException e) {
                    this.desc = "";
                }
                try {
                    this.errorCode = json.getInt("code");
                } catch (JSONException e) {
                    // keeps the default error code
                }
            } catch (Exception e) {
                NidLog.w(LOG_TAG, e);
            }
        } else {
            // Unlike the JSON branch, an unknown stat here is not caught and leaves the
            // constructor as an exception.
            this.stat = OneTimeNumberResponseStat.fromValue(parts[0]);
            this.number = parts[1];
            try {
                this.expiredTimestamp = Long.valueOf(parts[2]).longValue();
                this.maxExpiresIn = Long.valueOf(parts[3]).longValue();
                this.errorCode = Integer.valueOf(parts[6]).intValue();
            } catch (Exception e) {
                // Any of the three numbers failing to parse resets all three together, even one
                // already read, and the expiry becomes the current second.
                this.expiredTimestamp = System.currentTimeMillis() / 1000;
                this.maxExpiresIn = 33;
                this.errorCode = -1;
            }
            this.otnId = parts[4];
            this.desc = parts[5];
            return;
        }
        // Reached only by the JSON branch, since the empty and storage cases return earlier.
        if (LoginDefine.DEVELOPER_VERSION) {
            NidLog.d(LOG_TAG, "[dump] " + toString());
        }
    }

    public final int describeContents() {
        return 0;
    }

    public final boolean isValid() {
        long nowSeconds = System.currentTimeMillis() / 1000;
        // Example: SUCCESS with expiredTimestamp 1180 and maxExpiresIn 180 is valid through second
        // 1180 and invalid from 1181 on; any other stat or a non-positive lifetime is invalid at
        // once.
        return this.stat == OneTimeNumberResponseStat.SUCCESS && nowSeconds <= this.expiredTimestamp && this.maxExpiresIn > 0;
    }

    public final String toStorageString() {
        // Fields follow the order the storage branch reads them, so no field may contain a pipe.
        // stat.name() equals the stat's text for every constant, which lets fromValue read it
        // back.
        return this.stat.name() + "|" + this.number + "|" + this.expiredTimestamp + "|" + this.maxExpiresIn + "|" + this.otnId + "|" + this.desc + "|" + this.errorCode + "|";
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("stat:");
        sb.append(this.stat.name());
        sb.append(",num:");
        sb.append(this.number);
        sb.append(",expiredtimestamp:");
        sb.append(this.expiredTimestamp);
        sb.append(",max_expires_in:");
        sb.append(this.maxExpiresIn);
        sb.append(",id:");
        sb.append(this.otnId);
        sb.append(",desc:");
        sb.append(this.desc);
        sb.append(",errorCode:");
        sb.append(this.errorCode);
        return sb.toString();
    }

    public final void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.number);
        parcel.writeLong(this.expiredTimestamp);
        parcel.writeLong(this.maxExpiresIn);
        parcel.writeString(this.otnId);
        parcel.writeString(this.desc);
        parcel.writeInt(this.errorCode);
        parcel.writeString(this.stat.value);
    }
}
