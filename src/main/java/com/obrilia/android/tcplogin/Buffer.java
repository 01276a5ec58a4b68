package com.obrilia.android.tcplogin;

import java.nio.ByteBuffer;

/**
 * Growable byte buffer of a PackStream: b's limit is the size of the data held, its position the
 * stream's cursor.
 */
public class Buffer {
	public ByteBuffer b;

	public Buffer() {
		this(1024);
	}

	public Buffer(int capacity) {
		b = ByteBuffer.allocate(capacity);
		b.limit(0);
	}

	public ByteBuffer getBuffer() {
		return b;
	}

	public int size() {
		return b.limit();
	}

	/**
	 * Makes room for at least capacity bytes, keeping the data, size and cursor.
	 */
	void ensureCapacity(int capacity) {
		if(capacity <= b.capacity()) return;
		ByteBuffer grown = ByteBuffer.allocate(Math.max(capacity, b.capacity() * 2));
		grown.order(b.order());
		int pos = b.position();
		int limit = b.limit();
		b.position(0);
		grown.put(b);
		grown.limit(limit);
		grown.position(pos);
		b = grown;
	}
}
