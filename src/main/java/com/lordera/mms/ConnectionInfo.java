/*
 * Parcelable record of a connection's wall-clock start time, elapsed time and network type, passed
 * across processes by IMMService.getConnectionInfo.
 */
package com.lordera.mms;

import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;

public class ConnectionInfo implements Parcelable {
    public ConnectionInfo() {

    }

    /**
     * Expects start as a SystemClock.elapsedRealtime value: with elapsedRealtime now 10000 and
     * start 7000, elapsed is 3000, and a wall clock of 1000000 gives mStartTime 997000.
     */
    public void setStartTime(long start) {
        mElapsedTime = SystemClock.elapsedRealtime() - start;
        mStartTime = System.currentTimeMillis() - mElapsedTime;
    }

    public void setNetType(int type) {
        mNetType = type;
    }

    public long mStartTime;
    public long mElapsedTime;
    /**
     * Stays 0 until setNetType is called.
     */
    public int mNetType = 0;

    public int describeContents() {
        return 0;
    }

    /**
     * Field order must match the Parcel constructor, which reads the same two longs and then the
     * int.
     */
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeLong(mStartTime);
        parcel.writeLong(mElapsedTime);
        parcel.writeInt(mNetType);
    }

    public static final Parcelable.Creator<ConnectionInfo> CREATOR = new Parcelable.Creator<ConnectionInfo>() {
        public ConnectionInfo createFromParcel(Parcel source) {
            return new ConnectionInfo(source);
        }

        public ConnectionInfo[] newArray(int size) {
            return new ConnectionInfo[size];
        }
    };

    protected ConnectionInfo(Parcel parcel) {
        mStartTime = parcel.readLong();
        mElapsedTime = parcel.readLong();
        mNetType = parcel.readInt();
    }

    @Override
    public String toString() {
        return "ConnectionInfo{" +
                "mStartTime=" + mStartTime +
                ", mElapsedTime=" + mElapsedTime +
                ", mNetType='" + mNetType + '\'' +
                '}';
    }
}
