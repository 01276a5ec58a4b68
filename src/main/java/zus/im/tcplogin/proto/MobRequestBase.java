/*
 * Wire protobuf message holding three strings sent as tags 1 to 3: a language code, a network type
 * and an IP. It is built either directly or through Builder, whose setters return the builder for
 * chaining and whose build hands it to the private constructor and setBuilder. CoCoRpcBaseRequest
 * embeds it as its first field.
 */
package zus.im.tcplogin.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class MobRequestBase extends Message {
	private static final long serialVersionUID = 0L;

	public static final String DEFAULT_LANGUAGECODE = "";
	public static final String DEFAULT_NETTYPE = "";
	public static final String DEFAULT_REALIP = "";

	/**
	 * 语言代码
	 */
	@ProtoField(tag = 1, type = Datatype.STRING)
	public final String languagecode;

	/**
	 * 网络类型
	 */
	@ProtoField(tag = 2, type = Datatype.STRING)
	public final String nettype;

	/**
	 * 用户其实IP
	 */
	@ProtoField(tag = 3, type = Datatype.STRING)
	public final String realip;

	public MobRequestBase(String languagecode, String nettype, String realip) {
		this.languagecode = languagecode;
		this.nettype = nettype;
		this.realip = realip;
	}

	private MobRequestBase(Builder builder) {
		this(builder.languagecode, builder.nettype, builder.realip);
		setBuilder(builder);
	}

	@Override
	public boolean equals(Object o) {
		if (o == this)
			return true;
		if (!(o instanceof MobRequestBase))
			return false;
		MobRequestBase o2 = (MobRequestBase) o;
		// All three fields must match for two messages to be equal.
		return equals(languagecode, o2.languagecode)
				&& equals(nettype, o2.nettype) && equals(realip, o2.realip);
	}

	@Override
	public int hashCode() {
		// Combines field hashes with multiplier 37, nulls counting as 0; with only realip set to a
		// string of hash h the result is (0×37+0)×37+h = h. The hash is cached as in
		// CoCoRpcBaseRequest, so a result of 0 is recomputed on each call.
		int result = hashCode;
		if (result == 0) {
			result = languagecode != null ? languagecode.hashCode() : 0;
			result = result * 37 + (nettype != null ? nettype.hashCode() : 0);
			result = result * 37 + (realip != null ? realip.hashCode() : 0);
			hashCode = result;
		}
		return result;
	}

	public static final class Builder extends Message.Builder<MobRequestBase> {

		/**
		 * 语言代码
		 */
		public String languagecode;

		/**
		 * 网络类型
		 */
		public String nettype;

		/**
		 * 用户其实IP
		 */
		public String realip;

		public Builder() {
		}

		public Builder(MobRequestBase message) {
			super(message);
			if (message == null)
				return;
			languagecode = message.languagecode;
			nettype = message.nettype;
			realip = message.realip;
		}

		public Builder languagecode(String languagecode) {
			this.languagecode = languagecode;
			return this;
		}

		public Builder nettype(String nettype) {
			this.nettype = nettype;
			return this;
		}

		public Builder realip(String realip) {
			this.realip = realip;
			return this;
		}

		@Override
		public MobRequestBase build() {
			return new MobRequestBase(this);
		}
	}

}
