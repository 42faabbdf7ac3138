/*
 * Defines one nested message class per protocol message. Each class hands its numeric PROTO_ID to
 * ProtocolBase and encodes its public fields into a NetMsg. WriteToMsg and ReadFromMsg must list
 * the same fields in the same order with the same types, because nothing in these methods marks
 * where a field starts. The NetMsg constructor decodes at once. Ack messages lead with a short
 * status code and add their remaining fields only when it equals ProtoErrorType.ERROR_OK. Body
 * notifications carry a list of info records behind a one-byte count, so one message holds at most
 * 255 records.
 */
package protocol;

import com.Galtalix.net.NetMsg;
import com.Galtalix.net.ProtocolBase;

import java.util.Vector;

import protocol.types.ListEventInfo;
import protocol.types.ListScriptInfo;
import protocol.types.ListSpaceInfo;
import protocol.types.ListTriggerInfo;

/**
 * Acts only as a container with no state of its own. Every nested class is static, so it can be
 * built without an outer instance.
 */
public class Proto_Ten {

	/**
	 * Reply whose code and spaceHandle are always encoded; total follows only on success.
	 */
	public static class ST_DeleteEvent_Ack extends ProtocolBase {
		public static final short PROTO_ID = 51;
		public short code; 
		
		public short spaceHandle; 
		
		public short total; 
		
		public ST_DeleteEvent_Ack()
		{
			// Registers the message id with ProtocolBase. This no-argument form leaves every field
			// at its Java default, for the caller to fill before WriteToMsg.
			super(PROTO_ID);
		}
		
		public ST_DeleteEvent_Ack(NetMsg msg) throws Exception
		{
			super(PROTO_ID);
			
			// Decodes during construction, so this message's fields must be the next data in msg.
			// Any exception thrown by the reads propagates to the caller, since the constructor
			// declares throws Exception.
			ReadFromMsg(msg);
		}
		
		@Override
		public void WriteToMsg(NetMsg msg) throws Exception
		{
			msg.Write(this.code);
			msg.Write(this.spaceHandle);


			// This ERROR_OK test must match the one in ReadFromMsg, or the reader and writer would
			// disagree on whether total is present. For example, with code equal to ERROR_FAIL
			// (1), only code and spaceHandle are written.
			if (this.code == ProtoErrorType.ERROR_OK ) {
	        	msg.Write(this.total);
	        }
		}
		
		@Override
		public void ReadFromMsg(NetMsg msg) throws Exception
		{
			this.code = msg.ReadShort();
			this.spaceHandle = msg.ReadShort();


			// When code is not ERROR_OK, total is not read and stays 0, so callers must check code
			// before using total.
			if (this.code == ProtoErrorType.ERROR_OK ) {
				this.total = msg.ReadShort();
	        }
		}

	};
	/**
	 * Carries only the status code and adds no other field, even on success.
	 */
	public static class ST_DeleteTrigger_Ack extends ProtocolBase {
		public static final short PROTO_ID = 31;
		public short code; 
		
		public ST_DeleteTrigger_Ack()
		{
			super(PROTO_ID);
		}
		
		public ST_DeleteTrigger_Ack(NetMsg msg) throws Exception
		{
			super(PROTO_ID);
			
			ReadFromMsg(msg);
		}
		
		@Override
		public void WriteToMsg(NetMsg msg) throws Exception
		{
			msg.Write(this.code);


	        }
		
		@Override
		public void ReadFromMsg(NetMsg msg) throws Exception
		{
			this.code = msg.ReadShort();


	        }

	};
	/**
	 * Has no fields, so both encode methods add and consume nothing. The message is identified by
	 * its PROTO_ID of 63 alone.
	 */
	public static class ST_DownloadSaveFileContent_Ntf extends ProtocolBase {
		public static final short PROTO_ID = 63;
		public ST_DownloadSaveFileContent_Ntf()
		{
			super(PROTO_ID);
		}
		
		public ST_DownloadSaveFileContent_Ntf(NetMsg msg) throws Exception
		{
			super(PROTO_ID);
			
			ReadFromMsg(msg);
		}
		
