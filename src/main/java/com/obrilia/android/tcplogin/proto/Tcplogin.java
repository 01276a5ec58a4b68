/*
 * Encodes and decodes the login-layer messages with protobuf-java's CodedInputStream and
 * CodedOutputStream through one shared engine in Message. Each message class owns a static KINDS
 * table whose index is the field number and whose entry is the value kind, and passes that table
 * to both read and the Message constructor. A message is built by a per-class Builder whose typed
 * setters call put with a field number, and build copies the collected slots into a new message. A
 * message is parsed by parseFrom, which fills a fresh slot array through read. A null slot means
 * unset, so has, the getters, getSerializedSize and toByteArray all test for null, and every
 * getter, setter and KINDS entry for a field must use the same field number.
 */
package com.obrilia.android.tcplogin.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.WireFormat;

import java.io.IOException;

/**
 * The messages of the TCP login layer (package tcplogin, proto2, every field optional), in the
 * wire format of protobuf-java: each message keeps its fields by tag number, encodes them in tag
 * order, and skips unknown tags on parse. Unset fields read as 0, false, "" or an empty ByteString.
 */
public final class Tcplogin {
	private Tcplogin() {
	}

	/**
	 * Kind codes stored in the KINDS tables. The value 0 has no constant and marks a field number
	 * with no field, as at index 0. The wire-type test in read relies on STRING and BYTES being
	 * the two highest codes, and every switch treats any code not matched earlier as BYTES.
	 */
	private static final int INT32 = 1;
	private static final int INT64 = 2;
	private static final int BOOL = 3;
	private static final int STRING = 4;
	private static final int BYTES = 5;

	/**
	 * Base of every message. It holds one slot per field number and does parsing, defaulted access
	 * and exact-size serialization for all subclasses.
	 */
	abstract static class Message {
		/**
		 * Static KINDS table of the concrete message, indexed by field number. Entry 0 is a
		 * placeholder because protobuf field numbers start at 1.
		 */
		private final int[] kinds;
		/**
		 * Boxed values parallel to kinds (Integer, Long, Boolean, String or ByteString), null when
		 * unset. No method of Message writes to this array after construction.
		 */
		private final Object[] values;

		Message(int[] kinds, Object[] values) {
			this.kinds = kinds;
			this.values = values;
		}

		/**
		 * Reads tags until readTag returns 0 at end of input, so an empty array gives all-null
		 * slots and every getter returns its default. A field that appears twice keeps its last
		 * value, because each read overwrites the slot.
		 */
		static Object[] read(int[] kinds, byte[] data) throws InvalidProtocolBufferException {
			Object[] values = new Object[kinds.length];
			CodedInputStream in = CodedInputStream.newInstance(data);
			try {
				int tag;
				while((tag = in.readTag()) != 0) {
					int field = WireFormat.getTagFieldNumber(tag);
					// A field number past the table gets kind 0 and is skipped. For example, field
					// 7 sent to MobDevLoginResponse is skipped because that table has four
					// entries.
					int kind = field < kinds.length ? kinds[field] : 0;
					// The low three bits of a tag are the wire type. For example, tag 10 is field
					// 1 with wire type 2 (length-delimited).
					int wireType = tag & 7;
					// Strings and bytes must arrive length-delimited, and ints and bools as
					// varints; a mismatch is skipped rather than misread. So a PreAuthRequest
					// whose field 1 arrives with tag 10 parses with hasDevtype false and
					// getDevtype 0.
					if(kind == 0 || wireType != (kind >= STRING ? WireFormat.WIRETYPE_LENGTH_DELIMITED : WireFormat.WIRETYPE_VARINT)) {
						in.skipField(tag);
						continue;
					}
					// The kind alone picks the decoder. Int32 and int64 use plain varints and not
					// zigzag, matching the writers in toByteArray.
					switch(kind) {
					case INT32: values[field] = Integer.valueOf(in.readInt32()); break;
					case INT64: values[field] = Long.valueOf(in.readInt64()); break;
					case BOOL: values[field] = Boolean.valueOf(in.readBool()); break;
					// readString decodes the length-delimited bytes as UTF-8. readBytes in the
					// default case keeps them as a ByteString.
					case STRING: values[field] = in.readString(); break;
					default: values[field] = in.readBytes(); break;
					}
				}
			} catch(InvalidProtocolBufferException e) {
				// Rethrown unchanged because it is itself an IOException. Otherwise the next catch
				// would replace it with a new exception that keeps only the message.
				throw e;
			} catch(IOException e) {
				// Other I/O failures become InvalidProtocolBufferException, so parseFrom declares
				// a single exception type.
				throw new InvalidProtocolBufferException(e.getMessage());
			}
			// The returned array is new on every call, so the message that receives it holds the
			// only reference.
			return values;
		}

