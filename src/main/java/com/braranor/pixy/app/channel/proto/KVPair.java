/*
 * Immutable Wire protobuf message for one string key and one string value, both required. The
 * nested Builder sets them, and its build() refuses to produce a pair with either one missing.
 * equals compares both strings, and hashCode combines them and caches the result in the inherited
 * field.
 */
package com.braranor.pixy.app.channel.proto;

import static com.squareup.wire.Message.Datatype.STRING;
import static com.squareup.wire.Message.Label.REQUIRED;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class KVPair extends Message {

	private static final long serialVersionUID = 0L;

	public static final String DEFAULT_KEY = "";
	public static final String DEFAULT_VAL = "";

	@ProtoField(tag = 1, label = REQUIRED, type = STRING)
	public final String key;

	@ProtoField(tag = 2, label = REQUIRED, type = STRING)
	public final String val;

	/**
	 * Stores the arguments as given, nulls included, with no required-field check.
	 */
	public KVPair(String key, String val) {
		this.key = key;
		this.val = val;
	}

	private KVPair(Builder builder) {
		this(builder.key, builder.val);
		setBuilder(builder);
	}

	@Override
	public boolean equals(Object o) {
		if (o == this)
			return true;
		if (!(o instanceof KVPair))
			return false;
		KVPair other = (KVPair) o;
		return equals(key, other.key) && equals(val, other.val);
	}

	@Override
	public int hashCode() {
		int result = hashCode;
		if (result == 0) {
			// Example: key "a" and val "b" give 97, then 97 * 37 + 98 = 3687.
			result = key != null ? key.hashCode() : 0;
			result = result * 37 + (val != null ? val.hashCode() : 0);
			hashCode = result;
		}
		return result;
	}

	public static final class Builder extends Message.Builder<KVPair> {

		public String key;
		public String val;

		public Builder() {
		}

		/**
		 * Starts from the given pair's values, or from an empty builder when message is null.
		 */
		public Builder(KVPair message) {
			super(message);
			if (message == null)
				return;
			this.key = message.key;
			this.val = message.val;
		}

		public Builder key(String key) {
			this.key = key;
			return this;
		}

		public Builder val(String val) {
			this.val = val;
			return this;
		}

		@Override
		public KVPair build() {
			// Throws if key or val is null; an empty string passes because only null counts as
			// unset.
			checkRequiredFields();
			return new KVPair(this);
		}
	}

}