		@Override
		public void WriteToMsg(NetMsg msg) throws Exception
		{


	        }
		
		@Override
		public void ReadFromMsg(NetMsg msg) throws Exception
		{


	        }

	};
	/**
	 * Reply whose 32-bit length is written and read only when code is ERROR_OK. On any other code,
	 * a decoded instance keeps length at 0.
	 */
	public static class ST_DownloadSaveFile_Ack extends ProtocolBase {
		public static final short PROTO_ID = 62;
		public short code; 
		
		public int length; 
		
		public ST_DownloadSaveFile_Ack()
		{
			super(PROTO_ID);
		}
		
		public ST_DownloadSaveFile_Ack(NetMsg msg) throws Exception
		{
			super(PROTO_ID);
			
			ReadFromMsg(msg);
		}
		
		@Override
		public void WriteToMsg(NetMsg msg) throws Exception
		{
			msg.Write(this.code);


			if (this.code == ProtoErrorType.ERROR_OK ) {
	        	msg.Write(this.length);
	        }
		}
		
		@Override
		public void ReadFromMsg(NetMsg msg) throws Exception
		{
			this.code = msg.ReadShort();


			if (this.code == ProtoErrorType.ERROR_OK ) {
				// ReadInt must pair with the int overload of msg.Write, which is chosen by the
				// declared type of length. Changing the field's type changes the encoded width on
				// both sides at once.
				this.length = msg.ReadInt();
	        }
		}

	};
	public static class ST_HttpDownLoadFile_Ack extends ProtocolBase {
		public static final short PROTO_ID = 101;
		public short code; 
		
		public ST_HttpDownLoadFile_Ack()
		{
			super(PROTO_ID);
		}
		
		public ST_HttpDownLoadFile_Ack(NetMsg msg) throws Exception
		{
			super(PROTO_ID);
			
			ReadFromMsg(msg);
		}
		
		@Override
		public void WriteToMsg(NetMsg msg) throws Exception
		{
			msg.Write(this.code);


	        }
		
		@Override
		public void ReadFromMsg(NetMsg msg) throws Exception
		{
			this.code = msg.ReadShort();


	        }

	};
	/**
	 * infos is never null on either constructor. Field initializers run right after
	 * super(PROTO_ID) and before ReadFromMsg, so the decoding constructor finds an empty vector to
	 * fill.
	 */
	public static class ST_ListEventBody_Ntf extends ProtocolBase {
		public static final short PROTO_ID = 43;
		public Vector<ListEventInfo> infos=new Vector<ListEventInfo>(); 
		
		public ST_ListEventBody_Ntf()
		{
			super(PROTO_ID);
		}
		
		public ST_ListEventBody_Ntf(NetMsg msg) throws Exception
		{
			super(PROTO_ID);
			
			ReadFromMsg(msg);
		}
		
		@Override
		public void WriteToMsg(NetMsg msg) throws Exception
		{
			int __num_infos__ = this.infos.size();
			// The count goes out as one byte, so 256 or more entries throw instead of wrapping.
			// For example, (byte)300 would send 44, and the reader would stop after 44 records and
			// misread everything after them.
			if(__num_infos__>=256){
				throw (new Exception(""));
			}
			msg.Write((byte)__num_infos__);
			for(int __i__ = 0; __i__ < __num_infos__; __i__++){
				// Each record is encoded by the msg.Write overload for ListEventInfo. Its layout
				// must match the msg.Read call used below.
				msg.Write(this.infos.get(__i__));
			}


	        }
		
		@Override
		public void ReadFromMsg(NetMsg msg) throws Exception
		{
			// Masking with 0xff reads the count as unsigned. A sent count of 200 arrives as byte
			// -56, and -56 & 0xff gives back 200.
			int __num_infos__ = msg.ReadByte()&0xff; 
			for(int __i__ = 0; __i__ < __num_infos__; __i__++){
				// A new record is built on each pass so that every vector entry is a separate
				// object. Records are appended, so decoding into an instance that already holds
				// entries keeps the old ones at the front.
				ListEventInfo __temp_infos__ = new ListEventInfo();
				msg.Read(__temp_infos__);
				this.infos.add(__temp_infos__);
			}


	        }

	};
	/**
	 * Same layout as ST_DeleteEvent_Ack: code and spaceHandle are always sent, and total only when
	 * code is ERROR_OK.
	 */
	public static class ST_ListEvent_Ack extends ProtocolBase {
		public static final short PROTO_ID = 42;
		public short code; 
		
