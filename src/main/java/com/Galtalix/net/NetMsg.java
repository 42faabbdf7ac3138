/*
 * Builds and parses framed packets: a 4-byte header, holding a little-endian 16-bit total length
 * (header included) and a 16-bit protocol id, followed by up to 8188 body bytes. Incoming packets
 * are assembled piece by piece with ReadFromStream or ReadFromBuffer until IsCompleteMsg holds,
 * and are then decoded field by field with the Read methods, which advance mReadPtr. Outgoing
 * packets get their id from the constructor, and fields are appended with the Write methods, which
 * advance mWritePtr and grow mMsgSize. Send then emits the header followed by the body. All
 * multi-byte values are little-endian.
 */
package com.Galtalix.net;

import com.Galtalix.UShort;
import com.Galtalix.encode.XOR;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;

public class NetMsg implements Cloneable {
	/*
	 * 8k 数据
	 */
	public static final int MAX_PACKET_SIZE = 8192;

	/*
	 * 开关用来加密收发的数据包
	 */
	public static boolean bEncoder = false;

	/**
	 * This is the body capacity: the packet limit minus the 4 header bytes, which gives 8188.
	 */
	private static final int MAX_BUFFER_SIZE = MAX_PACKET_SIZE - 4;

	/**
	 * Total packet length including the header. A value of 0 means the length field has not been
	 * parsed yet, which both assembly methods test in order to resume.
	 */
	private int mMsgSize = 0; // 消息长度

	/**
	 * Stays null until the id field has been parsed or set, and it marks the second stage of
	 * header assembly.
	 */
	private UShort mProtoId = null; // 协议号

	/**
	 * Scratch bytes for the length field, filled when parsing and when sending.
	 */
	private byte[] mMsgSizeBuffer = new byte[2];

	private byte[] mMsgProtoBuffer = new byte[2];

	private byte[] mMsgBuffer = new byte[MAX_BUFFER_SIZE]; // 消息体

	private int mReadPtr = 0; // 读地址指针，也是字节指针

	private int mWritePtr = 0; // 写地址指针，也是字节指针

	/**
	 * Counts the body bytes received during assembly; the packet is complete when this equals
	 * mMsgSize - 4.
	 */
	private int mBuildPtr = 0;

	/**
	 * Holds the first byte of a two-byte header field when a ByteBuffer ends between its two
	 * bytes.
	 */
	private Byte cache = null;

	/**
	 * Applied in place to the body inside SendMsgBuffer when bEncoder is set. Multiple mode XORs
	 * the key forward over the bytes and then backward.
	 */
	private XOR encoder = new XOR("<XOR_KEY>", XOR.MultipleMode);

	/**
	 * Reset clears the sizes, pointers and id but leaves the old bytes in mMsgBuffer.
	 */
	public NetMsg() {
		// 清掉除了消息体外所有变量
		Reset();
	}

	public NetMsg(int proto_id) {
		Reset();
		// The size starts at 4 so that it already counts the header before any body bytes are
		// written.
		mMsgSize = 4;
		mProtoId = new UShort(proto_id);
	}

	public NetMsg(final NetMsg rhs) {
		Reset();
		mMsgSize = rhs.GetMsgSize();
		mProtoId = new UShort(rhs.GetProtoId());
		// Copies only the body bytes (size minus header); the copy's read and write pointers start
		// at zero.
		System.arraycopy(rhs.GetBuffer(), 0, mMsgBuffer, 0, mMsgSize - 4);
	}

	/**
	 * 消息是否完整
	 * 
	 * @return
	 */
	public boolean IsCompleteMsg() {
		// Example: with a size of 10, the message becomes complete once 6 body bytes have been
		// assembled.
		return mMsgSize != 0 && mProtoId != null
				&& mBuildPtr == mMsgSize - 4;
	}

	/**
	 * 清空所有数据
	 */
	public void Reset() {
		mMsgSize = 0;
		mProtoId = null;
		mBuildPtr = 0;
		mReadPtr = 0;
		mWritePtr = 0;
		cache = null;
	}

