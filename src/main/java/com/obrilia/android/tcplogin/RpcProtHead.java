/*
 * Builds and parses the fixed 16-byte header that precedes each RPC message: magic, version,
 * command type, flag bits, a 16-bit header sum, payload check value, sequence, timeout and payload
 * length. packData recomputes the header sum from the other fields before writing them. unpackData
 * reads the same order back and recomputes the sum to reject damaged headers. The flag byte is
 * shared by the bit accessors: bit 0 compressed, bit 1 encrypted, bit 2 extra data present, bit 3
 * set by setBreadNetWidth.
 */
package com.obrilia.android.tcplogin;

public class RpcProtHead extends PackItfData {

	public static final byte RPCMSGHEADER_MAGIC = (byte) 0xdf;
	public static final byte RPCMSGHEADER_VERSION0 = 0;
	public static final byte RPCMSGHEADER_VERSION1 = 1;

	public static final byte ERPCMSGTYPE_REQ = 0;
	public static final byte ERPCMSGTYPE_RSP = 1;
	public static final byte ERPCMSGTYPE_NOTIFY = 2;
	public static final byte ERPCMSGTYPE_ConnLost = -2;
	public static final byte ERPCMSGTYPE_SYSRSP = 3;
	public static final byte ERPCMSGTYPE_DATAFRAG = 4;
	public static final byte ERPCMSGTYPE_HEARTBEAT = 5;
	private int compressthreshold = 256;

	public int getCompressthreshold() {
		return compressthreshold;
	}

	public void setCompressthreshold(int compressthreshold) {
		this.compressthreshold = compressthreshold;
	}

	/**
	 * Matches the bytes packData writes: four single bytes, four shorts and one int, so 4 + 8 + 4
	 * = 16.
	 */
	static int Size() {
		return 16;
	}

	private byte magic = RPCMSGHEADER_MAGIC;
	private byte version = RPCMSGHEADER_VERSION1;
	private short datacrc = 0;
	private short seq = 0;
	private byte cmdtype = 0;
	private byte flag = 0;
	private short headcrc16 = 0;
	private int datalen = 0;
	private short timeout = 10;

	private byte[] extradata;

	public byte getCmdtype() {
		return cmdtype;
	}

	public int getDatalen() {
		return datalen;
	}

	public byte[] getExtradata() {
		return extradata;
	}

	public byte getFlag() {
		return flag;
	}

	public short getHeadcrc16() {
		return headcrc16;
	}

	public byte getMagic() {
		return magic;
	}

	public short getSeq() {
		return seq;
	}

	public short getTimeout() {
		return timeout;
	}

	public byte getVersion() {
		return version;
	}

	public boolean hasExtraData() {
		return ((flag & (1 << 2)) != 0);
	}

	public boolean isCompressed() {
		return ((flag & (1 << 0)) != 0);
	}

	public boolean isEncrpted() {
		return ((flag & (1 << 1)) != 0);
	}

	/**
	 * Only sets bit 3; passing false leaves an earlier set bit in place, so clearing it needs
	 * setFlag.
	 */
	public void setBreadNetWidth(boolean bHungerNetWidth) {
		if (bHungerNetWidth) {
			this.flag |= (1 << 3);
		}
	}

	public void setCmdtype(byte cmdtype) {
		this.cmdtype = cmdtype;
	}

	public void setCompressed(boolean isCompressed) {
		if (isCompressed) {
			flag |= (1 << 0);
		} else {
			flag &= ~(1 << 0);
		}
	}

	public void setDatalen(int datalen) {
		this.datalen = datalen;
	}

	public void setEncrpted(boolean isEncrtpted) {
		if (isEncrtpted) {
			flag |= (1 << 1);
		} else {
			flag &= ~(1 << 1);
		}
	}

	/**
	 * Keeps bit 2 in step with the array: null or zero-length clears it, anything else sets it.
	 */
	public void setExtradata(byte[] extradata) {
		this.extradata = extradata;
		if (this.extradata == null || this.extradata.length == 0) {
			flag &= ~(1 << 2);
		} else {
			flag |= (1 << 2);
		}
	}

	public void setFlag(byte flag) {
		this.flag = flag;
	}

	public void setHeadcrc16(short headcrc16) {
		this.headcrc16 = headcrc16;
	}

	public void setMagic(byte magic) {
		this.magic = magic;
	}

	public void setSeq(short seq) {
		this.seq = seq;
	}

	public void setTimeout(short timeout) {
		this.timeout = timeout;
	}

	public void setVersion(byte version) {
		this.version = version;
	}

	public short getDatacrc() {
		return datacrc;
	}

	public void setDatacrc(short datacrc) {
		this.datacrc = datacrc;
	}

	RpcProtHead() {

	}

	void packData(PackData outbuff) {
		// The sum covers every header field except headcrc16 itself and is computed in long
		// arithmetic (the + 0L) so a large datalen cannot overflow an int. The mask keeps the low
		// 16 bits, so a total of 70000 is stored as 4464.
		headcrc16 = (short) ((PackData.toUnsigned(magic) + 0L
				+ PackData.toUnsigned(version) + PackData.toUnsigned(cmdtype)
				+ PackData.toUnsigned(flag) + PackData.toUnsigned(datacrc)
				+ PackData.toUnsigned(seq) + PackData.toUnsigned(timeout) + PackData
				.toUnsigned(datalen)) & 0xFFFFL);

		outbuff.packByte(magic);
		outbuff.packByte(version);
		outbuff.packByte(cmdtype);
		outbuff.packByte(flag);
		// Wire order differs from the sum order: headcrc16 comes right after flag, and unpackData
		// must read fields in exactly this sequence.
		outbuff.packShort(headcrc16);
		outbuff.packShort(datacrc);
		outbuff.packShort(seq);
		outbuff.packShort(timeout);
		outbuff.packInt(datalen);
	}

	int unpackData(byte[] inbuff, boolean iterDischarge) {
		PackData inbd = new PackData();
		inbd.resetInBuff(inbuff);
		try {
			this.magic = inbd.unpackByte();
			this.version = inbd.unpackByte();
			// Only the magic byte is checked; the version is read but accepted whatever its value.
			// A wrong magic returns 1 before the rest of the header is read.
			if ((this.magic != RPCMSGHEADER_MAGIC)) {
				return 1;
			}

			this.cmdtype = inbd.unpackByte();
			this.flag = inbd.unpackByte();
			this.headcrc16 = inbd.unpackShort();
			this.datacrc = inbd.unpackShort();
			this.seq = inbd.unpackShort();
			this.timeout = inbd.unpackShort();
			this.datalen = inbd.unpackInt();
			short tmpcrc16 = (short) ((PackData.toUnsigned(this.magic) + 0L + PackData
					.toUnsigned(this.version) + PackData
					.toUnsigned(this.cmdtype) + PackData.toUnsigned(this.flag)
					+ PackData.toUnsigned(this.datacrc)
					+ PackData.toUnsigned(this.seq)
					+ PackData.toUnsigned(this.timeout) + PackData
					.toUnsigned(this.datalen)) & 0xFFFFL);
			// The exception thrown on a mismatch is caught below, so callers see a bad header sum
			// as return code 7, the same as any other read failure.
			if (tmpcrc16 != this.headcrc16) {
				throw new PackException(-1, "Invalid Header Crc16");
			}

			return 0;
		} catch (Exception e) {
			e.printStackTrace();
			return 7;
		}
	}
}
