/*
 * Launch arguments for the web screen, made Parcelable so they can travel in an Intent extra.
 */
package com.lanbevo.waplink.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 打开WapLinkMainActivity的参数
 */
public class WaplinkEnterModel implements Parcelable {

    public String url;
    public String homeUrl;
    public String actionUrl;
    public String shareData;
    public String finishUrl;
    public String[] warnUrls;
    public String[] goHomeUrls;

    public WaplinkEnterModel() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding a field means adding it
     * at the same position in both.
     */
    protected WaplinkEnterModel(Parcel in) {
        url = in.readString();
        homeUrl = in.readString();
        actionUrl = in.readString();
        shareData = in.readString();
        finishUrl = in.readString();
        warnUrls = in.createStringArray();
        goHomeUrls = in.createStringArray();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(homeUrl);
        dest.writeString(actionUrl);
        dest.writeString(shareData);
        dest.writeString(finishUrl);
        // Null arrays survive the round trip, as createStringArray returns null for them.
        dest.writeStringArray(warnUrls);
        dest.writeStringArray(goHomeUrls);
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    /**
     * Android rebuilds instances through this field by name.
     */
    public static final Creator<WaplinkEnterModel> CREATOR = new Creator<WaplinkEnterModel>() {
        @Override
        public WaplinkEnterModel createFromParcel(Parcel in) {
            return new WaplinkEnterModel(in);
        }

        @Override
        public WaplinkEnterModel[] newArray(int size) {
            return new WaplinkEnterModel[size];
        }
    };
}
