/*
 * Serves one trigger-editor connection: OnMessageRecv dispatches each incoming message by protocol
 * id, checks it against the access bits granted at login, and answers with an ack. List requests
 * also send a run of body notifications after the ack. Uploads need a fixed order. Begin (3) names
 * the target files and resets the chunk buffers, chunks (5 for the script, 6 for xml) are buffered
 * by sequence number, and end (7) writes them to temp files that replace the targets only if every
 * byte arrived. Paths from the editor pass through inScriptDir before use. An exception in any
 * handler is logged and the message dropped.
 */
package net;

import ZenlaNix.TenEvent;
import ZenlaNix.TenScriptManager;
import ZenlaNix.TenStrategy;
import ZenlaNix.ZenlaNix;
import ZenlaNix.TenSpace;
import ZenlaNix.TenSpaceBank;
import ZenlaNix.TenTrigger;

import com.Galtalix.net.NetMsg;
import com.Galtalix.net.SocketNetServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import protocol.Proto_Ten;
import protocol.types.ListEventInfo;
import protocol.types.ListSpaceInfo;
import protocol.types.ListTriggerInfo;

/**
 * 
 * 对应一个触发器编辑器,处理编辑器的请求
 *
 */
public class TriggerEditorClient extends SocketNetServer {
			
	/**
	 * Credentials from the latest login request; they stay until the connection closes.
	 */
	private String username = "";
	private String password = "";
	/**
	 * Bit set returned by certifcate; handlers test TenStrategy flags against it, and 0 grants
	 * nothing.
	 */
	private int access = 0;
	
	/**
	 * Open only while upload end is writing; upload begin refuses to start while either writer is
	 * non-null.
	 */
	FileOutputStream scriptWriter = null;
	/**
	 * Byte count announced by upload begin, reduced by each chunk written in upload end; it must
	 * land on exactly 0 for success.
	 */
	int scriptRemainSize = 0;
	int scriptTotalSize = 0;
	FileOutputStream xmlWriter = null;
	int xmlRemainSize = 0;
	int xmlTotalSize = 0;
	/**
	 * Full paths built from the base script path plus the editor's relative path; set by upload
	 * begin and by the HTTP download.
	 */
	private String scriptFileName = "";
	private String xmlFileName = "";
	/**
	 * Chunks keyed by sequence number; null until the first upload begin, emptied after each
	 * upload end.
	 */
	HashMap<Integer, NetMsg> xmlData = null;
	HashMap<Integer, NetMsg> scriptData = null;
	/**
	 * Shared by script and xml chunks; after sequence n is stored it holds n-1, the lowest
	 * sequence still accepted as a resend.
	 */
	int confirmedIndex = -1;
	
	@Override
	protected void OnDisConnect()
	{
		log("TriggerEditor disconnect");
		// The rights end with the connection; the next one on this slot starts without them.
		username = password = "";
		access = 0;
		super.OnDisConnect();
	}