		/**
		 * A set field is never null, because Builder.put rejects null and read stores only
		 * non-null values.
		 */
		boolean has(int field) {
			return this.values[field] != null;
		}

		int getInt(int field) {
			// The cast relies on the field number naming an INT32 slot, which read and the int
			// setters fill only with Integer.
			return has(field) ? ((Integer) this.values[field]).intValue() : 0;
		}

		long getLong(int field) {
			return has(field) ? ((Long) this.values[field]).longValue() : 0L;
		}

		boolean getBool(int field) {
			// Short-circuits, so an unset flag reads false without unboxing the null slot.
			return has(field) && ((Boolean) this.values[field]).booleanValue();
		}

		String getStr(int field) {
			// An unset string reads as "", so getStr cannot tell an unset field from one sent
			// empty; has can.
			return has(field) ? (String) this.values[field] : "";
		}

		ByteString getBytes(int field) {
			return has(field) ? (ByteString) this.values[field] : ByteString.EMPTY;
		}

		/**
		 * Sums tag plus payload for every set field, with no caching, so each call walks all
		 * slots. For example, INT32 field 1 holding 5 costs one tag byte and one varint byte, 2 in
		 * all. A negative int32 is sign-extended to a 10-byte varint, so it costs 11.
		 */
		public int getSerializedSize() {
			int size = 0;
			// Starts at 1 because slot 0 never holds a field.
			for(int field = 1; field < this.kinds.length; field++) {
				Object v = this.values[field];
				if(v == null) continue;
				switch(this.kinds[field]) {
				case INT32: size += CodedOutputStream.computeInt32Size(field, ((Integer) v).intValue()); break;
				case INT64: size += CodedOutputStream.computeInt64Size(field, ((Long) v).longValue()); break;
				case BOOL: size += CodedOutputStream.computeBoolSize(field, ((Boolean) v).booleanValue()); break;
				// A string costs a tag, a varint length and its UTF-8 bytes. For example, "ab" in
				// field 2 takes 1 + 1 + 2 = 4 bytes.
				case STRING: size += CodedOutputStream.computeStringSize(field, (String) v); break;
				default: size += CodedOutputStream.computeBytesSize(field, (ByteString) v); break;
				}
			}
			return size;
		}

		public byte[] toByteArray() {
			// Allocates exactly the computed size. The loop below must visit the same fields with
			// the same kinds, in the same order, as getSerializedSize.
			byte[] data = new byte[getSerializedSize()];
			CodedOutputStream out = CodedOutputStream.newInstance(data);
			try {
				// Writes in ascending field-number order, so encoding the same values always gives
				// the same bytes.
				for(int field = 1; field < this.kinds.length; field++) {
					Object v = this.values[field];
					if(v == null) continue;
					switch(this.kinds[field]) {
					case INT32: out.writeInt32(field, ((Integer) v).intValue()); break;
					case INT64: out.writeInt64(field, ((Long) v).longValue()); break;
					case BOOL: out.writeBool(field, ((Boolean) v).booleanValue()); break;
					case STRING: out.writeString(field, (String) v); break;
					default: out.writeBytes(field, (ByteString) v); break;
					}
				}
				// Throws IllegalStateException if the writes did not fill the array exactly, which
				// catches any drift between the size loop and the write loop.
				out.checkNoSpaceLeft();
			} catch(IOException e) {
				// A CodedOutputStream over a fixed array reports running out of space as an
				// IOException. It is rethrown unchecked so callers need not declare it.
				throw new RuntimeException("Serializing to a byte array threw an IOException (should never happen).", e);
			}
			return data;
		}

		public ByteString toByteString() {
			// Serializes afresh and copies the result on every call.
			return ByteString.copyFrom(toByteArray());
		}

		/**
		 * Collects values before build. The array has one slot per KINDS entry, and each subclass
		 * reads it directly in build.
		 */
		abstract static class Builder {
			final Object[] values;

			Builder(int fields) {
				this.values = new Object[fields];
			}

			/**
			 * Null is rejected so that null keeps meaning unset. A second call for the same field
			 * replaces the earlier value. The builder is returned for chaining, and each typed
			 * setter casts it back to its own subclass.
			 */
			Builder put(int field, Object value) {
				if(value == null) throw new NullPointerException();
				this.values[field] = value;
				return this;
			}
		}
	}

