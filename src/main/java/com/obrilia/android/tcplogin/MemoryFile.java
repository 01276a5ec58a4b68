/*
 * Keeps a growable byte queue: writeBytes appends at _pos + _availSize, getAvailableBytes copies
 * from _pos without removing anything, and consumedSize then advances _pos. Reading alone never
 * moves the window, so callers read and then consume.
 */
package com.obrilia.android.tcplogin;

public class MemoryFile {
	private int _defaultCapacity = 128*1024;
	private byte[] _byteBufferArray;

	private int _availSize;
	private int _capacity;
	private int _pos;
	public MemoryFile() {
		this(128*1024);
	}
	

	public MemoryFile(int capacity) {
		_defaultCapacity = capacity;
		_pos = 0;
		_availSize = 0;
		_capacity = capacity;
		_byteBufferArray = new byte[_capacity];
	}
	
	/**
	 * Throws when asked to consume more than is pending, leaving the state unchanged; once the
	 * queue empties, _pos resets and an enlarged array shrinks to the constructor's capacity.
	 */
	public void consumedSize(int size)throws Exception {
		if (size > _availSize) {
			throw new Exception("BUG, consumedSize,size is > _availSize");
		}
		_availSize -= size;
		_pos += size;
		if (_availSize == 0) {
			_pos = 0;
			if (_capacity > _defaultCapacity) {
				_byteBufferArray = null;
				_byteBufferArray = new byte[_defaultCapacity];
				_capacity = _defaultCapacity;
			}
		}
	}

	public byte[] getAvailableBytes(int expectCnt) {
		// Returns null when nothing is pending, otherwise at most expectCnt bytes.
		if (_availSize <= 0){
			return null;
		}
		if (expectCnt > _availSize){
			expectCnt = _availSize;
		} 
		byte[] buf = new byte[expectCnt];

		System.arraycopy(_byteBufferArray, _pos, buf, 0, expectCnt);
		return buf;
	}
	
	public int getAvailableBytesLength(){
		return _availSize;
	}

	public void writeBytes(byte[] mybuf) {
		if (mybuf == null || mybuf.length == 0) {
			return ;
		}
		// With capacity 8, _pos 2, _availSize 3 and 4 new bytes, the sum 9 fails this test, so a
		// 7-byte array holds the 3 pending bytes then the 4 new ones, with _pos 0.
		if (_pos + _availSize + mybuf.length < _capacity) {
			System.arraycopy(mybuf, 0, _byteBufferArray, _pos + _availSize, mybuf.length);
			_availSize += mybuf.length;

		} else {
			int tmpSize = _availSize + mybuf.length;
			_capacity = _availSize + mybuf.length;
			byte[] clearBytes = new byte[_capacity];
			if(_byteBufferArray != null){
				System.arraycopy(_byteBufferArray, _pos, clearBytes, 0, _availSize);
			}

			System.arraycopy(mybuf, 0, clearBytes, _availSize, mybuf.length);
			_availSize = tmpSize;
			_pos = 0;
			_byteBufferArray = clearBytes;
		}
	}
}