		public short spaceHandle; 
		
		public short total; 
		
		public ST_ListEvent_Ack()
		{
			super(PROTO_ID);
		}
		
		public ST_ListEvent_Ack(NetMsg msg) throws Exception
		{
			super(PROTO_ID);
			
			ReadFromMsg(msg);
		}
		
		@Override
		public void WriteToMsg(NetMsg msg) throws Exception
		{
			msg.Write(this.code);
			msg.Write(this.spaceHandle);


			if (this.code == ProtoErrorType.ERROR_OK ) {
	        	msg.Write(this.total);
	        }
		}
		
		@Override
		public void ReadFromMsg(NetMsg msg) throws Exception
		{
			this.code = msg.ReadShort();
			this.spaceHandle = msg.ReadShort();


			if (this.code == ProtoErrorType.ERROR_OK ) {
				this.total = msg.ReadShort();
	        }
		}

	};
	/**
	 * Uses the same count-prefixed layout as ST_ListEventBody_Ntf, but carries ListScriptInfo
	 * records under id 60.
	 */
	public static class ST_ListScriptBody_Ntf extends ProtocolBase {
		public static final short PROTO_ID = 60;
		public Vector<ListScriptInfo> infos=new Vector<ListScriptInfo>(); 
		
		public ST_ListScriptBody_Ntf()
		{
			super(PROTO_ID);
		}
		
		public ST_ListScriptBody_Ntf(NetMsg msg) throws Exception
		{
			super(PROTO_ID);
			
			ReadFromMsg(msg);
		}
		
		@Override
		public void WriteToMsg(NetMsg msg) throws Exception
		{
			int __num_infos__ = this.infos.size();
			// Same one-byte count limit applies: at most 255 script records fit in one message.
			if(__num_infos__>=256){
				throw (new Exception(""));
			}
			msg.Write((byte)__num_infos__);
			for(int __i__ = 0; __i__ < __num_infos__; __i__++){
				msg.Write(this.infos.get(__i__));
			}


	        }
		
		@Override
		public void ReadFromMsg(NetMsg msg) throws Exception
		{
			// Unsigned count read; without the mask, any count from 128 to 255 would become
			// negative and the loop would read no records.
			int __num_infos__ = msg.ReadByte()&0xff; 
			for(int __i__ = 0; __i__ < __num_infos__; __i__++){
				ListScriptInfo __temp_infos__ = new ListScriptInfo();
				msg.Read(__temp_infos__);
				this.infos.add(__temp_infos__);
			}


	        }

	};
	/**
	 * The type byte always follows the status code. total follows it only when code is ERROR_OK.
	 */
	public static class ST_ListScript_Ack extends ProtocolBase {
		public static final short PROTO_ID = 59;
		public short code; 
		
		public byte type; 
		
		public short total; 
		
		public ST_ListScript_Ack()
		{
			super(PROTO_ID);
		}
		
		public ST_ListScript_Ack(NetMsg msg) throws Exception
		{
			super(PROTO_ID);
			
			ReadFromMsg(msg);
		}
		
		@Override
		public void WriteToMsg(NetMsg msg) throws Exception
		{
			msg.Write(this.code);
			msg.Write(this.type);


			if (this.code == ProtoErrorType.ERROR_OK ) {
	        	msg.Write(this.total);
	        }
		}
		
		@Override
		public void ReadFromMsg(NetMsg msg) throws Exception
		{
			this.code = msg.ReadShort();
			// type is read as a signed byte, so a sent value above 127 comes back negative unless
			// the caller masks it with 0xff.
			this.type = msg.ReadByte();


			if (this.code == ProtoErrorType.ERROR_OK ) {
				this.total = msg.ReadShort();
	        }
		}

	};
	/**
	 * Carries ListSpaceInfo records behind the same one-byte count prefix, so at most 255 fit per
	 * message.
	 */
	public static class ST_ListSpaceBody_Ntf extends ProtocolBase {
		public static final short PROTO_ID = 16;
		public Vector<ListSpaceInfo> infos=new Vector<ListSpaceInfo>(); 
		
