/*
 * Holds one banner entry as a Parcelable value that can travel in Intents, built from either of
 * two protobuf banner messages. The static factories copy protobuf fields into a fresh instance,
 * the list variants map whole lists, and the Parcel constructor and writeToParcel move the same
 * seven fields in the same order.
 */
package com.braranor.pixy.biz.service.misc;

import android.os.Parcel;
import android.os.Parcelable;

import com.braranor.pixy.app.misc.proto.BannerPB;
import com.braranor.pixy.app.video.proto.BannerNewPB;

import java.util.ArrayList;
import java.util.List;

public class BannerItem implements Parcelable {

	public long bannerId;
	public String picUrl; // banner图片地址
	public String linkUrl; // banner链接地址
	public String shareText; // 广告分享文字
	/**
	 * Stays -1 unless a BannerNewPB carries a type; fromBannerPB never sets it.
	 */
	public int type = -1;
	public String channelId;
	public long videoId;

	public BannerItem() {
	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them; changing one side without the
	 * other shifts every later field.
	 */
	protected BannerItem(Parcel in) {
		bannerId = in.readLong();
		picUrl = in.readString();
		linkUrl = in.readString();
		shareText = in.readString();
		type = in.readInt();
		channelId = in.readString();
		videoId = in.readLong();
	}

	public static BannerItem fromBannerPB(BannerPB pb) {
		BannerItem bannerItem = new BannerItem();
		bannerItem.bannerId = pb.id;
		bannerItem.picUrl = pb.pic_url;
		bannerItem.linkUrl = pb.link_url;
		bannerItem.shareText = pb.share_text;
		return bannerItem;
	}

	/**
	 * Nullable boxed fields are copied only when present, so a missing banner_id or vid leaves 0
	 * and a missing type leaves -1 instead of failing on unboxing.
	 */
	public static BannerItem fromBannerNewPB(BannerNewPB pb) {
		BannerItem bannerItem = new BannerItem();
		if (pb.banner_id != null) {
			bannerItem.bannerId = pb.banner_id;
		}
		bannerItem.picUrl = pb.pic_url;
		bannerItem.linkUrl = pb.link_url;
		if (pb.type != null) {
			bannerItem.type = pb.type;
		}
		bannerItem.channelId = pb.channel_id;
		if(pb.vid != null) {
			bannerItem.videoId = pb.vid;
		}
		return bannerItem;
	}

	/**
	 * Returns an empty list, never null, for a null input; each element maps one to one, so the
	 * result size equals the input size.
	 */
	public static ArrayList<BannerItem> fromBannerPBList(List<BannerPB> callees) {
		ArrayList<BannerItem> list = new ArrayList<>();
		if (callees == null) {
			return list;
		}
		for (BannerPB callee : callees) {
			BannerItem bannerItem = fromBannerPB(callee);
			list.add(bannerItem);
		}
		return list;
	}

	public static ArrayList<BannerItem> fromBannerNewPBList(List<BannerNewPB> callees){
		ArrayList<BannerItem> list = new ArrayList<>();
		if (callees == null) {
			return list;
		}
		for (BannerNewPB callee : callees) {
			BannerItem bannerItem = fromBannerNewPB(callee);
			list.add(bannerItem);
		}
		return list;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(bannerId);
		dest.writeString(picUrl);
		dest.writeString(linkUrl);
		dest.writeString(shareText);
		dest.writeInt(type);
		dest.writeString(channelId);
		dest.writeLong(videoId);
	}

	public static final Creator<BannerItem> CREATOR = new Creator<BannerItem>() {
		@Override
		public BannerItem createFromParcel(Parcel in) {
			return new BannerItem(in);
		}

		@Override
		public BannerItem[] newArray(int size) {
			return new BannerItem[size];
		}
	};
}
