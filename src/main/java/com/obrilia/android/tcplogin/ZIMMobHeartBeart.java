/*
 * An 8-byte heartbeat record: four single bytes (magic, version, cmd, extralen) followed by a
 * 4-byte int rand. packData and unpackData use the same field order, so changing one requires
 * changing the other. rand defaults to the low 32 bits of the current time in milliseconds.
 */
package com.obrilia.android.tcplogin;

public class ZIMMobHeartBeart extends PackItfData {
	public final static byte RPCMSGHEADER_HEARTBEAT_MAGIC = (byte) 0xef;
	private byte magic = RPCMSGHEADER_HEARTBEAT_MAGIC;
	private byte version = 0;
	private byte cmd;
	private byte extralen;
	private int rand = (int) System.currentTimeMillis();

	ZIMMobHeartBeart() {

	}

	/**
	 * 4 one-byte fields plus one 4-byte int gives 8.
	 */
	static int Size() {
		return 8;
	}

	public byte getCmd() {
		return cmd;
	}

	public byte getExtralen() {
		return extralen;
	}

	public byte getMagic() {
		return magic;
	}

	public int getRand() {
		return rand;
	}

	public byte getVersion() {
		return version;
	}

	void packData(PackData packData) {
		packData.packByte(magic);
		packData.packByte(version);
		packData.packByte(cmd);
		packData.packByte(extralen);
		packData.packInt(rand);
	}

	public void setCmd(byte cmd) {
		this.cmd = cmd;
	}

	public void setExtralen(byte extralen) {
		this.extralen = extralen;
	}

	public void setMagic(byte magic) {
		this.magic = magic;
	}

	public void setRand(int rand) {
		this.rand = rand;
	}

	public void setVersion(byte version) {
		this.version = version;
	}

	/**
	 * Decodes from the start of buff into this object; fullDecode is not read, and the return is
	 * always 0.
	 */
	int unpackData(byte[] buff, boolean fullDecode) throws PackException {
		PackData packData = new PackData();
		packData.resetInBuff(buff);

		this.magic = packData.unpackByte();
		this.version = packData.unpackByte();
		this.cmd = packData.unpackByte();
		this.extralen = packData.unpackByte();
		this.rand = packData.unpackInt();
		return 0;
	}

}
