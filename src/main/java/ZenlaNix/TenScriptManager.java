/*
 * Singleton registry of script entries (path, name, type byte), grouped by type and kept in a text
 * file at the strategy's script config path. start loads that file and stop writes it back.
 * setScriptInfo adds new entries and saves at once. Because save rewrites the whole file from
 * memory, calling setScriptInfo before start would replace the file with only the entries added so
 * far.
 */
package ZenlaNix;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import protocol.types.ListScriptInfo;

public class TenScriptManager {

	private static TenScriptManager instance = new TenScriptManager();
	/**
	 * Maps a type byte to the entries of that type, in insertion order.
	 */
	private  HashMap<Byte,Vector<TenScriptInfo>> scripts = new HashMap<Byte,Vector<TenScriptInfo>>();
	
	
	private TenScriptManager(){
	}
	
	public static TenScriptManager getInstance(){
		return instance;
	}
	
	/**
	 * Looks the entry up by path across all types. An existing entry with a different type makes
	 * this return false and leaves it unchanged; otherwise its name is replaced, and that rename
	 * reaches the file only on a later save. A new path is added and the file saved immediately.
	 */
	public boolean setScriptInfo(String  path, String name, Byte type){
		boolean re = true;
		TenScriptInfo info = findInfoByPath(path);
		if(info != null){
			if(info.type != type){
				re = false;
			}else{
				if(!info.filepath.equals(path) || !info.name.equals(name)){
					info.name = name;
				}
			}
		}else{
			info = new TenScriptInfo(name, path, type);
			addInfo(info);
			save(ZenlaNix.getInstance().getStrategy().getSciptConfigPath());
		}
		
		return re;
	}
	

	
	
	/**
	 * Creates the vector for a type the first time that type is seen; duplicates are not checked
	 * here.
	 */
	private void addInfo(TenScriptInfo info){
		if(!scripts.keySet().contains(info.type)){
			scripts.put(info.type, new Vector<TenScriptInfo>());
		}
		scripts.get(info.type).add(info);
	}
	
	/**
	 * Scans every type's vector and returns the first entry with exactly this path, or null.
	 */
	private TenScriptInfo  findInfoByPath(String path){
		Iterator<Byte> it = scripts.keySet().iterator();
		for(;it.hasNext();){
			Byte key = it.next();
			Vector<TenScriptInfo> vec = scripts.get(key);
			for(int i=0;i<vec.size();i++){
				TenScriptInfo currentInfo = vec.get(i);
				if(currentInfo.filepath.equals(path)){
					return currentInfo;
				}
			}
		}
		return null;
	}
	
	/**
	 * Returns the live vector, or null when no entry of that type exists.
	 */
	public Vector<TenScriptInfo> getInfos(Byte type){
		return scripts.get(type);
	}
	
	
	public static class TenScriptInfo extends ListScriptInfo
	{
		/**
		 * Parses a line of the form "path = name : type"; for example "a/Def.class = Foo : 3"
		 * gives filepath "a/Def.class", name "Foo" and type 3. A line with no '=' or more than
		 * one, or the same for ':', throws, and so does a type outside the byte range.
		 */
		public TenScriptInfo(String content) throws Exception{
			String[] temp = content.split("=");
			if(temp.length != 2){
				throw new Exception("");
			}
			filepath = temp[0].trim();
			temp = temp[1].split(":");
			if(temp.length != 2){
				throw new Exception("");
			}
			name = temp[0].trim();
			type = new Byte(temp[1].trim());
		}
		
		public TenScriptInfo(String name, String path, Byte type){
			this.name = name;
			this.filepath = path;
			this.type = type;
		}
		
		@Override
		public String toString(){
            // Writes the same layout the parsing constructor reads.
            return String.format("%s = %s : %d",filepath,name,type);
		}
	};
	
	/**
	 * A missing file is only reported on standard output. Lines that fail to parse are skipped
	 * silently, so one bad line does not stop the rest from loading.
	 */
	private void load(String path){
		File f = new File(path);
		if(!f.exists()){
			System.out.printf("Cannot open file:%s for read\n", path);
		}else{
			try{
				BufferedReader reader = new BufferedReader(new FileReader(f));
				for(;;){
					String tmpContent = reader.readLine();
					if(tmpContent == null){
						break;
					}
					try{
						TenScriptInfo  scriptInfo = new TenScriptInfo(tmpContent);
						addInfo(scriptInfo);
					}catch(Exception e){
						
					}
				}
				reader.close();
			}catch(Exception e){
				
			}
		}
	
	}
	
	/**
	 * FileOutputStream truncates the file, so it is rewritten in full with one line per entry,
	 * grouped in HashMap key order. Any error is printed and otherwise ignored.
	 */
	private void save(String path){
		try{
			File f = new File(path);
			if(!f.exists()){
				f.createNewFile();
			}
			BufferedOutputStream writer = new BufferedOutputStream(new  FileOutputStream(f));
			Iterator<Byte> it = scripts.keySet().iterator();
			for(;it.hasNext();){
				Byte key = it.next();
				Vector<TenScriptInfo> vec = scripts.get(key);
				for(int i=0;i<vec.size();i++){
					writer.write((vec.get(i).toString()+"\n").getBytes());
				}
			}
			writer.flush();
			writer.close();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public int start(){
		load(ZenlaNix.getInstance().getStrategy().getSciptConfigPath());
		return 0;
	}
	
	public int stop(){
		save(ZenlaNix.getInstance().getStrategy().getSciptConfigPath());
		return 0;
	}
}
