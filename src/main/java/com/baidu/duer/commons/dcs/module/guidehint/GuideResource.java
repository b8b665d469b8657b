/*
 * Describes one guide entry with a priority, a title and a list of query strings. The entry is
 * parcelable for transfer and comparable by priority, so lists of entries can be sorted. The
 * Parcel constructor reads the fields in the same order that writeToParcel writes them.
 */
package com.baidu.duer.commons.dcs.module.guidehint;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * home page item
 */

public class GuideResource implements Parcelable, Comparable<GuideResource> {
    private long priority;
    private String title;
    private List<String> querys;

    public long getPriority() {
        return priority;
    }

    /**
     * Takes an int and widens it into the long field, so values set here are limited to int range
     * while the constructor accepts any long.
     */
    public void setPriority(int priority) {
        this.priority = priority;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<String> getQuerys() {
        return querys;
    }

    public void setQuerys(List<String> querys) {
        this.querys = querys;
    }

    public GuideResource(long priority, String title, List<String> querys) {
        this.priority = priority;
        this.title = title;
        this.querys = querys;
    }

    public GuideResource() {

    }

    protected GuideResource(Parcel in) {
        priority = in.readLong();
        title = in.readString();
        // createStringArrayList pairs with writeStringList below; a null list written there reads
        // back as null.
        querys = in.createStringArrayList();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(priority);
        dest.writeString(title);
        dest.writeStringList(querys);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public int compareTo(GuideResource o) {
        // Orders ascending by priority: priorities 3 and 5 give 3 - 5 = -2, so the first entry
        // sorts before the second, and equal priorities give 0.
        return (int) (this.priority - o.getPriority());
    }

    public static final Creator<GuideResource> CREATOR = new Creator<GuideResource>() {
        @Override
        public GuideResource createFromParcel(Parcel in) {
            return new GuideResource(in);
        }

        @Override
        public GuideResource[] newArray(int size) {
            return new GuideResource[size];
        }
    };
}
