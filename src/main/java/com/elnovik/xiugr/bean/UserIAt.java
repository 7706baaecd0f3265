/*
 * Holds the id and nickname of one mentioned user and can be passed through a Parcel. The two
 * static helpers join a list of these users into a display string and an id string, and both
 * return an empty string for a null or empty list.
 */
package com.elnovik.xiugr.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Description: @用户一显示的信息
 */

public class UserIAt implements Parcelable {
    private String userId;
    private String nickname;

    public UserIAt(String userId, String nickname) {
        this.userId = userId;
        this.nickname = nickname;
    }

    /**
     * Appends each nickname followed by "、" and then drops the last character, so nicknames A and
     * B build "A、B、" and return "A、B".
     */
    public static final String getText4Display(List<UserIAt> userIAts) {
        StringBuilder stringBuilder = new StringBuilder("");
        if (userIAts != null && userIAts.size() > 0) {
            for (UserIAt userIAt : userIAts) {
                stringBuilder.append(userIAt.getNickname()).append("、");
            }
        }

        return stringBuilder.length() > 1 ? stringBuilder.substring(0, stringBuilder.length() - 1) : "";
    }

    /**
     * Adds a comma only before items that are not last, so ids 7 and 9 give "7,9" with nothing to
     * trim.
     */
    public static final String getUserIds(List<UserIAt> userIAts) {
        StringBuilder stringBuilder = new StringBuilder("");
        if (userIAts != null && userIAts.size() > 0) {
            for (int i = 0; i < userIAts.size(); i++) {
                stringBuilder.append(userIAts.get(i).getUserId());
                if (i < userIAts.size() - 1) stringBuilder.append(",");
            }
        }
        return stringBuilder.toString();
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor: userId first, then
        // nickname.
        dest.writeString(this.userId);
        dest.writeString(this.nickname);
    }

    protected UserIAt(Parcel in) {
        this.userId = in.readString();
        this.nickname = in.readString();
    }

    public static final Parcelable.Creator<UserIAt> CREATOR = new Parcelable.Creator<UserIAt>() {
        @Override
        public UserIAt createFromParcel(Parcel source) {
            return new UserIAt(source);
        }

        @Override
        public UserIAt[] newArray(int size) {
            return new UserIAt[size];
        }
    };

    public String getNickname() {
        return nickname;
    }

    public String getUserId() {
        return userId;
    }
}
