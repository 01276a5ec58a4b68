/*
 * Encodes and decodes a big-endian binary record format. Pack methods write at outCursor_ into
 * outBuffer_, and unpack methods read at inCursor_ from inBuffer_. resetOutBuff and resetInBuff
 * install each buffer and zero its cursor, so one of them must come before packing or unpacking.
 * Field type descriptors, written by packFieldType and read by unpackFieldType, drive peekField,
 * which skips a field of any type and reports its size. Static helpers compute checksums, turn
 * signed values into unsigned ones, and gzip a buffer after a leading header.
 */
package com.obrilia.android.tcplogin;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class PackData {
	/**
	 * Result codes carried by PackException; within this class only PACK_LENGTH_ERROR and
	 * PACK_INVALID are thrown.
	 */
	public static final int PACK_RIGHT = 0;//无错误
	public static final int PACK_STARTER_ERROR = 1;//包起始错
	public static final int PACK_VERSION_ERROR = 2;//版本错
	public static final int PACK_LENGTH_ERROR = 3;//包长度错
	public static final int PACK_CHECKCODE_ERROR = 4;//校验码错
	public static final int PACK_TYPEMATCH_ERROR = 5;//类型不匹配
	public static final int PACK_INVALID = 6;//非法包
	public static final int PACK_SYSTEM_ERROR = 7;//系统错
	/**
	 * Charset for every string conversion here; it is static and not final, so a change affects
	 * all instances.
	 */
	public static String 	ENCODE = "utf-8";
	
	/**
	 * Every unpack checks its read against this array's length and throws PACK_LENGTH_ERROR rather
	 * than running past the end.
	 */
	private byte[] inBuffer_;//包输入缓冲区指针
	/**
	 * Pack methods do no bounds check, so the caller must supply a large enough array or the write
	 * throws ArrayIndexOutOfBoundsException.
	 */
	private byte[] outBuffer_;//包输出缓冲区指针
	private int inCursor_ = 0;//输入缓冲区解包游标
	private int outCursor_ = 0;//输出缓冲区打包游标
	
	//变量类型定义	
	public final static byte FT_PACK = 0;
	public final static byte FT_INT8 = 1;
	public final static byte FT_UINT8 = 2;
	public final static byte FT_INT16 = 3;
	public final static byte FT_UINT16 = 4;
	public final static byte FT_INT32 = 5;
	public final static byte FT_UINT32 = 6;
	public final static byte FT_INT64 = 7;
	public final static byte FT_UINT64 = 8;
	public final static byte FT_STRUCT = 9;
	public final static byte FT_MAP = 10;
	public final static byte FT_BOOL = 11;
	public final static byte FT_FLOAT = 12;
	public final static byte FT_DOUBLE = 13;
	
	/**
	 * From FT_STRING up, the high four bits hold the base type and the low four a length-prefix
	 * mode, so descriptor byte 0x41 means a string with a 1-byte length.
	 */
	public final static byte FT_STRING = 64;
	public final static byte FT_VECTOR = 80;
	/**
	 * Neither switch below handles this code, so peekField rejects it as PACK_INVALID.
	 */
	public final static byte FT_HASHMAP = 14;

	public final static int MAX_RECORD_SIZE = 10*1024*1024; //最大记录长度，10M
	/**
	 * In this class it only caps the read buffer used by decompressData.
	 */
	public final static int COMPRESS_THRESHOLD=10240;//gzip压缩，数据超过10K
	
	/**
	 * XOR of the first len bytes, e.g. 0x12 and 0x34 give 0x26; returns 0 when the array is
	 * shorter than len.
	 */
	public static byte calcLrc(byte[] data,int len){	
		byte lrc=0;
		if(data.length<len)
			return lrc;
		for(int i=0;i<len;i++){
			lrc ^= data[i]; 
		}
		return lrc;
	}

	/**
	 * Sums bytes from index len to the end as unsigned values, so len is a start offset, not a
	 * count; the short total wraps, e.g. 0xFF and 0x01 give 256.
	 */
	public static short calcCheckCode(byte[] data,int len) {
		short ss = 0;
		for(int i=len;i<data.length;i++) 
			ss += toUnsigned(data[i]);
		return ss;
	}
	
	//将有符号字节转成无符号类型
	public static short toUnsigned(byte b) {
	    // Adding 256 maps a negative byte into 128..255, e.g. -1 becomes 255.
	    short s=b;
	    if(s < 0) s += 256;
	    return s;
	}
	
	//将有符号短整转成无符号类型
	public static int toUnsigned(short s) {
		int i=(int)s;
	    // e.g. -1 becomes 65535.
	    if(i < 0) i += 65536;
	    return i;
	}
	
	/**
	 * A long is needed because results above 2147483647 do not fit an int, e.g. -1 becomes
	 * 4294967295.
	 */
	public static long toUnsigned(int i) {
		long l=(long)i;
	    if(l < 0) l += 4294967296L;
	    return l;
	}	
	
	/**
	 * Counts encoded bytes, not characters, e.g. one Chinese character is three bytes in UTF-8;
	 * null and an unsupported charset both give 0.
	 */
	public static int stringLen(String obj) {
		if(obj==null) return 0;
		try {
			byte[] temp = obj.getBytes(ENCODE);
			return temp.length;
		} catch (Exception e) {}
		return 0;
	}
 
	/**
	 * Reads recursively: a map descriptor is followed by its key and value descriptors and a
	 * vector by its element descriptor, so nesting is read depth first.
	 */
	public  FieldType unpackFieldType()  throws PackException {
		FieldType fieldType = new FieldType();
		int byteTypeMode=unpackByte();
		
		// 0x52 splits into FT_VECTOR (0x50) and mode 2. The byte is signed, so codes from 0x80 up
		// are negative and take the else branch.
		if(byteTypeMode>=FT_STRING) {
			fieldType.baseType_ = (byte) (byteTypeMode&0xf0);
			fieldType.packMode_ = byteTypeMode&0xf;
		}
		else {
			fieldType.baseType_ = (byte) byteTypeMode;
			fieldType.packMode_ = 0;
		}
		
		switch(fieldType.baseType_) {
		case FT_MAP:
			fieldType.subType_= new ArrayList<FieldType>(2);
			fieldType.subType_.add(unpackFieldType());
			fieldType.subType_.add(unpackFieldType());
			break;
		case FT_VECTOR:
			fieldType.subType_= new ArrayList<FieldType>(1);
			fieldType.subType_.add(unpackFieldType());
			break;
		}
		
		return fieldType;
	}

	/**
	 * Only modes 1 and 2 are folded into the byte, so a string with any other mode is written as
	 * 0x40 and reads back with mode 0.
	 */
	public  void packFieldType(FieldType fieldType) {
		byte byteTypeMode=fieldType.baseType_;
		if(fieldType.baseType_>=FT_STRING){
			if(fieldType.packMode_==1||fieldType.packMode_==2)
				byteTypeMode+=fieldType.packMode_;		
		}
		packByte(byteTypeMode);
		
		switch(fieldType.baseType_) {
		case FT_MAP:
			packFieldType(fieldType.subType_.get(0));			
			packFieldType(fieldType.subType_.get(1));
			break;
		case FT_VECTOR:
			packFieldType(fieldType.subType_.get(0));
			break;
		}		
	}

	/**
	 * Moves inCursor_ past one value and returns the bytes skipped; the cursor is not restored, so
	 * save it and use setInCursor to reread.
	 */
	public int peekField(FieldType fieldType) throws PackException  {
		int oldInCursor_=inCursor_;
		int nLen = 0;
		
		switch(fieldType.baseType_) {
		case FT_STRING:			
			// The prefix is 1, 2 or 4 bytes by mode; it is consumed here and nLen keeps the
			// payload length, added at the end.
			if(fieldType.packMode_==1){
				nLen = toUnsigned(unpackByte());
			}else if(fieldType.packMode_==2){
				nLen = toUnsigned(unpackShort());
			}else{
				nLen = unpackInt();
			}
			break;
		case FT_INT32:
		case FT_UINT32:
		case FT_FLOAT:
			nLen=4;
			break;
		case FT_INT16:
		case FT_UINT16:
			nLen=2;
			break;
		case FT_INT8:
		case FT_UINT8:
		case FT_BOOL:
			nLen=1;
			break;
		case FT_INT64:
		case FT_UINT64:
		case FT_DOUBLE:
			nLen=8;
			break;
		case FT_STRUCT:
			{
				// After the count byte one more byte is skipped, then each member is skipped using
				// the descriptor stored in front of it.
				int count = toUnsigned(unpackByte());
				inCursor_++;
				for(int i=0;i<count;i++){
					peekField();
				}
			}
			break;
		case FT_MAP:			
			{
				// Same layout as a struct, but entries carry no descriptors; keys and values use
				// the map's own sub-types.
				int count = toUnsigned(unpackByte());
				inCursor_++;
				for(int i=0;i<count;i++){
					peekField(fieldType.subType_.get(0));
					peekField(fieldType.subType_.get(1));
				}				
			}
			break;
		case FT_VECTOR:
			{
				int count = 0;
				// The count's width follows the mode as for strings, and the cursor then moves
				// forward by that width again before the elements.
				if(fieldType.packMode_==1){
					count = toUnsigned(unpackByte());
					inCursor_+=1;
				}else if(fieldType.packMode_==2){
					count = toUnsigned(unpackShort());
					inCursor_+=2;
				}else{
					count = unpackInt();
					inCursor_+=4;
				}
				
				for(int i=0;i<count;i++){
					peekField(fieldType.subType_.get(0));
				}				
			}
			break;
		// FT_PACK, FT_HASHMAP and any unknown code end here.
		default:
			throw new PackException(PACK_INVALID, "PACK_INVALID");
		}
		
		// Nested reads check bounds as they go; this check catches a fixed-size or string payload
		// running past the buffer.
		inCursor_+=nLen;
		if(inBuffer_.length<inCursor_){
			throw new PackException(PACK_LENGTH_ERROR, "PACK_LENGTH_ERROR");
		}
		return inCursor_-oldInCursor_;
	}
	
	public void peekField() throws PackException{
		peekField(unpackFieldType());
	}
	
	/**
	 * Keeps data[0..offset) uncompressed, then writes the gzip length as 4 big-endian bytes and
	 * the stream; e.g. a 21-byte stream gives 25, padded to 32, so the result is offset+32 bytes
	 * ending in 7 zeros.
	 */
	public static byte[] compressData(byte[] data,int offset) throws IOException  {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
        GZIPOutputStream out = new GZIPOutputStream(baos);
        out.write(data,offset,data.length-offset);
        out.finish();
        out.close();
        // The 4 is the length prefix; padding makes prefix plus stream a multiple of 8, and new
        // arrays start zeroed, so pad bytes are 0.
        int tlen=baos.size()+4;
        int flen=tlen%8;//补齐8的倍数
        if(flen!=0) tlen+=(8-flen);
        
        byte[] retdata = new byte[tlen+offset];        
        System.arraycopy(data, 0, retdata, 0, offset);
        
        //写入压缩数据长度
        int zlen=baos.size();
				// offset advances here, so the stream lands just after the prefix.
				retdata[offset++] = (byte)(zlen >> 24);
				retdata[offset++] = (byte)(zlen >> 16);
				retdata[offset++] = (byte)(zlen >>  8);
				retdata[offset++] = (byte)((zlen)&0xFF);	
        
        System.arraycopy(baos.toByteArray(), 0, retdata, offset, baos.size());
        baos.close();
        return retdata;
	}

	/**
	 * The header and the 4-byte prefix are copied unchanged ahead of the inflated data; with
	 * offset 10 the result starts with the original 14 bytes.
	 */
	public static byte[] decompressData(byte[] data,int offset) throws IOException  {
		
		int orilen = data[offset++]<<24;
		orilen+=(toUnsigned(data[offset++])<<16);
		orilen+=(toUnsigned(data[offset++])<<8);
		orilen+=toUnsigned(data[offset++]);
		
		ByteArrayInputStream bais = new ByteArrayInputStream(data,offset,data.length-offset);
		GZIPInputStream gin = new GZIPInputStream(bais);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// The prefix only sizes the read buffer: a positive value under COMPRESS_THRESHOLD is used
		// as is, anything else falls back to the threshold.
		int buffLen = (orilen > 0 && orilen < COMPRESS_THRESHOLD) ? orilen : COMPRESS_THRESHOLD;
		byte[] buff=new byte[buffLen+100];
		int retBuffLen = 0;
		while((retBuffLen=gin.read(buff))>0){
			// Written as a subtraction so the sum cannot overflow; the limit is tested before each
			// chunk is kept.
			if(baos.size() > MAX_RECORD_SIZE - retBuffLen){
				gin.close();
				throw new IOException("PACK_LENGTH_ERROR");
			}
			baos.write(buff,0,retBuffLen);
		}
		gin.close();
		
		byte[] temp =  baos.toByteArray();
		byte[] retdata = new byte[temp.length+offset]; 
		System.arraycopy(data, 0, retdata, 0, offset);
		System.arraycopy(temp, 0, retdata, offset,temp.length);
		baos.close();
	  return retdata;
	}
	
	/**
	 * No range check here; the next unpack compares the cursor with the buffer length.
	 */
	public void setInCursor(int ca){
		inCursor_=ca;
	}
	
	public void setOutCursor(int ca){
		outCursor_ = ca;
	}
	
	public void resetOutCursor(){
		outCursor_ = 0;
	}

	/**
	 * Packing writes into this array in place and restarts at index 0.
	 */
	public void resetOutBuff(byte[] outBuffer_) {
		this.outBuffer_ = outBuffer_;
		outCursor_ = 0;
	}

	public void resetInBuff(byte[] inBuffer_) {
		this.inBuffer_ = inBuffer_;
		inCursor_ = 0;
	}
	
	/**
	 * Copies bytes with no length prefix; null writes nothing.
	 */
	public void writeRawBytes(byte[] bb) {
		if(bb==null) return;
		int len = bb.length;
		System.arraycopy(bb, 0, outBuffer_, outCursor_, len);
		outCursor_+=len;
	}

	//------------------- pack -------------------
	public void packByte(byte value) {
		outBuffer_[outCursor_++] = value;
	}
	
	public void packShort(short value) {
		// High byte first, as in every pack method.
		outBuffer_[outCursor_++] = (byte)(value >>  8);
		outBuffer_[outCursor_++] = (byte)((value)&0xFF);
	}
	
	public void packInt(int value) {
		outBuffer_[outCursor_++] = (byte)(value >> 24);
		outBuffer_[outCursor_++] = (byte)(value >> 16);
		outBuffer_[outCursor_++] = (byte)(value >>  8);
		outBuffer_[outCursor_++] = (byte)((value)&0xFF);
	}
	
	public void packLong(long value) {
		outBuffer_[outCursor_++] = (byte)(value >> 56);
		outBuffer_[outCursor_++] = (byte)(value >> 48);
		outBuffer_[outCursor_++] = (byte)(value >> 40);
		outBuffer_[outCursor_++] = (byte)(value >> 32);
		
		outBuffer_[outCursor_++] = (byte)(value >> 24);
		outBuffer_[outCursor_++] = (byte)(value >> 16);
		outBuffer_[outCursor_++] = (byte)(value >> 8);
		outBuffer_[outCursor_++] = (byte)((value)&0xFF);
	}
	
	public void packFloat(float v1)
	{
		int v2 = Float.floatToIntBits(v1);
		packInt(v2);
	}
	
	public void packDouble(double v1)
	{
		long v2 = Double.doubleToLongBits(v1);
		packLong(v2);
	}
		
	/**
	 * Writes a 4-byte length then the bytes; null is written as length 0, which unpackBytes reads
	 * back as null, as it does an empty array.
	 */
	public void packBytes(byte[] value) {		
		if(value==null){
			packInt(0);
			return;
		}
		int len=value.length;
		packInt(len);
		System.arraycopy(value, 0, outBuffer_, outCursor_, len);
		outCursor_+=len;
	}
	
	/**
	 * Mode 0 writes a fixed field of len bytes with no prefix; modes 1 and 2 write a 1- or 2-byte
	 * length prefix and any other mode a 4-byte one, ignoring len.
	 */
	public void packBytes(byte[] value,int len,int packMode) {
		if(value==null){
			int i=0;
			switch(packMode){
			case 0:
				// Null still fills the full fixed width with zeros, keeping later fields at their
				// offsets.
				Arrays.fill(outBuffer_, outCursor_, outCursor_+len, (byte)0);
				i=len;
				break;
			case 1:
				packByte((byte)0);
				break;
			case 2:
				packShort((short)0);
				break;
			default:
				packInt(0);
				break;			
			}
			// The prefix writers already moved the cursor, so only mode 0 adds len here.
			outCursor_+=i;
			return;
		}
		
		int i=value.length;
		switch(packMode){
		case 0:
			if(i<len){
				System.arraycopy(value, 0, outBuffer_, outCursor_, i);
				for(;i<len;i++){
					outBuffer_[outCursor_+i]=0;
				}
			}else{
				System.arraycopy(value, 0, outBuffer_, outCursor_, len);
			}
			// e.g. a 3-byte value with len 5 writes 3 bytes and 2 zeros; a 7-byte value writes its
			// first 5.
			i=len;
			break;
		case 1:
			packByte((byte)i);
			System.arraycopy(value, 0, outBuffer_, outCursor_, i);
			break;
		case 2:
			packShort((short)i);
			System.arraycopy(value, 0, outBuffer_, outCursor_, i);
			break;
		default:
			packInt(i);
			System.arraycopy(value, 0, outBuffer_, outCursor_, i);
			break;			
		}
		outCursor_+=i;
	}
	
	/**
	 * Null and the empty string both encode as length 0 and decode as null; a charset failure is
	 * swallowed and writes nothing.
	 */
	public void packString(String value) {
		try{
			if(value==null)
				packInt(0);
			else{
				packBytes(value.getBytes(ENCODE));
			}
		}
		catch(Exception e){}
	}
	
	public void packString(String value,int len,int packMode) {
		try{
			packBytes(value==null?null:value.getBytes(ENCODE),len,packMode);
		}
		catch(Exception e){}
	}	
	
	//------------------- unpack -------------------
	public byte unpackByte() throws PackException {
		// Each unpack checks the remaining bytes before reading, so a throw leaves the cursor
		// unchanged.
		if(inBuffer_.length<inCursor_+1)
			throw new PackException(PACK_LENGTH_ERROR, "PACK_LENGTH_ERROR");
		byte value = (byte) inBuffer_[inCursor_++];
		return value;
	}
	
	public short unpackShort() throws PackException {
		if(inBuffer_.length<inCursor_+2)
			throw new PackException(PACK_LENGTH_ERROR, "PACK_LENGTH_ERROR");
		// The first byte stays signed so the sign carries through and the rest add unsigned, e.g.
		// 0xFF 0xFE gives -256 + 254 = -2.
		short value = (short)inBuffer_[inCursor_++];
		value <<= 8;
		value += PackData.toUnsigned(inBuffer_[inCursor_++]);		
		return (short)value;
	}
	
	public int unpackInt() throws PackException {
		if(inBuffer_.length<inCursor_+4)
			throw new PackException(PACK_LENGTH_ERROR, "PACK_LENGTH_ERROR");
		int value = (int)inBuffer_[inCursor_++];
		value <<= 24;
		value += PackData.toUnsigned(inBuffer_[inCursor_++])<<16;
		value += PackData.toUnsigned(inBuffer_[inCursor_++])<<8;
		value += PackData.toUnsigned(inBuffer_[inCursor_++]);
		return value;
	}
		
	public long unpackLong() throws PackException {
		if(inBuffer_.length<inCursor_+8)
			throw new PackException(PACK_LENGTH_ERROR, "PACK_LENGTH_ERROR");
		long value;				

		// Built in a long one byte at a time, so upper bytes are not lost to int shifts.
		value = (long)inBuffer_[inCursor_++];
		value <<= 8;
		value += (int)toUnsigned(inBuffer_[inCursor_++]);
		value <<= 8;
		value += (int)toUnsigned(inBuffer_[inCursor_++]);
		value <<= 8;
		value += (int)toUnsigned(inBuffer_[inCursor_++]);
		
		value <<= 8;
		value += (int)toUnsigned(inBuffer_[inCursor_++]);
		value <<= 8;
		value += (int)toUnsigned(inBuffer_[inCursor_++]);
		value <<= 8;
		value += (int)toUnsigned(inBuffer_[inCursor_++]);
		value <<= 8;
		value += (int)toUnsigned(inBuffer_[inCursor_++]);
		
		return value;
	}
	
	public float unpackFloat()throws PackException 
	{
		int iT = unpackInt();
		return Float.intBitsToFloat(iT);
	}
	
	public double unpackDouble()throws PackException 
	{
		long lT = unpackLong();
		return Double.longBitsToDouble(lT);
	}
		
	/**
	 * Length 0 returns null, not an empty array.
	 */
	public byte[] unpackBytes() throws PackException {
		byte[] data=null;
		int len=unpackInt();
		if(len==0) return null;
		// Comparing with the remaining space instead of inCursor_+len keeps a large length from
		// overflowing the check.
		if(len<0 || inBuffer_.length-inCursor_<len)
			throw new PackException(PACK_LENGTH_ERROR, "PACK_LENGTH_ERROR");
		
		data=new byte[len];
		System.arraycopy(inBuffer_, inCursor_, data, 0,len);
		inCursor_+=len;		
		
		return data;
	}
	
	/**
	 * The caller supplies the length, as for fixed fields written in mode 0.
	 */
	public byte[] unpackBytes(int len) throws PackException {
		byte[] data=null;
		if(len==0) return null;
		if(len<0 || inBuffer_.length-inCursor_<len)
			throw new PackException(PACK_LENGTH_ERROR, "PACK_LENGTH_ERROR");
		
		data=new byte[len];
		System.arraycopy(inBuffer_, inCursor_, data, 0,len);
		inCursor_+=len;		
		
		return data;
	}
	
	public String unpackString()throws PackException {
		String str=null;
		int len=unpackInt();
		if(len==0) return str;
		if(len<0 || inBuffer_.length-inCursor_<len)
			throw new PackException(PACK_LENGTH_ERROR, "PACK_LENGTH_ERROR");
		try{
			str=new String(inBuffer_,inCursor_,len,ENCODE);
		}
		catch(Exception e){}
		// If decoding fails str stays null, yet the cursor still moves past the bytes so the next
		// field starts in the right place.
		inCursor_+=len;
		
		return str;
	}
}
