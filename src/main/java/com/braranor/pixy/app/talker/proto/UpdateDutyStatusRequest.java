/*
 * Wire protobuf message that reports whether a user is on duty. uid and onDuty are REQUIRED, while
 * base request info and onDutyTime are optional. The Builder collects the fields and build()
 * checks only the two required ones, so a message without onDutyTime still builds. The public
 * constructor skips that check. Equality compares all four fields, and the hash is cached after
 * first use.
 */
package com.braranor.pixy.app.talker.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

public final class UpdateDutyStatusRequest extends Message {

	private static final long serialVersionUID = 0L;
	public static final Long DEFAULT_UID = Long.valueOf(0L);
	/**
	 * Neither constructor applies these defaults, so an unset onDuty or onDutyTime stays null in
	 * the message.
	 */
	public static final Boolean DEFAULT_ONDUTY = Boolean.valueOf(false);
	public static final Long DEFAULT_ONDUTYTIME = Long.valueOf(0L);

	/** base info */
	@ProtoField(tag = 1)
	public final MobRequestBase baseinfo;

	/** 用户uid */
	@ProtoField(tag = 2, type = Message.Datatype.UINT64, label = Message.Label.REQUIRED)
	public final Long uid;

	@ProtoField(tag = 3, type = Message.Datatype.BOOL, label = Message.Label.REQUIRED)
	public final Boolean onDuty;

	/**
	 * Having no label makes this field optional, so null means no time was sent. The uint64 lands
	 * in a signed Long, so values past Long.MAX_VALUE read as negative.
	 */
	@ProtoField(tag = 4, type = Message.Datatype.UINT64)
	public final Long onDutyTime;

	private UpdateDutyStatusRequest(Builder builder) {
		this(builder.baseinfo, builder.uid, builder.onDuty, builder.onDutyTime);
		setBuilder(builder);
	}

	public UpdateDutyStatusRequest(MobRequestBase baseinfo, Long uid, Boolean onDuty, Long onDutyTime) {
		this.baseinfo = baseinfo;
		this.uid = uid;
		this.onDuty = onDuty;
		this.onDutyTime = onDutyTime;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this) return true;
		if (!(obj instanceof UpdateDutyStatusRequest)) return false;
		UpdateDutyStatusRequest o = (UpdateDutyStatusRequest) obj;
		return equals(baseinfo, o.baseinfo) && equals(uid, o.uid) && equals(onDuty, o.onDuty)
				&& equals(onDutyTime, o.onDutyTime);
	}

	@Override
	public int hashCode() {
		int result = hashCode;
		if (result == 0) {
			result = baseinfo != null ? baseinfo.hashCode() : 0;
			result = result * 37 + (uid != null ? uid.hashCode() : 0);
			// Boolean.hashCode gives 1231 for true and 1237 for false. Example: baseinfo null, uid
			// 1, onDuty true and onDutyTime null give 0, then 1, then 1*37+1231=1268, then
			// 1268*37+0=46916.
			result = result * 37 + (onDuty != null ? onDuty.hashCode() : 0);
			result = result * 37 + (onDutyTime != null ? onDutyTime.hashCode() : 0);
			hashCode = result;
		}
		return result;
	}

	public static final class Builder extends Message.Builder<UpdateDutyStatusRequest> {

		/** base info */
		public MobRequestBase baseinfo;

		/** 用户uid */
		public Long uid;

		public Boolean onDuty;

		public Long onDutyTime;

		public Builder() {
		}

		public Builder(UpdateDutyStatusRequest message) {
			super(message);
			if (message == null) return;
			this.baseinfo = message.baseinfo;
			this.uid = message.uid;
			this.onDuty = message.onDuty;
			this.onDutyTime = message.onDutyTime;
		}

		/** base info */
		public Builder baseinfo(MobRequestBase baseinfo) {
			this.baseinfo = baseinfo;
			return this;
		}

		@Override
		public UpdateDutyStatusRequest build() {
			// Fails when uid or onDuty is null, while baseinfo and onDutyTime may stay unset.
			checkRequiredFields();
			return new UpdateDutyStatusRequest(this);
		}

		public Builder onDuty(Boolean onDuty) {
			this.onDuty = onDuty;
			return this;
		}

		public Builder onDutyTime(Long onDutyTime) {
			this.onDutyTime = onDutyTime;
			return this;
		}

		/** 用户uid */
		public Builder uid(Long uid) {
			this.uid = uid;
			return this;
		}
	}
}
