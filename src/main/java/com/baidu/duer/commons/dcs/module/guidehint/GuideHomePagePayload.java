/*
 * Holds a home page guide, a token plus a list of GuideResource items, and moves it across Android
 * parcels. writeToParcel and the Parcel constructor must keep the same field order. CREATOR is
 * what Android uses to rebuild instances from a parcel.
 */
package com.baidu.duer.commons.dcs.module.guidehint;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.duer.dcs.util.message.Payload;

import java.util.List;

/**
 * home page
 */

public class GuideHomePagePayload extends Payload implements Parcelable {
    private String token;

    public List<GuideResource> getGuideItems() {
        return guideItems;
    }

    public void setGuideItems(List<GuideResource> guideItems) {
        this.guideItems = guideItems;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    private List<GuideResource> guideItems;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // guideItems and token are written in this order and read back in the same order.
        dest.writeList(guideItems);
        dest.writeString(token);
    }

    public GuideHomePagePayload(List<GuideResource> guideItems) {
        this.guideItems = guideItems;
    }

    public GuideHomePagePayload() {

    }

    protected GuideHomePagePayload(Parcel in) {
        // readArrayList needs GuideResource's class loader to recreate the parcelable elements
        // written by writeList; reading token first would misread the stream.
        this.guideItems = in.readArrayList(GuideResource.class.getClassLoader());
        this.token = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static field by name when unparcelling, so it must stay public, static
     * and named CREATOR.
     */
    public static final Creator<GuideHomePagePayload> CREATOR = new Creator<GuideHomePagePayload>() {
        @Override
        public GuideHomePagePayload createFromParcel(Parcel in) {
            return new GuideHomePagePayload(in);
        }

        @Override
        public GuideHomePagePayload[] newArray(int size) {
            return new GuideHomePagePayload[size];
        }
    };
}