	public static final class MobRpcMessage extends Message {
		/**
		 * Field 1 is the method string, 2 the data bytes, 3 and 4 int32 varints, and 5 the sha
		 * bytes. A message with only method "a" serializes to 3 bytes: tag 10, length 1, then the
		 * character.
		 */
		private static final int[] KINDS = {0, STRING, BYTES, INT32, INT32, BYTES};

		private MobRpcMessage(Object[] values) {
			super(KINDS, values);
		}

		/**
		 * Each call returns an independent builder with every slot null.
		 */
		public static Builder newBuilder() {
			return new Builder();
		}

		public static MobRpcMessage parseFrom(byte[] data) throws InvalidProtocolBufferException {
			// Unknown or mistyped fields in data are dropped by read, so re-serializing the result
			// can give fewer bytes than were parsed.
			return new MobRpcMessage(read(KINDS, data));
		}

		public boolean hasMethod() { return has(1); }
		public String getMethod() { return getStr(1); }
		public boolean hasData() { return has(2); }
		public ByteString getData() { return getBytes(2); }
		public boolean hasSaltid1() { return has(3); }
		public int getSaltid1() { return getInt(3); }
		public boolean hasSaltid2() { return has(4); }
		public int getSaltid2() { return getInt(4); }
		public boolean hasSha() { return has(5); }
		public ByteString getSha() { return getBytes(5); }

		public static final class Builder extends Message.Builder {
			private Builder() {
				super(KINDS.length);
			}

			public Builder setMethod(String value) { return (Builder) put(1, value); }
			public Builder setData(ByteString value) { return (Builder) put(2, value); }
			/**
			 * Boxes the int so the slot holds an Integer, matching the cast in getInt and the
			 * INT32 writer.
			 */
			public Builder setSaltid1(int value) { return (Builder) put(3, Integer.valueOf(value)); }
			public Builder setSaltid2(int value) { return (Builder) put(4, Integer.valueOf(value)); }
			public Builder setSha(ByteString value) { return (Builder) put(5, value); }

			public MobRpcMessage build() {
				// Cloned so that later setter calls on this builder do not change messages already
				// built, and the builder can be reused.
				return new MobRpcMessage(values.clone());
			}
		}
	}

	public static final class QAuthRequest extends Message {
		/**
		 * Nine fields: 1 and 5 are int32, 2 to 4 and 7 are strings, 6 is a bool written as a
		 * one-byte varint, and 8 and 9 are bytes.
		 */
		private static final int[] KINDS = {0, INT32, STRING, STRING, STRING, INT32, BOOL, STRING, BYTES, BYTES};

		private QAuthRequest(Object[] values) {
			super(KINDS, values);
		}

		public static Builder newBuilder() {
			return new Builder();
		}

		public static QAuthRequest parseFrom(byte[] data) throws InvalidProtocolBufferException {
			return new QAuthRequest(read(KINDS, data));
		}

		public boolean hasDevtype() { return has(1); }
		public int getDevtype() { return getInt(1); }
		public boolean hasDevuuid() { return has(2); }
		public String getDevuuid() { return getStr(2); }
		public boolean hasOsver() { return has(3); }
		public String getOsver() { return getStr(3); }
		public boolean hasVersion() { return has(4); }
		public String getVersion() { return getStr(4); }
		public boolean hasRsakeytype() { return has(5); }
		public int getRsakeytype() { return getInt(5); }
		public boolean hasAescbc() { return has(6); }
		/**
		 * Returns false both when the field is unset and when it was sent as false; hasAescbc
		 * tells the two apart.
		 */
		public boolean getAescbc() { return getBool(6); }
		public boolean hasRsamd5() { return has(7); }
		public String getRsamd5() { return getStr(7); }
		public boolean hasWorkkey() { return has(8); }
		public ByteString getWorkkey() { return getBytes(8); }
		public boolean hasReqparam() { return has(9); }
		public ByteString getReqparam() { return getBytes(9); }

		public static final class Builder extends Message.Builder {
			private Builder() {
				super(KINDS.length);
			}