		public ST_ListSpaceBody_Ntf()
		{
			super(PROTO_ID);
		}
		
		public ST_ListSpaceBody_Ntf(NetMsg msg) throws Exception
		{
			super(PROTO_ID);
			
			ReadFromMsg(msg);
		}
		
		@Override
		public void WriteToMsg(NetMsg msg) throws Exception
		{
			int __num_infos__ = this.infos.size();
			if(__num_infos__>=256){
				throw (new Exception(""));
			}
			msg.Write((byte)__num_infos__);
			for(int __i__ = 0; __i__ < __num_infos__; __i__++){
				msg.Write(this.infos.get(__i__));
			}


	        }
		
		@Override
		public void ReadFromMsg(NetMsg msg) throws Exception
		{
			int __num_infos__ = msg.ReadByte()&0xff; 
			for(int __i__ = 0; __i__ < __num_infos__; __i__++){
				ListSpaceInfo __temp_infos__ = new ListSpaceInfo();
				msg.Read(__temp_infos__);
				this.infos.add(__temp_infos__);
			}


	        }

	};
	/**
	 * Same layout as ST_ListScript_Ack: code, then type, then total only on success.
	 */
	public static class ST_ListSpace_Ack extends ProtocolBase {
		public static final short PROTO_ID = 15;
		public short code; 
		
		public byte type; 
		
		public short total; 
		
		public ST_ListSpace_Ack()
		{
			super(PROTO_ID);
		}
		
		public ST_ListSpace_Ack(NetMsg msg) throws Exception
		{
			super(PROTO_ID);
			
			ReadFromMsg(msg);
		}
		
		@Override
		public void WriteToMsg(NetMsg msg) throws Exception
		{
			msg.Write(this.code);
			msg.Write(this.type);


			if (this.code == ProtoErrorType.ERROR_OK ) {
	        	msg.Write(this.total);
	        }
		}
		
		@Override
		public void ReadFromMsg(NetMsg msg) throws Exception
		{
			this.code = msg.ReadShort();
			this.type = msg.ReadByte();


			if (this.code == ProtoErrorType.ERROR_OK ) {
				this.total = msg.ReadShort();
	        }
		}

	};
	/**
	 * Carries ListTriggerInfo records behind the shared one-byte count prefix, at most 255 per
	 * message.
	 */
	public static class ST_ListTriggerBody_Ntf extends ProtocolBase {
		public static final short PROTO_ID = 23;
		public Vector<ListTriggerInfo> infos=new Vector<ListTriggerInfo>(); 
		
		public ST_ListTriggerBody_Ntf()
		{
			super(PROTO_ID);
		}
		
		public ST_ListTriggerBody_Ntf(NetMsg msg) throws Exception
		{
			super(PROTO_ID);
			
			ReadFromMsg(msg);
		}
		
		@Override
		public void WriteToMsg(NetMsg msg) throws Exception
		{
			int __num_infos__ = this.infos.size();
			if(__num_infos__>=256){
				throw (new Exception(""));
			}
			msg.Write((byte)__num_infos__);
			for(int __i__ = 0; __i__ < __num_infos__; __i__++){
				msg.Write(this.infos.get(__i__));
			}


	        }
		
		@Override
		public void ReadFromMsg(NetMsg msg) throws Exception
		{
			int __num_infos__ = msg.ReadByte()&0xff; 
			for(int __i__ = 0; __i__ < __num_infos__; __i__++){
				ListTriggerInfo __temp_infos__ = new ListTriggerInfo();
				msg.Read(__temp_infos__);
				this.infos.add(__temp_infos__);
			}


	        }

	};
	/**
	 * Same layout as ST_ListEvent_Ack: code and spaceHandle are unconditional, and total follows
	 * only when code is ERROR_OK.
	 */
	public static class ST_ListTrigger_Ack extends ProtocolBase {
		public static final short PROTO_ID = 22;
		public short code; 
		
		public short spaceHandle; 
		
