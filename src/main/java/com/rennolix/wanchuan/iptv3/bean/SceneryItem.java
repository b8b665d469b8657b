/*
 * Describes a sight as a pair of names, three picture paths and a list of pages. Only the nested
 * pages implement Parcelable. Each page writes imagePath, description and description_1 to the
 * Parcel and reads them back in that same order.
 */
package com.rennolix.wanchuan.iptv3.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A sight from GetScenery: names, its picture (imagePath, and imagePath3 and imagePath4 for the
 * style-three and style-four tiles) and its pages.
 */
public class SceneryItem {
    private String name;
    private String nameEn;
    private String imagePath;
    private String imagePath3;
    private String imagePath4;
    /**
     * items has no initializer, so it is null until set.
     */
    private List<ItemsBean> items;

    public String getName() {
        return name;
    }

    public String getNameEn() {
        return nameEn;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getImagePath3() {
        return imagePath3;
    }

    public String getImagePath4() {
        return imagePath4;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    /**
     * One page of a sight: picture and text (description_1 is the English one). Parcelable, as
     * the pages go to SceneryDetailActivity.
     */
    public static class ItemsBean implements Parcelable {
        private String imagePath;
        private String description;
        private String description_1;

        /**
         * Reads the three strings in the exact order writeToParcel writes them, so a change to one
         * method must be made to the other.
         */
        protected ItemsBean(Parcel in) {
            imagePath = in.readString();
            description = in.readString();
            description_1 = in.readString();
        }

        /**
         * CREATOR is the public static field the platform looks up to rebuild pages from a Parcel,
         * including whole arrays through newArray.
         */
        public static final Creator<ItemsBean> CREATOR = new Creator<ItemsBean>() {
            @Override
            public ItemsBean createFromParcel(Parcel in) {
                return new ItemsBean(in);
            }

            @Override
            public ItemsBean[] newArray(int size) {
                return new ItemsBean[size];
            }
        };

        public String getImagePath() {
            return imagePath;
        }

        public String getDescription() {
            return description;
        }

        public String getDescription_1() {
            return description_1;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Parcel writes a null string as null, and readString returns it as null, so an absent
            // description survives the trip.
            dest.writeString(imagePath);
            dest.writeString(description);
            dest.writeString(description_1);
        }
    }
}