			public Builder setDevtype(int value) { return (Builder) put(1, Integer.valueOf(value)); }
			public Builder setDevuuid(String value) { return (Builder) put(2, value); }
			public Builder setOsver(String value) { return (Builder) put(3, value); }
			public Builder setVersion(String value) { return (Builder) put(4, value); }
			public Builder setRsakeytype(int value) { return (Builder) put(5, Integer.valueOf(value)); }
			/**
			 * A bool set to false is still written, as tag 48 followed by a 0 byte, because only
			 * null slots are omitted.
			 */
			public Builder setAescbc(boolean value) { return (Builder) put(6, Boolean.valueOf(value)); }
			public Builder setRsamd5(String value) { return (Builder) put(7, value); }
			public Builder setWorkkey(ByteString value) { return (Builder) put(8, value); }
			public Builder setReqparam(ByteString value) { return (Builder) put(9, value); }

			public QAuthRequest build() {
				return new QAuthRequest(values.clone());
			}
		}
	}

	public static final class MobUserLoginRequest extends Message {
		/**
		 * Ten fields: 8 is the only int64, 10 the only bytes field, 3 and 5 are int32, and the
		 * rest are strings.
		 */
		private static final int[] KINDS = {0, STRING, STRING, INT32, STRING, INT32, STRING, STRING, INT64, STRING, BYTES};

		private MobUserLoginRequest(Object[] values) {
			super(KINDS, values);
		}

		public static Builder newBuilder() {
			return new Builder();
		}

		public static MobUserLoginRequest parseFrom(byte[] data) throws InvalidProtocolBufferException {
			return new MobUserLoginRequest(read(KINDS, data));
		}

		public boolean hasAccount() { return has(1); }
		public String getAccount() { return getStr(1); }
		public boolean hasPasswd() { return has(2); }
		public String getPasswd() { return getStr(2); }
		public boolean hasPwtype() { return has(3); }
		public int getPwtype() { return getInt(3); }
		public boolean hasDevuuid() { return has(4); }
		public String getDevuuid() { return getStr(4); }
		public boolean hasAppid() { return has(5); }
		public int getAppid() { return getInt(5); }
		public boolean hasSite() { return has(6); }
		public String getSite() { return getStr(6); }
		public boolean hasEncrykey() { return has(7); }
		public String getEncrykey() { return getStr(7); }
		public boolean hasSrvsaltid() { return has(8); }
		public long getSrvsaltid() { return getLong(8); }
		public boolean hasAuthcode() { return has(9); }
		public String getAuthcode() { return getStr(9); }
		public boolean hasExtradata() { return has(10); }
		public ByteString getExtradata() { return getBytes(10); }

		public static final class Builder extends Message.Builder {
			private Builder() {
				super(KINDS.length);
			}

			public Builder setAccount(String value) { return (Builder) put(1, value); }
			public Builder setPasswd(String value) { return (Builder) put(2, value); }
			public Builder setPwtype(int value) { return (Builder) put(3, Integer.valueOf(value)); }
			public Builder setDevuuid(String value) { return (Builder) put(4, value); }
			public Builder setAppid(int value) { return (Builder) put(5, Integer.valueOf(value)); }
			public Builder setSite(String value) { return (Builder) put(6, value); }
			public Builder setEncrykey(String value) { return (Builder) put(7, value); }
			/**
			 * Boxed as Long so that getLong's cast and the INT64 writer agree.
			 */
			public Builder setSrvsaltid(long value) { return (Builder) put(8, Long.valueOf(value)); }
			public Builder setAuthcode(String value) { return (Builder) put(9, value); }
			public Builder setExtradata(ByteString value) { return (Builder) put(10, value); }

			public MobUserLoginRequest build() {
				return new MobUserLoginRequest(values.clone());
			}
		}
	}

	public static final class MobUserLoginPreRequest extends Message {
		/**
		 * Two length-delimited bytes fields. With both unset the encoding is empty, and
		 * toByteArray returns a zero-length array.
		 */
		private static final int[] KINDS = {0, BYTES, BYTES};

		private MobUserLoginPreRequest(Object[] values) {
			super(KINDS, values);
		}

		public static Builder newBuilder() {
			return new Builder();
		}

		public static MobUserLoginPreRequest parseFrom(byte[] data) throws InvalidProtocolBufferException {
			return new MobUserLoginPreRequest(read(KINDS, data));
		}

		public boolean hasWorkkey() { return has(1); }
		public ByteString getWorkkey() { return getBytes(1); }
		public boolean hasReqparam() { return has(2); }
		public ByteString getReqparam() { return getBytes(2); }

		public static final class Builder extends Message.Builder {
			private Builder() {
				super(KINDS.length);
			}

