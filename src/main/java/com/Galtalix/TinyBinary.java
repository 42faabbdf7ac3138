/*
 * Wraps a byte array as a NetMessageTrans. Reading takes a two-byte little-endian length prefix
 * from a NetMsg and then that many bytes. Writing, ouputTo and toMessage append the raw bytes with
 * no prefix, so toMessage gives a NetMsg whose body is just those bytes.
 */
package com.Galtalix;

import com.Galtalix.net.NetMessageTrans;
import com.Galtalix.net.NetMsg;

import java.util.Arrays;

/**
 * Class description:针对与二进制量的存储命令字
 */
public class TinyBinary implements NetMessageTrans {

	private byte[] mData = null;

	public TinyBinary() {
		mData = "".getBytes();
	}

	TinyBinary(final TinyBinary rhs) {
		setData(rhs.getSize(), rhs.getData());

	}

	public TinyBinary(byte[] data) {
		mData = data;
	}

	/**
	 * The size argument is ignored, and the array is kept by reference rather than copied.
	 */
	public void setData(short size, byte[] pData) {
		mData = pData;
	}

	/**
	 * 获取数据
	 */
	public final byte[] getData() {
		return mData;
	}

	/**
	 * 取得数据的实际大小
	 */
	public final short getSize() {
		// The cast to short makes the size of arrays longer than 32767 bytes come out negative.
		return (short) mData.length;
	}

	/**
	 * 从一个消息体中提取出前置为两字节大小的数据
	 * 
	 * @param _msg
	 * @throws Exception
	 */
	public void extractFrom(NetMsg _msg) throws Exception {
		// ReadUShort yields 0..65535, but the cast to short turns values above 32767 negative
		// before ReadMsg sees them.
		int size = (short) _msg.ReadUShort().intValue();

		byte[] buff = _msg.ReadMsg((short) size);
		setData((short) size, buff);

	}

	/**
	 * 将其中的数据到入到一个消息体中
	 * 
	 * @param _msg
	 */
	public final void ouputTo(NetMsg _msg) {
		_msg.WriteMsg(getData());
	}

	public NetMsg toMessage() throws Exception {
		NetMsg result = new NetMsg();
		result.Write(this);
		return result;
	}

	public boolean equals(Object cmpObject) {

		if (this == cmpObject)
			return true;
		// The exact class check means an instance of a subclass never equals a TinyBinary.
		if (cmpObject == null || cmpObject.getClass() != TinyBinary.class)
			return false;
		TinyBinary cmp = (TinyBinary) cmpObject;
		if (cmp.mData != null && mData != null)
			return Arrays.equals(mData, cmp.mData);
		// Reached when either array is null, so the two are equal only if both are null.
		return cmp.mData == mData;
	}

	public int hashCode() {
		return Arrays.hashCode(mData);
	}

	public static void main(String[] args) {
	}

	/**
	 * 向一消息体中写入数据（不带大小前缀）
	 */
	public void WriteToMsg(NetMsg _msg) throws Exception {

		_msg.WriteMsg(mData);
		
	}

	/**
	 * 从一个消息体中读取数据
	 */
	public void ReadFromMsg(NetMsg _msg) throws Exception {
		this.extractFrom(_msg);
		
	}

	
}
