/*
 * Reads and writes the same field-type tags and length-prefixed data as PackData, but through the
 * inherited PackStream cursor (pos, readByte, readBlob, writeByte) over a Buffer instead of raw
 * arrays. m_inPtr must be set by ResetInBuff before ReadData, which uses its size for bounds
 * checks. The output Buffer starts as the stream's own getBuffer() and can be swapped with
 * ResetOutBuff.
 */
package com.obrilia.android.tcplogin;

import java.util.ArrayList;

public class PackItfData extends PackStream {
	private Buffer m_inPtr;
	private Buffer m_outPtr;
	private int m_inCursor;

	final static byte FT_PACK = 0;
	final static byte FT_INT8 = 1;
	final static byte FT_UINT8 = 2;
	final static byte FT_INT16 = 3;
	final static byte FT_UINT16 = 4;
	final static byte FT_INT32 = 5;
	final static byte FT_UINT32 = 6;
	final static byte FT_INT64 = 7;
	final static byte FT_UINT64 = 8;
	final static byte FT_STRUCT = 9;
	final static byte FT_MAP = 10;
	final static byte FT_BOOL = 11;
	final static byte FT_FLOAT = 12;
	final static byte FT_DOUBLE = 13;
	
	final static byte FT_STRING = 64;
	final static byte FT_VECTOR = 80;
	final static byte FT_HASHMAP = 14;

	final static int MAX_RECORD_SIZE = 1000*1024; // 最大记录长度
	static final short PACK_RIGHT = 0; // 无错误
	static final short PACK_STARTER_ERROR = 1; // 包起始错
	static final short PACK_VERSION_ERROR = 2; // 版本错
	static final short PACK_LENGTH_ERROR = 3; // 包长度错
	static final short PACK_CHECKCODE_ERROR = 4; // 校验码错
	static final short PACK_TYPEMATCH_ERROR = 5; // 类型不匹配
	static final short PACK_INVALID = 6; // 非法包
	static final short PACK_SYSTEM_ERROR = 7; // 系统错

	public PackItfData() {
		m_inPtr = null;
		m_inCursor = 0;
		m_outPtr = getBuffer();
	}

	public static short Byte2Short(byte b) {
		short ss = b;
		if (ss < 0)
			ss += 256;
		return ss;
	}

	public static short CalcCheckCode(byte[] data, int len) {
		short ss = 0;
		for (int i = len; i < data.length; i++)
			ss += Byte2Short(data[i]);
		return ss;
	}

	/**
	 * Unlike PackData.calcLrc, this throws when the array is shorter than len instead of returning
	 * 0.
	 */
	public byte CalcLrc(byte[] data, int len) throws Exception {
		byte lrc = 0;
		if (data.length < len)
			throw new Exception("PACK_LENGTH_ERROR");
		for (int i = 0; i < len; i++) {
			lrc ^= data[i];
		}
		return lrc;
	}

	// type 0：定长字符串（遇0截止），1/2/其他：1/2/4字节长度前缀
	byte[] ReadData(int len, int type) throws PackException {
		int dataLen;
		switch (type) {
		case 0:
			{
				// Mode 0 with len 0 reads all remaining bytes as one blob.
				if (len == 0) {
					len = m_inPtr.size() - pos();
					dataLen = len;
					break;
				}
				if (pos() + len > m_inPtr.size())
					throw new PackException(PACK_LENGTH_ERROR);
				ArrayList<Byte> result = new ArrayList<Byte>(100);
				int start = getCursor();
				// Stops at the first zero byte, but then moves the cursor a full len bytes; for
				// example, with len 5 the bytes a, b, 0, x, y return "ab" and advance 5.
				for (int i = 0; i < len; i++) {
					byte bb = readByte();
					if (bb == 0)
						break;
					result.add(new Byte(bb));
				}
				
				byte[] pByte = new byte[result.size()];
				for (int i = 0; i < result.size(); i++) {
					pByte[i] = result.get(i);
				}
				
				SetInCursor(start + len);
				return pByte;
			}
		case 1:
			dataLen = readByte() & 0xFF;
			if (len == 0)
				len = dataLen;
			break;
		case 2:
			dataLen = readShort() & 0xFFFF;
			if (len == 0)
				len = dataLen;
			break;
		default:
			dataLen = readInt();
			if (len == 0)
				len = dataLen;
			break;
		}

		//判断包的长度是否合法
		if (dataLen < 0 || dataLen > len || pos() + dataLen > m_inPtr.size()) {
			throw new PackException(PACK_LENGTH_ERROR);
		}

		byte[] ptr = readBlob(dataLen);
		return ptr;
	}
	
	void ResetInBuff(Buffer pBuff){
		initialize(pBuff, false, false);
		m_inPtr = pBuff;
	}
	
	void ResetOutBuff(){
		pos(0);
	}
	
	void ResetOutBuff(Buffer pBuff){
		initialize(pBuff, false, false);
		m_outPtr = pBuff;
	}
	
	void SetInCursor(int nPos){
		pos(nPos);
	}
	
	void SetOutCursor(int nPos){
		// Moving past the buffer's current size calls resize instead of pos.
		if(m_outPtr.size()<nPos)
			resize(nPos, false);
		else
			pos(nPos);
	}
	
	int getCursor(){return pos();}
	
	/**
	 * Writes the tag byte exactly as packFieldType does, so PackData.unpackFieldType can read it.
	 */
	PackItfData writeField(FieldType value)
	{		
		byte byteTypeMode=value.baseType_;
		if(value.baseType_>=FT_STRING){
			if(value.packMode_==1||value.packMode_==2)
				byteTypeMode+=(byte)value.packMode_;		
		}
		writeByte(byteTypeMode);
		
		switch(value.baseType_) {
		case FT_MAP:
			writeField(value.subType_.get(0));			
			writeField(value.subType_.get(1));
			break;
		case FT_VECTOR:
			writeField(value.subType_.get(0));
			break;
		}		
		
		return this;
	}
	
	/**
	 * Writes a raw tag byte with no pack-mode folding and no subtypes.
	 */
	PackItfData writeFieldType(byte byTemp)
	{
		writeByte(byTemp);
		return this;
	}	
}