	/**
	 * 返回读取指针
	 */
	public int getReadPtr() {
		return mReadPtr;
	}

	public int getWritePrt() {
		return mWritePtr;
	}

	/**
	 * 完成读取后重置读指针和写指针，使得可以从头读
	 */
	public void ResetReadState() {
		// Both pointers go back to the start of the body; the body bytes and mMsgSize are kept.
		mReadPtr = 0;
		mWritePtr = 0;
	}

	/**
	 * 从输入流中读取数据并进行包的重组包括包头读取
	 */
	public void ReadFromStream(InputStream stream) throws Exception {

		// Each call resumes at whichever header field is still missing. It returns early when
		// fewer than 2 bytes are available and expects to be called again when more data arrives.
		if (mMsgSize == 0) {

			if (stream.available() < 2) {
				return;
			}
			stream.read(mMsgSizeBuffer, 0, 2);
			// Low byte first; for example, bytes 0x0A and 0x00 give a size of 10.
			mMsgSize = (mMsgSizeBuffer[0] & 0xff) + (mMsgSizeBuffer[1] & 0xff)
					* 256;
			// Throws when the length is below 4 or above 8192, before any body bytes are read.
			checkMsgSize();

		}
		if (mProtoId == null) {
			if (stream.available() < 2) {
				return;
			}
			stream.read(mMsgProtoBuffer, 0, 2);

			mProtoId = new UShort((mMsgProtoBuffer[0] & 0xff)
					+ (mMsgProtoBuffer[1] & 0xff) * 256);

		}

		int available = stream.available();
		// Reads everything available when the body is still short; otherwise it reads only the
		// rest of this packet, leaving later packets in the stream. Example: size 10, 2 bytes
		// built and 10 available, so it reads 4.
		if (mBuildPtr + available < mMsgSize - 4) {
			stream.read(mMsgBuffer, mBuildPtr, available);
			mBuildPtr += available;
		} else {
			stream.read(mMsgBuffer, mBuildPtr, mMsgSize - mBuildPtr - 4);
			mBuildPtr = mMsgSize - 4;
		}

	}

