/*
 * Carries one recording's five text fields and moves them between activities through a Parcel.
 * writeToParcel writes date, time, name, bgImg and url in that order. The protected constructor
 * reads them back in the same order, and CREATOR builds the instances for the platform.
 */
package com.rennolix.wanchuan.iptv3.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A recording of a channel from GetRecProgram: date "yyyy-MM-dd", time, name, and the picture
 * and media paths on the timeshift server. Parcelable, as the list goes to RecPlayerActivity.
 */
public class RecordType implements Parcelable {
    private String date;
    private String time;
    private String name;
    private String bgImg;
    private String url;

    /**
     * Reads must follow the exact write order in writeToParcel; swapping two lines would put one
     * field's text into another.
     */
    protected RecordType(Parcel in) {
        date = in.readString();
        time = in.readString();
        name = in.readString();
        bgImg = in.readString();
        url = in.readString();
    }

    public static final Creator<RecordType> CREATOR = new Creator<RecordType>() {
        @Override
        public RecordType createFromParcel(Parcel in) {
            return new RecordType(in);
        }

        @Override
        public RecordType[] newArray(int size) {
            return new RecordType[size];
        }
    };

    public String getDate() {
        return date;
    }

    public String getTime() {
        return time;
    }

    public String getName() {
        return name;
    }

    public String getBgImg() {
        return bgImg;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(date);
        dest.writeString(time);
        dest.writeString(name);
        dest.writeString(bgImg);
        dest.writeString(url);
    }
}