			public Builder setWorkkey(ByteString value) { return (Builder) put(1, value); }
			public Builder setReqparam(ByteString value) { return (Builder) put(2, value); }

			public MobUserLoginPreRequest build() {
				return new MobUserLoginPreRequest(values.clone());
			}
		}
	}

	public static final class MobUserLoginResponse extends Message {
		/**
		 * Eighteen fields. Fields 16 to 18 need two-byte tags, since (16 << 3) | 2 = 130 does not
		 * fit in one varint byte. For example, 3 bytes of extradata in field 18 cost 2 + 1 + 3 = 6
		 * bytes, where a field from 1 to 15 would cost 5.
		 */
		private static final int[] KINDS = {0, INT32, STRING, STRING, INT64, STRING, STRING, STRING, STRING, STRING, STRING, STRING, BOOL, BYTES, BYTES, STRING, STRING, STRING, BYTES};

		private MobUserLoginResponse(Object[] values) {
			super(KINDS, values);
		}

		public static Builder newBuilder() {
			return new Builder();
		}

		/**
		 * Fields this table does not list are dropped during parsing rather than kept as unknown
		 * fields.
		 */
		public static MobUserLoginResponse parseFrom(byte[] data) throws InvalidProtocolBufferException {
			return new MobUserLoginResponse(read(KINDS, data));
		}

		public boolean hasRet() { return has(1); }
		public int getRet() { return getInt(1); }
		public boolean hasErrstr() { return has(2); }
		public String getErrstr() { return getStr(2); }
		public boolean hasUserid() { return has(3); }
		public String getUserid() { return getStr(3); }
		public boolean hasSrvtime() { return has(4); }
		public long getSrvtime() { return getLong(4); }
		public boolean hasClientip() { return has(5); }
		public String getClientip() { return getStr(5); }
		public boolean hasAccesssrvip() { return has(6); }
		public String getAccesssrvip() { return getStr(6); }
		public boolean hasFankuiurl() { return has(7); }
		public String getFankuiurl() { return getStr(7); }
		public boolean hasNewestver() { return has(8); }
		public String getNewestver() { return getStr(8); }
		public boolean hasNewestverdesc() { return has(9); }
		public String getNewestverdesc() { return getStr(9); }
		public boolean hasNewestverurl() { return has(10); }
		public String getNewestverurl() { return getStr(10); }
		public boolean hasNickname() { return has(11); }
		public String getNickname() { return getStr(11); }
		public boolean hasNeedsyncmsg() { return has(12); }
		public boolean getNeedsyncmsg() { return getBool(12); }
		public boolean hasWorkkey() { return has(13); }
		public ByteString getWorkkey() { return getBytes(13); }
		public boolean hasRsapubkey() { return has(14); }
		public ByteString getRsapubkey() { return getBytes(14); }
		public boolean hasLogintoken() { return has(15); }
		public String getLogintoken() { return getStr(15); }
		public boolean hasMobileno() { return has(16); }
		public String getMobileno() { return getStr(16); }
		public boolean hasAuthurl() { return has(17); }
		public String getAuthurl() { return getStr(17); }
		public boolean hasExtradata() { return has(18); }
		public ByteString getExtradata() { return getBytes(18); }

		public static final class Builder extends Message.Builder {
			private Builder() {
				super(KINDS.length);
			}

			public Builder setRet(int value) { return (Builder) put(1, Integer.valueOf(value)); }
			public Builder setErrstr(String value) { return (Builder) put(2, value); }
			public Builder setUserid(String value) { return (Builder) put(3, value); }
			public Builder setSrvtime(long value) { return (Builder) put(4, Long.valueOf(value)); }
			public Builder setClientip(String value) { return (Builder) put(5, value); }
			public Builder setAccesssrvip(String value) { return (Builder) put(6, value); }
			public Builder setFankuiurl(String value) { return (Builder) put(7, value); }
			public Builder setNewestver(String value) { return (Builder) put(8, value); }
			public Builder setNewestverdesc(String value) { return (Builder) put(9, value); }
			public Builder setNewestverurl(String value) { return (Builder) put(10, value); }
			public Builder setNickname(String value) { return (Builder) put(11, value); }
			public Builder setNeedsyncmsg(boolean value) { return (Builder) put(12, Boolean.valueOf(value)); }
			public Builder setWorkkey(ByteString value) { return (Builder) put(13, value); }
			public Builder setRsapubkey(ByteString value) { return (Builder) put(14, value); }
			public Builder setLogintoken(String value) { return (Builder) put(15, value); }
			public Builder setMobileno(String value) { return (Builder) put(16, value); }
			public Builder setAuthurl(String value) { return (Builder) put(17, value); }
			public Builder setExtradata(ByteString value) { return (Builder) put(18, value); }

