package com.braranor.somasdk;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The token the Soma app hands back after a login: the user's open id in this app and the token
 * that proves it. The current token is kept for the process.
 */
public final class AccessToken implements Parcelable {

    /**
     * Held only in memory for this process; both accessors lock the class, and null means no
     * token.
     */
    private static AccessToken currentAccessToken;

    private final String open_id;
    private final String token;

    public AccessToken(String openId, String token) {
        this.open_id = openId;
        this.token = token;
    }

    /**
     * Reads must follow the order writeToParcel writes: open_id, then token.
     */
    private AccessToken(Parcel in) {
        this.open_id = in.readString();
        this.token = in.readString();
    }

    public static synchronized AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    public static synchronized void setCurrentAccessToken(AccessToken accessToken) {
        currentAccessToken = accessToken;
    }

    public String getOpen_id() {
        return open_id;
    }

    public String getToken() {
        return token;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(open_id);
        dest.writeString(token);
    }

    public static final Creator<AccessToken> CREATOR = new Creator<AccessToken>() {
        @Override
        public AccessToken createFromParcel(Parcel source) {
            return new AccessToken(source);
        }

        @Override
        public AccessToken[] newArray(int size) {
            return new AccessToken[size];
        }
    };
}