	@Override
	public void OnMessageRecv(NetMsg msg) {
		
		try
		{
		
		
		// A break sends control past the switch to the gc call after the try, while a return ends
		// the method and skips that call.
		switch(msg.GetProtoId())
		{
		//登录服务
		case 2:
			{
				Proto_Ten.TS_Login_Req rev = new Proto_Ten.TS_Login_Req(msg);
				log(String.format("TriggerEditor:%d login(%s)", new Integer(getHandle()), rev.username));
				this.username = rev.username;
				this.password = rev.password;
				//验证用户名密码
				access = ZenlaNix.getInstance().getStrategy().certifcate(username, password);
				Proto_Ten.ST_Login_Ack ack = new Proto_Ten.ST_Login_Ack();
				// Code 0 accepts and 1 refuses; only the TEN_LOGIN bit decides, and access keeps
				// whatever bits certifcate returned either way.
				if((access&TenStrategy.TEN_LOGIN) > 0)
				{
					ack.code = 0;
				}
				else ack.code = 1;
				SendMessage(ack);			
			} 
			break;
		//战场列表
		case 14:
			{
				Proto_Ten.TS_ListSpace_Req rev = new Proto_Ten.TS_ListSpace_Req(msg);
				log(String.format("TriggerEditor:%d request ListSpace(%d)", new Integer(getHandle()), new Integer(rev.type)));
				Proto_Ten.ST_ListSpace_Ack ack = new Proto_Ten.ST_ListSpace_Ack();
				ack.type = rev.type;
				// Without the query right the editor gets code 1 and no list.
				if((access&TenStrategy.TEN_QUERY) == 0)
				{
					ack.code = 1;
					SendMessage(ack);
					break;
				}
				ack.total = 0;
				ack.code = 0;
				//得到全部的战场
				HashMap<String,TenSpace> infos = TenSpaceBank.getInstance().getActiveSpaces(rev.type);
				if(infos !=null)
					ack.total = (short) infos.size();
				SendMessage(ack);
				// With no spaces the ack alone answers.
				if(ack.total == 0) return;
				Proto_Ten.ST_ListSpaceBody_Ntf ntf = null;
				Iterator<String> it = infos.keySet().iterator();
				// Each pass sends the previous notification before starting a new one, so every
				// body message carries one entry; for 3 spaces the editor gets the ack with total
				// 3, then three one-entry notifications.
				while(it.hasNext())
				{
					if(ntf != null)
						SendMessage(ntf);
					ntf = new Proto_Ten.ST_ListSpaceBody_Ntf();
					//填充战场信息
					ListSpaceInfo info = new ListSpaceInfo();
					info.name = it.next();
					TenSpace space = infos.get(info.name);
					info.filePath = space.getPath();
					info.handle = space.getHandle();
					ntf.infos.add(info);
				}
				// ntf is non-null here, since total above 0 means the loop ran at least once.
				if(!ntf.infos.isEmpty())
					SendMessage(ntf);	
			}
			break;
			
		//触发器列表
		case 21:
			{
				Proto_Ten.TS_ListTrigger_Req rev = new Proto_Ten.TS_ListTrigger_Req(msg);
				Proto_Ten.ST_ListTrigger_Ack ack = new Proto_Ten.ST_ListTrigger_Ack();
				ack.spaceHandle = rev.spaceHandle;
				// Code 4 means no query right and code 2 an unknown space handle.
				if((access&TenStrategy.TEN_QUERY) == 0)
				{
					ack.code = 4;
					SendMessage(ack);
					break;
				}
				TenSpace space = TenSpaceBank.getInstance().findSpace(rev.spaceHandle);
				if(space == null)
				{
					ack.code = 2;
					SendMessage(ack);
					break;
				}
				log(String.format("TriggerEditor:%d request ListTrigger(%s)", new Integer(getHandle()), space.getName()));
				HashMap<Short, TenTrigger> infos = space.getActiveTriggers();
				// The count is cast to short and sent first so the editor knows how many entries
				// follow.
				ack.total = (short) infos.size();
				SendMessage(ack);
				if(ack.total == 0) return;
				//列表信息
				Proto_Ten.ST_ListTriggerBody_Ntf ntf = null;
				Iterator<Short> it = infos.keySet().iterator();
				while(it.hasNext())
				{
					if(ntf != null) 
						SendMessage(ntf);
					ntf = new Proto_Ten.ST_ListTriggerBody_Ntf();
					ListTriggerInfo info = new ListTriggerInfo();
					info.handle = it.next();
					TenTrigger trigger = infos.get(info.handle);
					info.isOn = (byte) (trigger.isEnable() ? 1 : 0);
					info.triggerName = trigger.name();
					ntf.infos.add(info);
				}
				if(!ntf.infos.isEmpty())
					SendMessage(ntf);
			}
			break;

		//删除触发器
		case 30:
			{
				Proto_Ten.TS_DeleteTrigger_Req rev = new Proto_Ten.TS_DeleteTrigger_Req(msg);
				log(String.format("TriggerEditor:%d request delete trigger(%d)", new Integer(getHandle()), rev.handle));
				Proto_Ten.ST_DeleteTrigger_Ack ack = new Proto_Ten.ST_DeleteTrigger_Ack();
				ack.code = 0;
				SendMessage(ack);
			}
			break;

		//事件列表
		case 41:
			{
				Proto_Ten.TS_ListEvent_Req rev = new Proto_Ten.TS_ListEvent_Req(msg);
				Proto_Ten.ST_ListEvent_Ack ack = new Proto_Ten.ST_ListEvent_Ack();
				ack.spaceHandle = rev.spaceHandle;
				if((access&TenStrategy.TEN_QUERY) == 0)
				{
					ack.code = 4;
					SendMessage(ack);
					break;
				}
				TenSpace space = TenSpaceBank.getInstance().findSpace(rev.spaceHandle);
				if(space == null)
				{
					ack.code = 2;
					SendMessage(ack);
					break;
				}
				log(String.format("EventEditor:%d request ListEvent(%s)", new Integer(getHandle()), space.getName()));
				HashMap<Short, TenEvent> infos = space.getActiveEvents();
				ack.total = (short) infos.size();
				SendMessage(ack);
				if(ack.total == 0) return;
				//列表信息
				Proto_Ten.ST_ListEventBody_Ntf ntf = null;
				Iterator<Short> it = infos.keySet().iterator();
				while(it.hasNext())
				{
					if(ntf != null) 
						SendMessage(ntf);
					ntf = new Proto_Ten.ST_ListEventBody_Ntf();
					ListEventInfo info = new ListEventInfo();
					TenEvent item = infos.get(it.next());
					info.isOn = (byte) (item.isEnable() ? 1 : 0);
					// The name is built from the event id, so ID 7 gives "event_____7".
					info.eventName = String.format("event_____%d", item.ID());
					TenTrigger trigger = item.getLinkedTrigger();
					info.type.useCode = 0;
					info.handle = item.ID();
					info.type.id = item.ID();
					// 0 stands for an event with no linked trigger.
					info.triggerHandle = trigger==null ? 0 : trigger.ID() ;
					ntf.infos.add(info);
				}
				if(!ntf.infos.isEmpty())
					SendMessage(ntf);
			} 
			break;
		//删除事件
		case 50:
			{
				Proto_Ten.TS_DeleteEvent_Req rev = new Proto_Ten.TS_DeleteEvent_Req(msg);
				log(String.format("TriggerEditor:%d request delete event(%d)", new Integer(getHandle()), rev.handle));
				Proto_Ten.ST_DeleteEvent_Ack ack = new Proto_Ten.ST_DeleteEvent_Ack();
				ack.code = 0;
				SendMessage(ack);
			}
			break;

			
			
			
		//脚本列表
		case 58:
			{
				Proto_Ten.TS_ListScript_Req rev = new Proto_Ten.TS_ListScript_Req(msg);
				log(String.format("TriggerEditor:%d request ListScript(%d)", new Integer(getHandle()), new Integer(rev.type)));
				Proto_Ten.ST_ListScript_Ack ack = new Proto_Ten.ST_ListScript_Ack();
				ack.type = rev.type;
				if((access&TenStrategy.TEN_QUERY) == 0)
				{
					ack.code = 1;
					SendMessage(ack);
					break;
				}
				ack.code = 0;
				ack.total = 0;
				Vector<TenScriptManager.TenScriptInfo> infos = TenScriptManager.getInstance().getInfos(rev.type);
				if(infos != null) ack.total = (short) infos.size();
				SendMessage(ack);
				if(ack.total == 0) return;
				Proto_Ten.ST_ListScriptBody_Ntf ntf = null;
				for(int i=0;i<infos.size();i++)
				{
					//单个消息的大小限制
					if(i % 20 == 0)
					{
						if(ntf != null) SendMessage(ntf);
						ntf = new Proto_Ten.ST_ListScriptBody_Ntf();
					}
					ntf.infos.add(infos.get(i));
				}
				if(!ntf.infos.isEmpty())
					SendMessage(ntf);
			}
			break;
			
			
		//开始上传脚本和xml
		case 3:
			{		
				Proto_Ten.TS_UploadScriptBegin_Req rev = new Proto_Ten.TS_UploadScriptBegin_Req(msg);
				this.log(String.format("TriggerEditor:%d request UploadFile(%s)", new Integer(getHandle()), rev.saveFilePath));
				Proto_Ten.ST_UploadScriptBegin_Ack ack = new Proto_Ten.ST_UploadScriptBegin_Ack();
				// Failure is preset so every early exit below reports code 1.
				ack.code = 1;
				// Refused without the upload right, while a write is still in progress, or when
				// either path resolves outside the script directory.
				if((access&TenStrategy.TEN_UPLOAD) == 0 || this.scriptWriter != null || this.xmlWriter != null
						|| !inScriptDir(rev.scriptPath) || !inScriptDir(rev.saveFilePath + ".xml"))
				{
					SendMessage(ack);
					break;
				}
				
				// The remaining counts are counted down in upload end; the totals keep the
				// announced sizes.
				scriptRemainSize = rev.scriptLength;
				xmlRemainSize = rev.saveFileLength;
				
				scriptTotalSize = rev.scriptLength;
				xmlTotalSize = rev.saveFileLength;
				
				
				scriptFileName = ZenlaNix.getInstance().getStrategy().getBaseSciptPath() + rev.scriptPath;
				xmlFileName = ZenlaNix.getInstance().getStrategy().getBaseSciptPath() + rev.saveFilePath  + ".xml";
				
				try
				{
					//创建脚本文件
					File fileTool = new File(scriptFileName);
					// Parent directories are created first so createNewFile can succeed; an
					// existing script file is left untouched here and replaced only at upload end.
					if(!fileTool.exists()) {
						File dirfile = fileTool.getParentFile();
						if(dirfile != null) {
							try{dirfile.mkdirs();}catch(Exception e){}
						}
						if(!fileTool.createNewFile()) {
							log(String.format("create file:%s%s.jar failed", ZenlaNix.getInstance().getStrategy().getBaseSciptPath(),rev.scriptPath));
							SendMessage(ack);
							break;
						}
					}
					
					
					//创建xml文件,删除debug.xml
					File file = new File(xmlFileName);
					// The xml file is created if absent, and debug.xml in the base directory is
					// deleted.
					if(!file.exists()) file.createNewFile();
					file = new File(ZenlaNix.getInstance().getStrategy().getBaseSciptPath() + "debug.xml");
					file.delete();
					
					//清理缓冲区
					xmlData = new HashMap<Integer, NetMsg>();
					scriptData = new HashMap<Integer, NetMsg>();
				}
				catch(IOException e)
				{
					log(String.format("create file:%s%s.jar failed", ZenlaNix.getInstance().getStrategy().getBaseSciptPath(),rev.saveFilePath));
					log(String.format("Exception:%s",e.toString()));
					SendMessage(ack);
					break;
				}
				ack.code = 0;
				SendMessage(ack);
				//脚本信息设定
				TenScriptManager.getInstance().setScriptInfo(rev.saveFilePath, rev.name, rev.type);
			}
			break;
		//脚本数据块
		case 5:
			{
				// The sequence number picks the buffer slot; upload end writes the slots from 0
				// upward.
				int seq = msg.ReadUShort().intValue();
				// An empty buffer marks a new upload, so the resend window starts over.
				if(scriptData.size() == 0) this.confirmedIndex = -1;
				// Only the next free slot or a resend of a stored one is accepted: with slots 0 to
				// 2 stored, sequence 3 is stored and sequence 4 is not.
				if(seq > scriptData.size())
				{
					// A refused chunk is still echoed unchanged, like an accepted one.
					SendMessage(msg);
					break;
				}
				// After sequence 5 is stored confirmedIndex is 4, so 4 or 5 may be resent but 3 is
				// refused.
				if(seq < confirmedIndex)
				{
					SendMessage(msg);
					break;
				}
				this.confirmedIndex = seq - 1;
				scriptData.put(seq, msg.ColoneMsg());
				SendMessage(msg);
			} 
			break;
		//xml数据块
		case 6:
			{
				// Same rules as script chunks, sharing confirmedIndex with them.
				int seq = msg.ReadUShort().intValue();
				if(xmlData.size() == 0) this.confirmedIndex = -1;
				if(seq > xmlData.size())
				{
					SendMessage(msg);
					break;
				}
				if(seq < confirmedIndex)
				{
					SendMessage(msg);
					break;
				}
				this.confirmedIndex = seq - 1;
				xmlData.put(seq, msg.ColoneMsg());
				SendMessage(msg);
			} 
			break;
		//上传结束,写入文件
		case 7:
			{
				this.log(String.format("TriggerEditor:%d UploadCompelete", new Integer(getHandle())));
				Proto_Ten.ST_UploadScriptEnd_Ack ack = new Proto_Ten.ST_UploadScriptEnd_Ack();

				if(scriptData == null)	// no upload begun
				{
					ack.code = 1;
					SendMessage(ack);
					break;
				}
				
				if(scriptWriter != null || xmlWriter != null)
					ack.code = 1;
				// Written to temp files first; only a whole upload replaces the previous files.
				scriptWriter = new FileOutputStream(new File(scriptFileName + ".temp"));
				xmlWriter = new FileOutputStream(new File(xmlFileName + ".temp"));
				
				//写脚本
				int size = scriptData.size();
				int index = 0;
				for(;index < size;index ++)
				{
					NetMsg temp = scriptData.get(index);
					if(temp == null)
					{
						ack.code = 1;
						break;
					}
					temp.ReadUShort();	//读掉对应协议id
					int len =temp.ReadUShort().intValue();	//读掉data长度
					// The data length must fit the message size less 8 before bytes from offset 4
					// are written.
					if(len > temp.GetMsgSize() - 8) {ack.code = 1; break;}	//协议长度不一致
					try
					{
						scriptWriter.write(temp.GetBuffer(), 4, len);
					}catch(Exception e){ ack.code = 1; break; }
					scriptRemainSize -= len;
				}
				
				size = xmlData.size();
				index = 0;
				for(;index < size;index ++)
				{
					NetMsg temp = xmlData.get(index);
					if(temp == null)
					{
						ack.code = 1;
						break;
					}
					temp.ReadUShort();	//读掉对应协议id
					int len =temp.ReadUShort().intValue();	//读掉data长度
					if(len > temp.GetMsgSize() - 8) {ack.code = 1; break;}	//协议长度不一致
					try{
						xmlWriter.write(temp.GetBuffer(), 4, len);
					}catch(Exception e){ ack.code = 1; break; }
					xmlRemainSize -= len;
				}
				
				
				// Success needs both counts at exactly zero: 5000 bytes announced and chunks of
				// 3000 and 2000 leave 0, while a short or surplus total fails.
				if(scriptRemainSize != 0 || xmlRemainSize != 0)
				{
					ack.code = 1;
				}
				else
				{
					ack.code = 0;
				}
				// Writers are closed and reset to null on both outcomes so the next upload begin
				// is allowed.
				scriptWriter.flush();
				xmlWriter.flush();
				
				scriptWriter.close();
				xmlWriter.close();
				
				scriptWriter = null;
				xmlWriter = null;
				
				// Emptied buffers make the next chunks start again from sequence 0.
				scriptData.clear();
				xmlData.clear();
				
				// On failure only the temp files are removed, and the files from before stay as
				// they were.
				if(ack.code != 0)
				{
					new File(scriptFileName + ".temp").delete();
					new File(xmlFileName + ".temp").delete();
					SendMessage(ack);
					break;
				}				
				// REPLACE_EXISTING overwrites the file that upload begin created or found; the
				// script moves before the xml.
				Files.move(new File(scriptFileName + ".temp").toPath(), new File(scriptFileName).toPath(), StandardCopyOption.REPLACE_EXISTING);
				Files.move(new File(xmlFileName + ".temp").toPath(), new File(xmlFileName).toPath(), StandardCopyOption.REPLACE_EXISTING);
				SendMessage(ack);
			} 
			break;

		//重新加载战场
		case 12:
			{
				Proto_Ten.TS_ReloadSpace_Req rev = new Proto_Ten.TS_ReloadSpace_Req(msg);
				this.log(String.format("***TriggerEditor:%d request ReloadFile(%s)", new Integer(getHandle()), rev.filepath));
				Proto_Ten.ST_ReloadSpace_Ack ack = new Proto_Ten.ST_ReloadSpace_Ack();
				// Code 4 means no reload right and code 2 that reloadSpace refused; ".jar" is
				// appended to the editor's path.
				if((access&TenStrategy.TEN_RELOAD) == 0)
				{
					ack.code = 4;
					SendMessage(ack);
					this.log("Reload space Failed,Reason:ERROR_TEN_ACCESS");
					break;
				}
				if(!TenSpaceBank.getInstance().reloadSpace(rev.handle,  rev.filepath +".jar", false))
				{
					ack.code = 2;
					SendMessage(ack);
					this.log("Reload space Failed,ERROR_TEN_SPACE");
					break;
				}
				ack.code = 0;
				log("Reload space Success!");
				SendMessage(ack);
			}
			break;
						
		//下载xml文件
		case 61:
			{
				Proto_Ten.TS_DownloadSaveFile_Req rev = new Proto_Ten.TS_DownloadSaveFile_Req(msg);
				this.log(String.format("TriggerEditor:%d request DownloadFile(%s)", new Integer(getHandle()), rev.filepath));
				Proto_Ten.ST_DownloadSaveFile_Ack ack = new Proto_Ten.ST_DownloadSaveFile_Ack();
				// Code 1 when the download right is missing or the xml path resolves outside the
				// script directory.
				if((access&TenStrategy.TEN_DOWNLOAD) == 0 || !inScriptDir(rev.filepath + ".xml"))
				{
					ack.code = 1;
					SendMessage(ack);
					break;
				}
				//xml文件下载
				String saveFile = ZenlaNix.getInstance().getStrategy().getBaseSciptPath();
				saveFile +=rev.filepath;
				saveFile +=".xml";	
				File f = new File(saveFile);
				FileInputStream reader = null;
				
				int total = 0;		
				// A missing file is answered with length 0 and no data messages.
				if(!f.exists())
				{
					ack.length = total = 0;
				}
				else
				{
					reader = new FileInputStream(f);
					ack.length = total = (int) f.length();
				}
				SendMessage(ack);
				byte[] buff = null;
				// The file goes out in 3000-byte pieces with the last sized to the remainder, so
				// 7000 bytes give 3000, 3000 and 1000; each is a message with id 63 ending in one
				// zero byte.
				while(total > 0)
				{
					if(total < 3000)
					{						
						buff = new byte[total];
						total = 0;
					}
					else
					{
						if(buff == null)
							buff = new byte[3000];
						total -= 3000;
					}
					reader.read(buff);
					NetMsg ntf = new NetMsg(63);
					ntf.WriteMsg(buff);
					ntf.Write((byte)0);
					SendMessage(ntf);
				}
				if(reader != null)
					reader.close();
			}
			break;
		//通过http下载文件
		case 100:
			{
				Proto_Ten.TS_HttpDownLoadFile_Req rev = new Proto_Ten.TS_HttpDownLoadFile_Req(msg);
				this.log(String.format("TriggerEditor:%d request HttpDownLoadFile(%s)", new Integer(getHandle()), rev.saveFilePath));
				Proto_Ten.ST_HttpDownLoadFile_Ack ack = new Proto_Ten.ST_HttpDownLoadFile_Ack();
				// The same right and path checks as upload begin.
				if((access&TenStrategy.TEN_UPLOAD) == 0 || !inScriptDir(rev.scriptPath) || !inScriptDir(rev.saveFilePath + ".xml"))
				{
					ack.code = 1;
					SendMessage(ack);
					break;
				}
				
				// These are the same fields upload end writes to, so they now name the downloaded
				// files.
				scriptFileName = ZenlaNix.getInstance().getStrategy().getBaseSciptPath() + rev.scriptPath;
				xmlFileName = ZenlaNix.getInstance().getStrategy().getBaseSciptPath() + rev.saveFilePath  + ".xml";
				
				// The xml is fetched first; if it fails the script is not fetched, and either
				// failure gives code 1.
				HttpFileDownLoader xmlDownLoader = new HttpFileDownLoader(xmlFileName);
				if(!xmlDownLoader.downloadFile(rev.urlSaveFile))
				{
					ack.code = 1;
					SendMessage(ack);
					break;
				}
				
				HttpFileDownLoader scriptDownLoader = new HttpFileDownLoader(scriptFileName);
				if(!scriptDownLoader.downloadFile(rev.urlScript))
				{
					ack.code = 1;
					SendMessage(ack);
					break;
				}
				ack.code = 0;
				SendMessage(ack);
			}
			break;
		
		

		//心跳
		case 65530:
			{
				this.log(String.format("TriggerEditor:%d ping", new Integer(getHandle())));
				// A ping gets reply id 65531 with no body.
				NetMsg ntf = new NetMsg(65531);
				SendMessage(ntf);
			} 			
			break;
		
			
		// Unknown ids are only logged; the editor gets no reply.
		default:
			{
				this.log(String.format("TriggerEditor:%d %s", new Integer(getHandle()), msg.GetProtoId()));
			}
		}
		}
		catch(Exception e)
		{
			// No ack goes out for a request that threw here.
			e.printStackTrace();
			this.log(String.format("TriggerEditor:%d Excpetion:%s", new Integer(getHandle()), e.getMessage()));
		}
		
		//强制回收垃圾
		System.gc();
	}
	
	
	public void log(String info)
	{
		// All logging goes through the strategy.
		ZenlaNix.getInstance().getStrategy().log(info);
	}
	
	/**
	 * Whether a path the editor gives (under the script directory) stays inside that directory.
	 */
	private boolean inScriptDir(String path)
	{
		String base = ZenlaNix.getInstance().getStrategy().getBaseSciptPath();
		try
		{
			// Canonical paths resolve ".." segments, and the base plus a separator is required:
			// with base "/srv/scripts/", "a/b.jar" gives "/srv/scripts/a/b.jar" and passes, while
			// "../x" gives "/srv/x" and fails, as does an empty path naming the base itself.
			return new File(base + path).getCanonicalPath().startsWith(new File(base).getCanonicalPath() + File.separator);
		}
		catch(IOException e)
		{
			// A path that cannot be resolved counts as outside.
			return false;
		}
	}

}
