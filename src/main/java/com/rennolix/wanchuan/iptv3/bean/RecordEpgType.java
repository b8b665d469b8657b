package com.rennolix.wanchuan.iptv3.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * One day of a channel's recordings from GetRecProgram or GetEpgRecProgram (the EPG form):
 * the date and the programmes recorded on it.
 */
public class RecordEpgType {
    private String date;
    private List<DataBean> data;

    public String getDate() {
        return date;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * A recorded programme: title, start time text, picture and media url. Parcelable, as the
     * day's list goes to RecEpgPrgPlayerActivity.
     */
    public static class DataBean implements Parcelable {
        private String title;
        private String start;
        private String bgImg;
        private String url;

        protected DataBean(Parcel in) {
            title = in.readString();
            start = in.readString();
            bgImg = in.readString();
            url = in.readString();
        }

        public static final Creator<DataBean> CREATOR = new Creator<DataBean>() {
            @Override
            public DataBean createFromParcel(Parcel in) {
                return new DataBean(in);
            }

            @Override
            public DataBean[] newArray(int size) {
                return new DataBean[size];
            }
        };

        public String getTitle() {
            return title;
        }

        public String getStart() {
            return start;
        }

        public String getBgImg() {
            return bgImg;
        }

        public String getUrl() {
            return url;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(title);
            dest.writeString(start);
            dest.writeString(bgImg);
            dest.writeString(url);
        }
    }
}