			public MobUserLoginResponse build() {
				return new MobUserLoginResponse(values.clone());
			}
		}
	}

	public static final class MobDevLoginRequest extends Message {
		/**
		 * Seven fields, all strings except devtype at field 2, which is an int32.
		 */
		private static final int[] KINDS = {0, STRING, INT32, STRING, STRING, STRING, STRING, STRING};

		private MobDevLoginRequest(Object[] values) {
			super(KINDS, values);
		}

		public static Builder newBuilder() {
			return new Builder();
		}

		public static MobDevLoginRequest parseFrom(byte[] data) throws InvalidProtocolBufferException {
			return new MobDevLoginRequest(read(KINDS, data));
		}

		public boolean hasVersion() { return has(1); }
		public String getVersion() { return getStr(1); }
		public boolean hasDevtype() { return has(2); }
		public int getDevtype() { return getInt(2); }
		public boolean hasOsver() { return has(3); }
		public String getOsver() { return getStr(3); }
		public boolean hasImei() { return has(4); }
		public String getImei() { return getStr(4); }
		public boolean hasScreensize() { return has(5); }
		public String getScreensize() { return getStr(5); }
		public boolean hasResolution() { return has(6); }
		public String getResolution() { return getStr(6); }
		public boolean hasRsakeymd5() { return has(7); }
		public String getRsakeymd5() { return getStr(7); }

		public static final class Builder extends Message.Builder {
			private Builder() {
				super(KINDS.length);
			}

			public Builder setVersion(String value) { return (Builder) put(1, value); }
			public Builder setDevtype(int value) { return (Builder) put(2, Integer.valueOf(value)); }
			public Builder setOsver(String value) { return (Builder) put(3, value); }
			public Builder setImei(String value) { return (Builder) put(4, value); }
			public Builder setScreensize(String value) { return (Builder) put(5, value); }
			public Builder setResolution(String value) { return (Builder) put(6, value); }
			public Builder setRsakeymd5(String value) { return (Builder) put(7, value); }

			public MobDevLoginRequest build() {
				return new MobDevLoginRequest(values.clone());
			}
		}
	}

	public static final class MobDevLoginResponse extends Message {
		/**
		 * ret is int32, errstr a string and encrykey bytes. Any field number above 3 on the wire
		 * is skipped by read because the table ends at index 3.
		 */
		private static final int[] KINDS = {0, INT32, STRING, BYTES};

		private MobDevLoginResponse(Object[] values) {
			super(KINDS, values);
		}

		public static Builder newBuilder() {
			return new Builder();
		}

		public static MobDevLoginResponse parseFrom(byte[] data) throws InvalidProtocolBufferException {
			return new MobDevLoginResponse(read(KINDS, data));
		}

		public boolean hasRet() { return has(1); }
		public int getRet() { return getInt(1); }
		public boolean hasErrstr() { return has(2); }
		public String getErrstr() { return getStr(2); }
		public boolean hasEncrykey() { return has(3); }
		public ByteString getEncrykey() { return getBytes(3); }

		public static final class Builder extends Message.Builder {
			private Builder() {
				super(KINDS.length);
			}

			public Builder setRet(int value) { return (Builder) put(1, Integer.valueOf(value)); }
			public Builder setErrstr(String value) { return (Builder) put(2, value); }
			public Builder setEncrykey(ByteString value) { return (Builder) put(3, value); }

			public MobDevLoginResponse build() {
				return new MobDevLoginResponse(values.clone());
			}
		}
	}

	public static final class PreAuthRequest extends Message {
		/**
		 * A single int32 field: setDevtype(1) encodes to the two bytes 8 and 1, that is the tag (1
		 * << 3) | 0 followed by the varint.
		 */
		private static final int[] KINDS = {0, INT32};

		private PreAuthRequest(Object[] values) {
			super(KINDS, values);
		}

		public static Builder newBuilder() {
			return new Builder();
		}

		public static PreAuthRequest parseFrom(byte[] data) throws InvalidProtocolBufferException {
			return new PreAuthRequest(read(KINDS, data));
		}

		public boolean hasDevtype() { return has(1); }
		public int getDevtype() { return getInt(1); }

		public static final class Builder extends Message.Builder {
			private Builder() {
				super(KINDS.length);
			}