		public short total; 
		
		public ST_ListTrigger_Ack()
		{
			super(PROTO_ID);
		}
		
		public ST_ListTrigger_Ack(NetMsg msg) throws Exception
		{
			super(PROTO_ID);
			
			ReadFromMsg(msg);
		}
		
		@Override
		public void WriteToMsg(NetMsg msg) throws Exception
		{
			msg.Write(this.code);
			msg.Write(this.spaceHandle);


			if (this.code == ProtoErrorType.ERROR_OK ) {
	        	msg.Write(this.total);
	        }
		}
		
		@Override
		public void ReadFromMsg(NetMsg msg) throws Exception
		{
			this.code = msg.ReadShort();
			this.spaceHandle = msg.ReadShort();


			if (this.code == ProtoErrorType.ERROR_OK ) {
				this.total = msg.ReadShort();
	        }
		}

	};
	/**
	 * Holds the status code only, so the outcome is known solely by comparing code with the
	 * ProtoErrorType values.
	 */
	public static class ST_Login_Ack extends ProtocolBase {
		public static final short PROTO_ID = 1;
		public short code; 
		
		public ST_Login_Ack()
		{
			super(PROTO_ID);
		}
		
		public ST_Login_Ack(NetMsg msg) throws Exception
		{
			super(PROTO_ID);
			
			ReadFromMsg(msg);
		}
		
		@Override
		public void WriteToMsg(NetMsg msg) throws Exception
		{
			msg.Write(this.code);


	        }
		
		@Override
		public void ReadFromMsg(NetMsg msg) throws Exception
		{
			this.code = msg.ReadShort();


	        }

	};
	/**
	 * Holds the status code only. No other field follows, whatever the code is.
	 */
	public static class ST_ReloadSpace_Ack extends ProtocolBase {
		public static final short PROTO_ID = 13;
		public short code; 
		
		public ST_ReloadSpace_Ack()
		{
			super(PROTO_ID);
		}
		
		public ST_ReloadSpace_Ack(NetMsg msg) throws Exception
		{
			super(PROTO_ID);
			
			ReadFromMsg(msg);
		}
		
		@Override
		public void WriteToMsg(NetMsg msg) throws Exception
		{
			msg.Write(this.code);


	        }
		
		@Override
		public void ReadFromMsg(NetMsg msg) throws Exception
		{
			this.code = msg.ReadShort();


	        }

	};
	/**
	 * Holds the status code only, with id 4.
	 */
	public static class ST_UploadScriptBegin_Ack extends ProtocolBase {
		public static final short PROTO_ID = 4;
		public short code; 
		
		public ST_UploadScriptBegin_Ack()
		{
			super(PROTO_ID);
		}
		
		public ST_UploadScriptBegin_Ack(NetMsg msg) throws Exception
		{
			super(PROTO_ID);
			
			ReadFromMsg(msg);
		}
		
		@Override
		public void WriteToMsg(NetMsg msg) throws Exception
		{
			msg.Write(this.code);


	        }
		
		@Override
		public void ReadFromMsg(NetMsg msg) throws Exception
		{
			this.code = msg.ReadShort();


	        }

	};
	/**
	 * Holds the status code only, with id 8.
	 */
	public static class ST_UploadScriptEnd_Ack extends ProtocolBase {
		public static final short PROTO_ID = 8;
		public short code; 
		
		public ST_UploadScriptEnd_Ack()
		{
			super(PROTO_ID);
		}
		
		public ST_UploadScriptEnd_Ack(NetMsg msg) throws Exception
		{
			super(PROTO_ID);
			
			ReadFromMsg(msg);
		}
		
		@Override
		public void WriteToMsg(NetMsg msg) throws Exception
		{
			msg.Write(this.code);


	        }
		
		@Override
		public void ReadFromMsg(NetMsg msg) throws Exception
		{
			this.code = msg.ReadShort();


	        }

	};
	/**
	 * Sends two shorts, space then handle. Both have the same type, so a swap on one side alone
	 * would decode without error but with the values exchanged.
	 */
	public static class TS_DeleteEvent_Req extends ProtocolBase {
		public static final short PROTO_ID = 50;
		public short space; 
		
