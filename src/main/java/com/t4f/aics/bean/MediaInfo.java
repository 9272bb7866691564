/*
 * Holds one media entry: a unique id, a url and whether it is a video. It can be passed both as a
 * Parcelable and as a Serializable.
 */
package com.t4f.aics.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * A picture or a video of a message, as the preview shows it
 */
public class MediaInfo implements Parcelable, Serializable {
    private String uniqueId;
    private String url;
    private boolean video;

    public MediaInfo() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them: uniqueId, url, then the video flag
     * as a byte. The two methods must change together.
     */
    protected MediaInfo(Parcel in) {
        uniqueId = in.readString();
        url = in.readString();
        // Any non-zero byte reads as true, while writeToParcel writes only 1 or 0.
        video = in.readByte() != 0;
    }

    /**
     * Android looks up this public static CREATOR field by name to rebuild a MediaInfo from a
     * Parcel, so it must keep that name.
     */
    public static final Creator<MediaInfo> CREATOR = new Creator<MediaInfo>() {
        @Override
        public MediaInfo createFromParcel(Parcel in) {
            return new MediaInfo(in);
        }

        @Override
        public MediaInfo[] newArray(int size) {
            return new MediaInfo[size];
        }
    };

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isVideo() {
        return video;
    }

    public void setVideo(boolean video) {
        this.video = video;
    }

    @Override
    public int describeContents() {
        // 0, because the contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uniqueId);
        dest.writeString(url);
        dest.writeByte((byte) (video ? 1 : 0));
    }
}