			public Builder setDevtype(int value) { return (Builder) put(1, Integer.valueOf(value)); }

			public PreAuthRequest build() {
				return new PreAuthRequest(values.clone());
			}
		}
	}

	public static final class PreAuthResponse extends Message {
		/**
		 * srvsaltid at field 2 is int64. A value of 300 takes tag 16 plus the two varint bytes
		 * 0xAC 0x02, 3 bytes in all.
		 */
		private static final int[] KINDS = {0, INT32, INT64};

		private PreAuthResponse(Object[] values) {
			super(KINDS, values);
		}

		public static Builder newBuilder() {
			return new Builder();
		}

		public static PreAuthResponse parseFrom(byte[] data) throws InvalidProtocolBufferException {
			return new PreAuthResponse(read(KINDS, data));
		}

		public boolean hasRet() { return has(1); }
		public int getRet() { return getInt(1); }
		public boolean hasSrvsaltid() { return has(2); }
		public long getSrvsaltid() { return getLong(2); }

		public static final class Builder extends Message.Builder {
			private Builder() {
				super(KINDS.length);
			}

			public Builder setRet(int value) { return (Builder) put(1, Integer.valueOf(value)); }
			public Builder setSrvsaltid(long value) { return (Builder) put(2, Long.valueOf(value)); }

			public PreAuthResponse build() {
				return new PreAuthResponse(values.clone());
			}
		}
	}

	public static final class MobDevLogoutNotify extends Message {
		/**
		 * uid is an int64 at field 1 and logouttype an int32 at field 2, both varints.
		 */
		private static final int[] KINDS = {0, INT64, INT32};

		private MobDevLogoutNotify(Object[] values) {
			super(KINDS, values);
		}

		public static Builder newBuilder() {
			return new Builder();
		}

		public static MobDevLogoutNotify parseFrom(byte[] data) throws InvalidProtocolBufferException {
			return new MobDevLogoutNotify(read(KINDS, data));
		}

		public boolean hasUid() { return has(1); }
		public long getUid() { return getLong(1); }
		public boolean hasLogouttype() { return has(2); }
		public int getLogouttype() { return getInt(2); }

		public static final class Builder extends Message.Builder {
			private Builder() {
				super(KINDS.length);
			}

			public Builder setUid(long value) { return (Builder) put(1, Long.valueOf(value)); }
			public Builder setLogouttype(int value) { return (Builder) put(2, Integer.valueOf(value)); }

			public MobDevLogoutNotify build() {
				return new MobDevLogoutNotify(values.clone());
			}
		}
	}

	public static final class MessageNtfWithAck extends Message {
		/**
		 * Six fields: method string, data and sha bytes, cmdseq int32, and touid and ackntfseqid
		 * int64. Method and data use the same field numbers as in MobRpcMessage, but sha is field
		 * 3 here rather than 5.
		 */
		private static final int[] KINDS = {0, STRING, BYTES, BYTES, INT32, INT64, INT64};

		private MessageNtfWithAck(Object[] values) {
			super(KINDS, values);
		}

		public static Builder newBuilder() {
			return new Builder();
		}

		public static MessageNtfWithAck parseFrom(byte[] data) throws InvalidProtocolBufferException {
			return new MessageNtfWithAck(read(KINDS, data));
		}

		public boolean hasMethod() { return has(1); }
		public String getMethod() { return getStr(1); }
		public boolean hasData() { return has(2); }
		public ByteString getData() { return getBytes(2); }
		public boolean hasSha() { return has(3); }
		public ByteString getSha() { return getBytes(3); }
		public boolean hasCmdseq() { return has(4); }
		public int getCmdseq() { return getInt(4); }
		public boolean hasTouid() { return has(5); }
		public long getTouid() { return getLong(5); }
		public boolean hasAckntfseqid() { return has(6); }
		public long getAckntfseqid() { return getLong(6); }

		public static final class Builder extends Message.Builder {
			private Builder() {
				super(KINDS.length);
			}

			public Builder setMethod(String value) { return (Builder) put(1, value); }
			public Builder setData(ByteString value) { return (Builder) put(2, value); }
			public Builder setSha(ByteString value) { return (Builder) put(3, value); }
			public Builder setCmdseq(int value) { return (Builder) put(4, Integer.valueOf(value)); }
			public Builder setTouid(long value) { return (Builder) put(5, Long.valueOf(value)); }
			public Builder setAckntfseqid(long value) { return (Builder) put(6, Long.valueOf(value)); }