		public short handle; 
		
		public TS_DeleteEvent_Req()
		{
			super(PROTO_ID);
		}
		
		public TS_DeleteEvent_Req(NetMsg msg) throws Exception
		{
			super(PROTO_ID);
			
			ReadFromMsg(msg);
		}
		
		@Override
		public void WriteToMsg(NetMsg msg) throws Exception
		{
			msg.Write(this.space);
			msg.Write(this.handle);


	        }
		
		@Override
		public void ReadFromMsg(NetMsg msg) throws Exception
		{
			this.space = msg.ReadShort();
			this.handle = msg.ReadShort();


	        }

	};
	/**
	 * Same two-short layout as TS_DeleteEvent_Req, told apart only by PROTO_ID 30.
	 */
	public static class TS_DeleteTrigger_Req extends ProtocolBase {
		public static final short PROTO_ID = 30;
		public short space; 
		
		public short handle; 
		
		public TS_DeleteTrigger_Req()
		{
			super(PROTO_ID);
		}
		
		public TS_DeleteTrigger_Req(NetMsg msg) throws Exception
		{
			super(PROTO_ID);
			
			ReadFromMsg(msg);
		}
		
		@Override
		public void WriteToMsg(NetMsg msg) throws Exception
		{
			msg.Write(this.space);
			msg.Write(this.handle);


	        }
		
		@Override
		public void ReadFromMsg(NetMsg msg) throws Exception
		{
			this.space = msg.ReadShort();
			this.handle = msg.ReadShort();


	        }

	};
	/**
	 * Holds one string field. How it is encoded, and how a null value is handled, is left to
	 * NetMsg.Write(String) and ReadString.
	 */
	public static class TS_DownloadSaveFile_Req extends ProtocolBase {
		public static final short PROTO_ID = 61;
		public String filepath; 
		
		public TS_DownloadSaveFile_Req()
		{
			super(PROTO_ID);
		}
		
		public TS_DownloadSaveFile_Req(NetMsg msg) throws Exception
		{
			super(PROTO_ID);
			
			ReadFromMsg(msg);
		}
		
		@Override
		public void WriteToMsg(NetMsg msg) throws Exception
		{
			msg.Write(this.filepath);


	        }
		
		@Override
		public void ReadFromMsg(NetMsg msg) throws Exception
		{
			this.filepath = msg.ReadString();


	        }

	};
	/**
	 * Sends five strings in a fixed order, then a type byte. Because the four path and URL fields
	 * share one type, reordering them on one side would quietly swap their values rather than
	 * fail.
	 */
	public static class TS_HttpDownLoadFile_Req extends ProtocolBase {
		public static final short PROTO_ID = 100;
		public String saveFilePath; 
		
		public String scriptPath; 
		
		public String urlSaveFile; 
		
		public String urlScript; 
		
		public String name; 
		
		public byte type; 
		
		public TS_HttpDownLoadFile_Req()
		{
			super(PROTO_ID);
		}
		
		public TS_HttpDownLoadFile_Req(NetMsg msg) throws Exception
		{
			super(PROTO_ID);
			
			ReadFromMsg(msg);
		}
		
		@Override
		public void WriteToMsg(NetMsg msg) throws Exception
		{
			msg.Write(this.saveFilePath);
			msg.Write(this.scriptPath);
			msg.Write(this.urlSaveFile);
			msg.Write(this.urlScript);
			msg.Write(this.name);
			msg.Write(this.type);


	        }
		
		@Override
		public void ReadFromMsg(NetMsg msg) throws Exception
		{
			this.saveFilePath = msg.ReadString();
			this.scriptPath = msg.ReadString();
			this.urlSaveFile = msg.ReadString();
			this.urlScript = msg.ReadString();
			this.name = msg.ReadString();
			this.type = msg.ReadByte();


	        }

	};
	/**
	 * Holds one short that selects the space whose events are requested.
	 */
	public static class TS_ListEvent_Req extends ProtocolBase {
		public static final short PROTO_ID = 41;
		public short spaceHandle; 
		
		public TS_ListEvent_Req()
		{
			super(PROTO_ID);
		}
		