	/**
	 * 流读取模式换成ByteBuffer模式
	 * 
	 * @param buffer
	 *            输入的字节缓冲区
	 * @param available
	 *            缓冲区中可读的字节数量
	 * @return 本次消耗的字节数量，数据流损坏时为0
	 */
	public int ReadFromBuffer(ByteBuffer buffer, int available) {
		// Runs the same resumable state machine over a ByteBuffer. The available argument must not
		// exceed the bytes remaining. The return value is the number of bytes consumed, so the
		// caller can feed the rest to the next NetMsg. Any exception, including a failed size
		// check, is printed and 0 is returned.
		try {
			int readCount = 0;

			if (mMsgSize == 0) {
				// When the buffer runs out after one byte, this keeps the low byte of the length
				// across calls.
				if (cache == null) {
					cache = buffer.get();
					readCount++;
				}

				if (available - readCount == 0) {
					return readCount;// 由于要读两个字节长度，停止
				}

				// The cached byte is the low half and the newly read byte is the high half.
				mMsgSize = ((cache & 0xff) + (buffer.get() & 0xff) * 256);
				cache = null;
				readCount++;
				checkMsgSize();
			}

			if (mProtoId == null) {
				if (available - readCount == 0) {
					return readCount;// 由于要读两个字节长度，停止
				}

				// The cache is reused for the id field, and was cleared after the length field
				// completed.
				if (cache == null) {
					cache = buffer.get();
					readCount++;
				}

				if (available - readCount == 0) {
					return readCount;// 由于要读两个字节长度，停止
				}

				mProtoId = new UShort(((cache & 0xff) + (buffer.get() & 0xff)
						* 256));
				cache = null;
				readCount++;
			}
			// Example: size 20, nothing built and 3 bytes left. Since 3 < 16, all 3 bytes go into
			// the body and the message stays incomplete.
			if (mBuildPtr + available - readCount < mMsgSize - 4) {

				// A nonzero mBuildPtr means the bytes are staged in a temporary array and copied
				// to that offset; otherwise they are read straight into the start of the body.
				if (mBuildPtr != 0) {
					byte[] temp = new byte[available - readCount];
					buffer.get(temp, 0, available - readCount);
					System
							.arraycopy(temp, 0, mMsgBuffer, mBuildPtr,
									temp.length);
				} else {
					buffer.get(mMsgBuffer, 0, available - readCount);
				}
				mBuildPtr += available - readCount;
				// Every available byte has now been consumed.
				readCount = available;
			} else {

				if (mBuildPtr != 0) {
					byte[] temp = new byte[mMsgSize - mBuildPtr - 4];
					buffer.get(temp, 0, mMsgSize - mBuildPtr - 4);
					System.arraycopy(temp, 0, mMsgBuffer, mBuildPtr,
							temp.length);
				} else {
					buffer.get(mMsgBuffer, 0, mMsgSize - mBuildPtr - 4);
				}

				// Only the remainder of this packet is counted, so bytes of the next packet stay
				// in the buffer.
				readCount += mMsgSize - mBuildPtr - 4;
				mBuildPtr = mMsgSize - 4;
			}
			return readCount;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * 返回消息描述的实际大小，小于或等于缓冲区大小
	 */
	public int GetMsgSize() {
		return mMsgSize;
	}

	/**
	 * 协议号
	 */
	public int GetProtoId() {
		if (mProtoId == null) {
			System.out.println("error");
		}
		return mProtoId.intValue();
	}

	/**
	 * 长度小于包头或大于整包时数据流已损坏
	 */
	private void checkMsgSize() throws Exception {
		// A length below 4 cannot even hold the header, and one above 8192 would overflow the body
		// array.
		if (mMsgSize < 4 || mMsgSize > MAX_PACKET_SIZE)
			throw new Exception("NetMsg Error:msg size out of bound");
	}

	/**
	 * Builds the copy through the copy constructor, so only the header values and body bytes carry
	 * over.
	 */
	public NetMsg ColoneMsg() throws CloneNotSupportedException {
		return new NetMsg(this);
	}

	/**
	 * 读取一定数量的字节
	 */
	public byte[] ReadMsg(short readsize) throws Exception {

		byte[] readBuffer = new byte[readsize];
		// 协议长度不能出现协议内容的后边空白部分
		if (mReadPtr + readsize > mMsgSize - 4)
			throw new Exception("ReadMsg Error:out of msg size bound");
		System.arraycopy(mMsgBuffer, mReadPtr, readBuffer, 0, readsize);
		mReadPtr += readsize;
		return readBuffer;
	}

	/**
	 * 拷贝一buffer到内存块中
	 */
	public void WriteMsg(byte[] buffer) {
		try {
			// Exceptions here are caught and printed, so an oversize write leaves the message
			// unchanged and the caller continues without being told.
			short length = (short) buffer.length;
			if (mWritePtr + length > MAX_BUFFER_SIZE)
				throw new Exception(
						"WriteMsg Error:out of Max Msg Size bound");
			System.arraycopy(buffer, 0, mMsgBuffer, mWritePtr, length);
			mWritePtr += length;
			mMsgSize += length;
			SetMsgSize(mMsgSize);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 针对字符串的接入
	 * 
	 * @param buffer
	 * @param offset
	 * @param len
	 */
	public void WriteMsg(byte[] buffer, int offset, int len) {
		try {
			// This check and the one above use mWritePtr, while mMsgSize also carries the 4 header
			// bytes.
			if (mWritePtr + len > MAX_BUFFER_SIZE)
				throw new Exception(
						"WriteMsg Error:out of Max Msg Size bound");
			System.arraycopy(buffer, offset, mMsgBuffer, mWritePtr, len);
			mWritePtr += len;
			mMsgSize += len;
			SetMsgSize(mMsgSize);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 读取一个字节
	 */
	public byte ReadByte() throws Exception {
		if (mReadPtr + 1 > mMsgSize - 4)
			throw new Exception("ReadMsg Error:out of msg size bound");
		byte pContent = mMsgBuffer[mReadPtr];
		mReadPtr++;
		return pContent;
	}

	/**
	 * 读取两字节小端序数据
	 */
	public short ReadShort() throws Exception {
		if (mReadPtr + 2 > mMsgSize - 4)
			throw new Exception("ReadMsg Error:out of msg size bound");
		byte read1 = mMsgBuffer[mReadPtr];
		byte read2 = mMsgBuffer[mReadPtr + 1];
		mReadPtr += 2;

		// Masking each byte to 0..255 stops sign extension when the bytes are combined.
		short s1 = read1;
		s1 = (short) (s1 & 0xFF);

		short s2 = read2;
		s2 = (short) (s2 & 0xFF);

		// Example: bytes 0x34 and 0x12 give 0x1234. Results above 0x7FFF come back negative, and
		// ReadUShort maps them back to 0..65535.
		short pContent = (short) ((s2) << 8 | s1);
		return pContent;
	}

	/**
	 * 4字节数据
	 * 
	 * @return
	 * @throws Exception
	 */
	public int ReadInt() throws Exception {
		if (mReadPtr + 4 > mMsgSize - 4)
			throw new Exception("ReadMsg Error:out of msg size bound");
		byte read1 = mMsgBuffer[mReadPtr];
		byte read2 = mMsgBuffer[mReadPtr + 1];
		byte read3 = mMsgBuffer[mReadPtr + 2];
		byte read4 = mMsgBuffer[mReadPtr + 3];
		mReadPtr += 4;

		int i1 = ((int) read1) & 0xFF;
		int i2 = ((int) read2) & 0xFF;
		int i3 = ((int) read3) & 0xFF;
		int i4 = ((int) read4) & 0xFF;

		// Example: bytes 01 00 00 00 give 1, because the first byte is the least significant.
		int pContent = i4 << 24 | i3 << 16 | i2 << 8 | i1;
		return pContent;
	}

	/**
	 * 读取一个字节作为布尔值，非0为true
	 * 
	 * @return
	 * @throws Exception
	 */
	public boolean ReadBoolean() throws Exception {
		byte result = ReadByte();
		return result != 0;
	}

	/**
	 * 读取Long型
	 * 
	 * @return
	 * @throws Exception
	 */

	public long ReadLong() throws Exception {
		if (mReadPtr + 8 > mMsgSize - 4)
			throw new Exception("ReadMsg Error:out of msg size bound");
		byte read1 = mMsgBuffer[mReadPtr];
		byte read2 = mMsgBuffer[mReadPtr + 1];
		byte read3 = mMsgBuffer[mReadPtr + 2];
		byte read4 = mMsgBuffer[mReadPtr + 3];
		byte read5 = mMsgBuffer[mReadPtr + 4];
		byte read6 = mMsgBuffer[mReadPtr + 5];
		byte read7 = mMsgBuffer[mReadPtr + 6];
		byte read8 = mMsgBuffer[mReadPtr + 7];
		mReadPtr += 8;

		long i1 = (long) read1 & 0xFF;
		long i2 = (long) read2 & 0xFF;
		long i3 = (long) read3 & 0xFF;
		long i4 = (long) read4 & 0xFF;
		long i5 = (long) read5 & 0xFF;
		long i6 = (long) read6 & 0xFF;
		long i7 = (long) read7 & 0xFF;
		long i8 = (long) read8 & 0xFF;

		// Each byte is widened to long before shifting, so shifts of 32 and more keep their bits.
		long pContent = i8 << 56 | i7 << 48 | i6 << 40 | i5 << 32 | i4 << 24
				| i3 << 16 | i2 << 8 | i1;

		return pContent;
	}

	/**
	 * 读取UShort
	 * 
	 * @return
	 * @throws Exception
	 */
	public UShort ReadUShort() throws Exception {
		return new UShort(ReadShort());
	}

	/**
	 * 读字符串
	 */
	public String ReadString() throws Exception {
		// 找出字符串终结符
		short stringLength = 0;
		boolean hasFind = false;
		// Scans only within the body for the zero terminator; the length counts the bytes before
		// it.
		for (int ptr = mReadPtr; ptr < mMsgSize - 4; ptr++) {
			if (mMsgBuffer[ptr] == 0) {
				hasFind = true;
				break;
			} else
				stringLength++;
		}
		// 如果是错误数据
		if (!hasFind) {
			throw new Exception(
					"NetMsg ReadString Error:no string find");
		}
		// 开始读
		byte[] buffer = ReadMsg(stringLength);
		// Steps past the terminator so that the next read starts after the string.
		mReadPtr++;

		// 返回字符串
		return MsgTypeTransfer.BytesToString(buffer);

	}

	/**
	 * 写入布尔值，以一个字节表示
	 * 
	 * @param content
	 */
	public void Write(boolean content) throws Exception {
		if (content) {
			Write((byte) 1);
		} else {
			Write((byte) 0);
		}
	}

	/**
	 * 同ReadShort拷贝
	 * 
	 * @param content
	 */
	public void Write(byte content) throws Exception {
		if (mWritePtr + 1 > MAX_BUFFER_SIZE)
			throw new Exception(
					"WriteMsg Error:out of Max Msg Size bound");
		// Like every Write, this also adds to mMsgSize, keeping the header length in step with the
		// body.
		mMsgBuffer[mWritePtr] = content;
		mWritePtr++;
		mMsgSize++;
		SetMsgSize(mMsgSize);
	}

	/**
	 * 同ReadShort拷贝
	 * 
	 * @param content
	 */
	public void Write(short content) throws Exception {
		if (mWritePtr + 2 > MAX_BUFFER_SIZE)
			throw new Exception(
					"WriteMsg Error:out of Max Msg Size bound");
		// Low byte first, matching ReadShort.
		mMsgBuffer[mWritePtr] = (byte) content;
		mMsgBuffer[mWritePtr + 1] = (byte) (content >> 8);
		mWritePtr += 2;
		mMsgSize += 2;
		SetMsgSize(mMsgSize);
	}

	/**
	 * 同ReadShort拷贝
	 * 
	 * @param content
	 */
	public void Write(int content) throws Exception {
		if (mWritePtr + 4 > MAX_BUFFER_SIZE)
			throw new Exception(
					"WriteMsg Error:out of Max Msg Size bound");

		mMsgBuffer[mWritePtr] = (byte) (content & 0xFF);
		mMsgBuffer[mWritePtr + 1] = (byte) ((content & 0xFF00) >> 8);
		mMsgBuffer[mWritePtr + 2] = (byte) ((content & 0xFF0000) >> 16);
		mMsgBuffer[mWritePtr + 3] = (byte) ((content & 0xFF000000) >> 24);
		mWritePtr += 4;
		mMsgSize += 4;
		SetMsgSize(mMsgSize);

	}

	/**
	 * 同ReadShort拷贝
	 * 
	 * @param content
	 */
	public void Write(long content) throws Exception {
		if (mWritePtr + 8 > MAX_BUFFER_SIZE)
			throw new Exception(
					"WriteMsg Error:out of Max Msg Size bound");
		// Bytes are stored least significant first, the inverse of ReadLong.
		mMsgBuffer[mWritePtr + 7] = (byte) ((content >> 56) & 0xFF);
		mMsgBuffer[mWritePtr + 6] = (byte) ((content >> 48) & 0xFF);
		mMsgBuffer[mWritePtr + 5] = (byte) ((content >> 40) & 0xFF);
		mMsgBuffer[mWritePtr + 4] = (byte) ((content >> 32) & 0xFF);
		mMsgBuffer[mWritePtr + 3] = (byte) ((content >> 24) & 0xFF);
		mMsgBuffer[mWritePtr + 2] = (byte) ((content >> 16) & 0xFF);
		mMsgBuffer[mWritePtr + 1] = (byte) ((content >> 8) & 0xFF);
		mMsgBuffer[mWritePtr] = (byte) (content & 0xFF);

		mWritePtr += 8;
		mMsgSize += 8;
		SetMsgSize(mMsgSize);
	}

	/**
	 * 同ReadShort拷贝
	 * 
	 * @param content
	 */
	public void Write(UShort content) throws Exception {
		if (mWritePtr + 2 > MAX_BUFFER_SIZE)
			throw new Exception(
					"WriteMsg Error:out of Max Msg Size bound");

		int dest = mWritePtr;

		// Uses the 0..65535 int value, so a UShort of 65535 is written as FF FF.
		mMsgBuffer[dest] = (byte) (content.intValue() & 0xFF);
		mMsgBuffer[dest + 1] = (byte) ((content.intValue() & 0xFF00) >> 8);

		mWritePtr += 2;
		mMsgSize += 2;
		SetMsgSize(mMsgSize);
	}

	/**
	 * 写入字符串
	 */
	public void Write(String str) throws Exception {
		// Writes the string bytes and then a zero terminator; a string whose bytes contain zero is
		// read back only up to that zero.
		byte[] strbyte = MsgTypeTransfer.StringToBytes(str);
		WriteMsg(strbyte);

		// 字符串结尾
		Write((byte) 0);
	}

	/**
	 * 将结构数据写入到消息体中
	 */
	public void Write(NetMessageTrans mtObj) throws Exception {
		mtObj.WriteToMsg(this);
	}

	/**
	 * 读取消息体的数据
	 */
	public void Read(NetMessageTrans mtObj) throws Exception {
		mtObj.ReadFromMsg(this);
	}

	/**
	 * 将结构数据写入到输出流中
	 */
	public void Send(OutputStream stream) throws Exception {

		// The header must go first because the receiver parses length and id before any body
		// bytes.
		SendMsgHead(stream); // 发送包头
		SendMsgBuffer(stream); // 发送包体

	}

	/*
	 * ********************************************* 辅助函数 *********************************************
	 */

	private void SendMsgHead(OutputStream stream) throws Exception {
		// The length goes out little-endian and includes the 4 header bytes.
		mMsgSizeBuffer[0] = (byte) (mMsgSize & 0xff);
		mMsgSizeBuffer[1] = (byte) (mMsgSize >> 8);

		// shortValue narrows the 0..65535 id, but the two low-order bytes sent are the same.
		mMsgProtoBuffer[0] = (byte) (mProtoId.shortValue() & 0xff);
		mMsgProtoBuffer[1] = (byte) (mProtoId.shortValue() >> 8);

		stream.write(mMsgSizeBuffer);
		stream.write(mMsgProtoBuffer);

	}

	private void SendMsgBuffer(OutputStream stream) throws IOException {
		// A message with only a header sends no body bytes.
		int len = mMsgSize - 4;
		if (len > 0) {
			// bEncoder is static and shared by every message. It is cleared before encoding, so
			// only one send after it is set is encoded, and that send changes mMsgBuffer in place.
			if (bEncoder) {
				bEncoder = false;
				encoder.encode(mMsgBuffer, mMsgSize - 4);
			}
			stream.write(mMsgBuffer, 0, len);
		}

	}

	/**
	 * 设定相关的属性尺寸
	 */
	private void SetMsgSize(int msgsize) {
		mMsgSize = msgsize;
	}

	/**
	 * 获取数据buffer
	 */
	public byte[] GetBuffer() {
		// This is the internal array itself, 8188 bytes long; only the first mMsgSize - 4 bytes
		// belong to the message.
		return mMsgBuffer;
	}

	public short getErrorCode() throws Exception {
		if (mMsgBuffer.length < 2) {
			return -1;
		}
		// Decodes the first two body bytes little-endian, regardless of mReadPtr and without
		// moving it.
		byte read1 = mMsgBuffer[0];
		byte read2 = mMsgBuffer[1];

		short s1 = read1;
		s1 = (short) (s1 & 0xFF);

		short s2 = read2;
		s2 = (short) (s2 & 0xFF);

		short pContent = (short) ((s2) << 8 | s1);
		return pContent;
	}
}
