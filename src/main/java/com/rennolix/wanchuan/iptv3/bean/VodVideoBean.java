package com.rennolix.wanchuan.iptv3.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One episode of a film from GetVodUrl: its number and the file name of its video under the
 * server's VOD path. Parcelable, as the episode list goes to the players in an Intent.
 */
public class VodVideoBean implements Parcelable {
    private int id;
    private int number;
    private String videoName;

    protected VodVideoBean(Parcel in) {
        id = in.readInt();
        number = in.readInt();
        videoName = in.readString();
    }

    public static final Creator<VodVideoBean> CREATOR = new Creator<VodVideoBean>() {
        @Override
        public VodVideoBean createFromParcel(Parcel in) {
            return new VodVideoBean(in);
        }

        @Override
        public VodVideoBean[] newArray(int size) {
            return new VodVideoBean[size];
        }
    };

    public int getId() {
        return id;
    }

    public int getNumber() {
        return number;
    }

    public String getVideoName() {
        return videoName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(number);
        dest.writeString(videoName);
    }
}