		public TS_ListEvent_Req(NetMsg msg) throws Exception
		{
			super(PROTO_ID);
			
			ReadFromMsg(msg);
		}
		
		@Override
		public void WriteToMsg(NetMsg msg) throws Exception
		{
			msg.Write(this.spaceHandle);


	        }
		
		@Override
		public void ReadFromMsg(NetMsg msg) throws Exception
		{
			this.spaceHandle = msg.ReadShort();


	        }

	};
	/**
	 * Holds a single type byte, read back signed.
	 */
	public static class TS_ListScript_Req extends ProtocolBase {
		public static final short PROTO_ID = 58;
		public byte type; 
		
		public TS_ListScript_Req()
		{
			super(PROTO_ID);
		}
		
		public TS_ListScript_Req(NetMsg msg) throws Exception
		{
			super(PROTO_ID);
			
			ReadFromMsg(msg);
		}
		
		@Override
		public void WriteToMsg(NetMsg msg) throws Exception
		{
			msg.Write(this.type);


	        }
		
		@Override
		public void ReadFromMsg(NetMsg msg) throws Exception
		{
			this.type = msg.ReadByte();


	        }

	};
	/**
	 * Holds a single type byte, the same shape as TS_ListScript_Req but with id 14.
	 */
	public static class TS_ListSpace_Req extends ProtocolBase {
		public static final short PROTO_ID = 14;
		public byte type; 
		
		public TS_ListSpace_Req()
		{
			super(PROTO_ID);
		}
		
		public TS_ListSpace_Req(NetMsg msg) throws Exception
		{
			super(PROTO_ID);
			
			ReadFromMsg(msg);
		}
		
		@Override
		public void WriteToMsg(NetMsg msg) throws Exception
		{
			msg.Write(this.type);


	        }
		
		@Override
		public void ReadFromMsg(NetMsg msg) throws Exception
		{
			this.type = msg.ReadByte();


	        }

	};
	/**
	 * Holds one short, spaceHandle, the same shape as TS_ListEvent_Req but with id 21.
	 */
	public static class TS_ListTrigger_Req extends ProtocolBase {
		public static final short PROTO_ID = 21;
		public short spaceHandle; 
		
		public TS_ListTrigger_Req()
		{
			super(PROTO_ID);
		}
		
		public TS_ListTrigger_Req(NetMsg msg) throws Exception
		{
			super(PROTO_ID);
			
			ReadFromMsg(msg);
		}
		
		@Override
		public void WriteToMsg(NetMsg msg) throws Exception
		{
			msg.Write(this.spaceHandle);


	        }
		
		@Override
		public void ReadFromMsg(NetMsg msg) throws Exception
		{
			this.spaceHandle = msg.ReadShort();


	        }

	};
	/**
	 * Sends username then password, each as a NetMsg string. Field order is the only thing that
	 * tells them apart when decoding.
	 */
	public static class TS_Login_Req extends ProtocolBase {
		public static final short PROTO_ID = 2;
		public String username; 
		
		public String password; 
		
		public TS_Login_Req()
		{
			super(PROTO_ID);
		}
		
		public TS_Login_Req(NetMsg msg) throws Exception
		{
			super(PROTO_ID);
			
			ReadFromMsg(msg);
		}
		
		@Override
		public void WriteToMsg(NetMsg msg) throws Exception
		{
			msg.Write(this.username);
			msg.Write(this.password);


	        }
		
		@Override
		public void ReadFromMsg(NetMsg msg) throws Exception
		{
			this.username = msg.ReadString();
			this.password = msg.ReadString();


	        }

	};
	/**
	 * Mixes widths in a fixed order: short handle, string filepath, then byte failMethod. A reader
	 * that drifted by one field would misread every later value.
	 */
	public static class TS_ReloadSpace_Req extends ProtocolBase {
		public static final short PROTO_ID = 12;
		public short handle; 
		
		public String filepath; 
		
		public byte failMethod; 
		
		public TS_ReloadSpace_Req()
		{
			super(PROTO_ID);
		}
		
		public TS_ReloadSpace_Req(NetMsg msg) throws Exception
		{
			super(PROTO_ID);
			
			ReadFromMsg(msg);
		}
		