			public MessageNtfWithAck build() {
				return new MessageNtfWithAck(values.clone());
			}
		}
	}

	public static final class MessageAckNtf extends Message {
		/**
		 * Two int64 varint fields, uid at 1 and ackntfseqid at 2.
		 */
		private static final int[] KINDS = {0, INT64, INT64};

		private MessageAckNtf(Object[] values) {
			super(KINDS, values);
		}

		public static Builder newBuilder() {
			return new Builder();
		}

		public static MessageAckNtf parseFrom(byte[] data) throws InvalidProtocolBufferException {
			return new MessageAckNtf(read(KINDS, data));
		}

		public boolean hasUid() { return has(1); }
		public long getUid() { return getLong(1); }
		public boolean hasAckntfseqid() { return has(2); }
		public long getAckntfseqid() { return getLong(2); }

		public static final class Builder extends Message.Builder {
			private Builder() {
				super(KINDS.length);
			}

			public Builder setUid(long value) { return (Builder) put(1, Long.valueOf(value)); }
			public Builder setAckntfseqid(long value) { return (Builder) put(2, Long.valueOf(value)); }

			public MessageAckNtf build() {
				return new MessageAckNtf(values.clone());
			}
		}
	}

	public static final class UpgradeAppNotify extends Message {
		/**
		 * Two int32 fields, then three strings. newestverurl is field 4 and newestverdesc field 5,
		 * the reverse of their order at 9 and 10 in MobUserLoginResponse.
		 */
		private static final int[] KINDS = {0, INT32, INT32, STRING, STRING, STRING};

		private UpgradeAppNotify(Object[] values) {
			super(KINDS, values);
		}

		public static Builder newBuilder() {
			return new Builder();
		}

		public static UpgradeAppNotify parseFrom(byte[] data) throws InvalidProtocolBufferException {
			return new UpgradeAppNotify(read(KINDS, data));
		}

		public boolean hasUpgradetype() { return has(1); }
		public int getUpgradetype() { return getInt(1); }
		public boolean hasNtfperiod() { return has(2); }
		public int getNtfperiod() { return getInt(2); }
		public boolean hasNewestver() { return has(3); }
		public String getNewestver() { return getStr(3); }
		public boolean hasNewestverurl() { return has(4); }
		public String getNewestverurl() { return getStr(4); }
		public boolean hasNewestverdesc() { return has(5); }
		public String getNewestverdesc() { return getStr(5); }

		public static final class Builder extends Message.Builder {
			private Builder() {
				super(KINDS.length);
			}

			public Builder setUpgradetype(int value) { return (Builder) put(1, Integer.valueOf(value)); }
			public Builder setNtfperiod(int value) { return (Builder) put(2, Integer.valueOf(value)); }
			public Builder setNewestver(String value) { return (Builder) put(3, value); }
			public Builder setNewestverurl(String value) { return (Builder) put(4, value); }
			public Builder setNewestverdesc(String value) { return (Builder) put(5, value); }

			public UpgradeAppNotify build() {
				return new UpgradeAppNotify(values.clone());
			}
		}
	}

	public static final class ForceDisconnectNotify extends Message {
		/**
		 * devuuid is a string at field 1, followed by two int32 fields, devtype at 2 and type at
		 * 3.
		 */
		private static final int[] KINDS = {0, STRING, INT32, INT32};

		private ForceDisconnectNotify(Object[] values) {
			super(KINDS, values);
		}

		public static Builder newBuilder() {
			return new Builder();
		}

		public static ForceDisconnectNotify parseFrom(byte[] data) throws InvalidProtocolBufferException {
			return new ForceDisconnectNotify(read(KINDS, data));
		}

		public boolean hasDevuuid() { return has(1); }
		public String getDevuuid() { return getStr(1); }
		public boolean hasDevtype() { return has(2); }
		public int getDevtype() { return getInt(2); }
		public boolean hasType() { return has(3); }
		public int getType() { return getInt(3); }

		public static final class Builder extends Message.Builder {
			private Builder() {
				super(KINDS.length);
			}

			public Builder setDevuuid(String value) { return (Builder) put(1, value); }
			public Builder setDevtype(int value) { return (Builder) put(2, Integer.valueOf(value)); }
			public Builder setType(int value) { return (Builder) put(3, Integer.valueOf(value)); }

			public ForceDisconnectNotify build() {
				// Cloned like every other build, so the builder stays reusable.
				return new ForceDisconnectNotify(values.clone());
			}
		}
	}
}
