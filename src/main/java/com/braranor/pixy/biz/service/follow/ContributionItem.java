package com.braranor.pixy.biz.service.follow;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One row of a user list (followers, following, blocked users, channel admins, payer ranking):
 * the user's id, and for rankings the stars that user gave. The lists read the id as uid, userId
 * or id and the stars as stars or starSum; the constructors fill all of them.
 */
public class ContributionItem implements Parcelable {

    public long id;
    public long uid;
    public long userId;
    public long stars;
    public long starSum;

    /**
     * Leaves every field 0; a list reading uid, userId or id sees 0 unless all are set.
     */
    public ContributionItem() {
    }

    public ContributionItem(long uid) {
        this.id = uid;
        this.uid = uid;
        this.userId = uid;
    }

    public ContributionItem(long uid, long starSum) {
        this(uid);
        // Both star fields hold the same value, whichever a list reads.
        this.stars = starSum;
        this.starSum = starSum;
    }

    /**
     * Reads in the order writeToParcel writes (id, uid, userId, stars, starSum); change both
     * together.
     */
    protected ContributionItem(Parcel in) {
        id = in.readLong();
        uid = in.readLong();
        userId = in.readLong();
        stars = in.readLong();
        starSum = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeLong(uid);
        dest.writeLong(userId);
        dest.writeLong(stars);
        dest.writeLong(starSum);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ContributionItem> CREATOR = new Creator<ContributionItem>() {
        @Override
        public ContributionItem createFromParcel(Parcel in) {
            return new ContributionItem(in);
        }

        @Override
        public ContributionItem[] newArray(int size) {
            return new ContributionItem[size];
        }
    };
}