		@Override
		public void WriteToMsg(NetMsg msg) throws Exception
		{
			msg.Write(this.handle);
			msg.Write(this.filepath);
			msg.Write(this.failMethod);


	        }
		
		@Override
		public void ReadFromMsg(NetMsg msg) throws Exception
		{
			this.handle = msg.ReadShort();
			this.filepath = msg.ReadString();
			this.failMethod = msg.ReadByte();


	        }

	};
	/**
	 * Has no payload, so only PROTO_ID 6 identifies it and both encode methods stay empty.
	 */
	public static class TS_UploadSaveFileContent_Ntf extends ProtocolBase {
		public static final short PROTO_ID = 6;
		public TS_UploadSaveFileContent_Ntf()
		{
			super(PROTO_ID);
		}
		
		public TS_UploadSaveFileContent_Ntf(NetMsg msg) throws Exception
		{
			super(PROTO_ID);
			
			ReadFromMsg(msg);
		}
		
		@Override
		public void WriteToMsg(NetMsg msg) throws Exception
		{


	        }
		
		@Override
		public void ReadFromMsg(NetMsg msg) throws Exception
		{


	        }

	};
	/**
	 * Places two 32-bit lengths, scriptLength then saveFileLength, between the path strings and
	 * name. Like the strings, the two ints depend on order alone, because they share a type.
	 */
	public static class TS_UploadScriptBegin_Req extends ProtocolBase {
		public static final short PROTO_ID = 3;
		public String saveFilePath; 
		
		public String scriptPath; 
		
		public int scriptLength; 
		
		public int saveFileLength; 
		
		public String name; 
		
		public byte type; 
		
		public TS_UploadScriptBegin_Req()
		{
			super(PROTO_ID);
		}
		
		public TS_UploadScriptBegin_Req(NetMsg msg) throws Exception
		{
			super(PROTO_ID);
			
			ReadFromMsg(msg);
		}
		
		@Override
		public void WriteToMsg(NetMsg msg) throws Exception
		{
			msg.Write(this.saveFilePath);
			msg.Write(this.scriptPath);
			// The int overload of Write is chosen here, and it must stay paired with ReadInt in
			// ReadFromMsg.
			msg.Write(this.scriptLength);
			msg.Write(this.saveFileLength);
			msg.Write(this.name);
			msg.Write(this.type);


	        }
		
		@Override
		public void ReadFromMsg(NetMsg msg) throws Exception
		{
			this.saveFilePath = msg.ReadString();
			this.scriptPath = msg.ReadString();
			this.scriptLength = msg.ReadInt();
			this.saveFileLength = msg.ReadInt();
			this.name = msg.ReadString();
			this.type = msg.ReadByte();


	        }

	};
	/**
	 * Has no payload, so only PROTO_ID 5 identifies it.
	 */
	public static class TS_UploadScriptContent_Ntf extends ProtocolBase {
		public static final short PROTO_ID = 5;
		public TS_UploadScriptContent_Ntf()
		{
			super(PROTO_ID);
		}
		
		public TS_UploadScriptContent_Ntf(NetMsg msg) throws Exception
		{
			super(PROTO_ID);
			
			ReadFromMsg(msg);
		}
		
		@Override
		public void WriteToMsg(NetMsg msg) throws Exception
		{


	        }
		
		@Override
		public void ReadFromMsg(NetMsg msg) throws Exception
		{


	        }

	};
	/**
	 * Has no payload, so only PROTO_ID 7 is carried and both encode methods stay empty.
	 */
	public static class TS_UploadScriptEnd_Req extends ProtocolBase {
		public static final short PROTO_ID = 7;
		public TS_UploadScriptEnd_Req()
		{
			super(PROTO_ID);
		}
		
		public TS_UploadScriptEnd_Req(NetMsg msg) throws Exception
		{
			super(PROTO_ID);
			
			ReadFromMsg(msg);
		}
		
		@Override
		public void WriteToMsg(NetMsg msg) throws Exception
		{


	        }
		
		@Override
		public void ReadFromMsg(NetMsg msg) throws Exception
		{


	        }

	};
}
