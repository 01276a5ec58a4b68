package com.obrilia.android.tcplogin;

import java.nio.ByteOrder;

/**
 * Big-endian byte stream over a Buffer with one cursor: writes grow the data, reads fail with
 * PackException(PACK_LENGTH_ERROR) past its end, and consumedSize drops bytes already sent from
 * the front.
 */
public class PackStream {
	private Buffer buffer = new Buffer();

	public Buffer getBuffer() {
		return buffer;
	}

	/**
	 * Reads and writes pBuff from its start; with copy, a copy of its data; with littleEndian,
	 * numbers are little-endian.
	 */
	public void initialize(Buffer pBuff, boolean copy, boolean littleEndian) {
		if(copy) {
			Buffer dup = new Buffer(Math.max(pBuff.size(), 16));
			dup.b.limit(pBuff.size());
			for(int i = 0; i < pBuff.size(); i++) {
				dup.b.put(i, pBuff.b.get(i));
			}
			pBuff = dup;
		}
		pBuff.b.order(littleEndian ? ByteOrder.LITTLE_ENDIAN : ByteOrder.BIG_ENDIAN);
		pBuff.b.position(0);
		this.buffer = pBuff;
	}

	public void reset() {
		buffer.b.clear();
		buffer.b.limit(0);
	}

	public int pos() {
		return buffer.b.position();
	}

	public int pos(int pos) {
		buffer.b.position(pos);
		return pos;
	}

	public int size() {
		return buffer.size();
	}

	/**
	 * Sets the data size to newSize (new bytes are zero); the cursor stays when keepPos,
	 * else it moves to the end.
	 */
	public void resize(int newSize, boolean keepPos) {
		int oldSize = buffer.size();
		int pos = Math.min(pos(), newSize);
		buffer.ensureCapacity(newSize);
		buffer.b.limit(newSize);
		for(int i = oldSize; i < newSize; i++) {
			buffer.b.put(i, (byte) 0);
		}
		buffer.b.position(keepPos ? pos : newSize);
	}

	/**
	 * Drops the first size bytes of the data, moving the rest and the cursor to the front.
	 */
	public void consumedSize(int size) {
		int remain = buffer.size() - size;
		int pos = pos();
		for(int i = 0; i < remain; i++) {
			buffer.b.put(i, buffer.b.get(size + i));
		}
		buffer.b.position(0);
		buffer.b.limit(remain);
		buffer.b.position(Math.max(0, pos - size));
	}

	private void prepareWrite(int len) {
		int end = pos() + len;
		buffer.ensureCapacity(end);
		if(buffer.b.limit() < end) buffer.b.limit(end);
	}

	private void checkRead(int len) throws PackException {
		if(len < 0 || buffer.b.remaining() < len) {
			throw new PackException(PackData.PACK_LENGTH_ERROR, "PACK_LENGTH_ERROR");
		}
	}

	public void writeByte(byte value) {
		prepareWrite(1);
		buffer.b.put(value);
	}

	public void writeBlob(byte[] data) {
		prepareWrite(data.length);
		buffer.b.put(data);
	}

	public byte readByte() throws PackException {
		checkRead(1);
		return buffer.b.get();
	}

	public int readShort() throws PackException {
		checkRead(2);
		return buffer.b.getShort();
	}

	public int readInt() throws PackException {
		checkRead(4);
		return buffer.b.getInt();
	}

	public byte[] readBlob(int len) throws PackException {
		checkRead(len);
		byte[] data = new byte[len];
		buffer.b.get(data);
		return data;
	}
}
