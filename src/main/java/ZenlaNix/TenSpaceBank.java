/*
 * Singleton pool of TenSpace objects sized by initMaxSpace. Each space sits either in unusedSpaces
 * or in activeSpaces, and active ones are also indexed by handle in spaces and by type then name
 * in spacesByType. createSpace moves a space from the pool into those indexes, and deleteSpace
 * moves it back. TenSpace.onMessage swaps currentSpace while it runs.
 */
package ZenlaNix;

import java.util.HashMap;
import java.util.LinkedList;

public class TenSpaceBank {

	private static TenSpaceBank instance = new TenSpaceBank();

	private TenClassLoader loader  = null;  //装载服务空间定义文件

	/**
	 * Indexed by space handle; a slot is null while that space is unused.
	 */
	private TenSpace[] spaces = null;  //所有的服务空间
	private short maxSpace = 0;
	private LinkedList<TenSpace> unusedSpaces = new LinkedList<TenSpace>();
	private LinkedList<TenSpace> activeSpaces = new LinkedList<TenSpace>();
	private HashMap<Byte, HashMap<String,TenSpace>> spacesByType = new HashMap<Byte, HashMap<String,TenSpace>>();

	/**
	 * Package-private so TenSpace.onMessage can set and restore it directly.
	 */
	TenSpace currentSpace = null;

	private TenSpaceBank(){

	}

	public static TenSpaceBank getInstance(){
		return instance;
	}
	
	public TenSpace getCurrentSpace(){
		return currentSpace;
	}

	public void setClassLoader(TenClassLoader loader){
		this.loader = loader;
	}

	
	/**
	 * 通过服务空间定义创建一个服务空间
	 * filePath为字符串，指明了服务空间定义所在的路径，如果在同一目录下，可以只有名字，如TriggerDefine.class ,如果不在同一目录下，则要包括路径，如c:\Test\TriggerDefine.class
	 * 服务空间类型用户自己定义，但是不能重复
	 * 如果forceCreate设置为true,则即使执行Load空间定义文件时失败，也可以创建一个空的SpaceDefine并且把他bind到该空间。如果为false,则空间定义失败时，不会创建该空间
	 * 如果同一个spaceType下面，存在相同的spaceName 的正在使用的空间，则会创建失败
	 * **/
	public TenSpace createSpace(String spaceName, String filePath, byte spaceType,TenContext context){
		return createSpace(spaceName, filePath, spaceType, context, false);
	}
	/**
	 * Returns null when the pool is empty (including before initMaxSpace) or when the name is
	 * already in use for this type. A failed creation puts the space back at the front of the
	 * pool, so the next attempt gets the same handle. With forceCreate, a failed load falls back
	 * to EmptySpaceDefine.
	 */
	public TenSpace createSpace(String spaceName, String filePath, byte spaceType,TenContext context,boolean forceCreate){
		TenSpace temp = null;
		if(unusedSpaces.isEmpty())
			return temp;
		if(loader == null)
			loader = new TenClassLoader();

		
		if(spacesByType.containsKey(spaceType)){
			HashMap<String,TenSpace> nameMap = spacesByType.get(spaceType);
			if(nameMap.containsKey(spaceName)){
				return null;
			}
		}
		
		
		temp = unusedSpaces.poll();
		try{
			Class defineClass = loader.loadClassByPath(filePath);
			TenSpaceDefine spaceDefine = (TenSpaceDefine)(defineClass.newInstance());
			temp.initSpace(spaceName, spaceType, spaceDefine, context);
		}catch(Exception e){
			if(!forceCreate){
				unusedSpaces.addFirst(temp);
				return null;
			}
			TenSpaceDefine spaceDefine = new EmptySpaceDefine();
			try {
				temp.initSpace(spaceName, spaceType, spaceDefine, context);
			} catch (Exception e1) {
				unusedSpaces.addFirst(temp);
				return null;
			}		
		}
		// The stored path is the file path cut before its first dot, as TenSpace.setPath does.
		temp.setPath(filePath);
		activeSpaces.addLast(temp);
		spaces[temp.getHandle()] = temp;
		if(!spacesByType.containsKey(spaceType)){
			spacesByType.put(spaceType, new HashMap<String,TenSpace>());
		}
		HashMap<String,TenSpace> nameMap = spacesByType.get(spaceType);
		nameMap.put(spaceName, temp);
		return temp;
	}
	
	public boolean reloadSpace(short spaceID, String spacePath, boolean needResetGlobalVar){
		boolean re = false;
		// Rejects ids outside 0..maxSpace-1 and calls before initMaxSpace. An unused slot also
		// leaves the result false.
		if(spaceID >= maxSpace || spaces == null || spaceID <0){
			re = false;
		}else{
			TenSpace space = findSpace(spaceID);
			if(space != null){
				if(loader == null)
					loader = new TenClassLoader();
				try{
					ZenlaNix.getInstance().getStrategy().log("11111111");
					Class defineClass = loader.loadClassByPath(spacePath);
					ZenlaNix.getInstance().getStrategy().log("2222222222");
					TenSpaceDefine spaceDefine = (TenSpaceDefine)(defineClass.newInstance());
					// The path is updated only after the reload succeeds.
					space.reloadSpace(spaceDefine, needResetGlobalVar);
					space.setPath(spacePath);
					re = true;
				}catch(Exception e){
					ZenlaNix.getInstance().getStrategy().log(e.getMessage());
					re = false;
					e.printStackTrace();
				}
			}
		}
		
		return re;
	}
	
	/**
	 * Same pool and name rules as the path-based createSpace, but it uses the given define
	 * instance and sets no path.
	 */
	public TenSpace createSpace(String spaceName, TenSpaceDefine spaceDefine, byte spaceType,TenContext context){
		TenSpace temp = null;
		if(unusedSpaces.isEmpty())
			return temp;
		if(loader == null)
			loader = new TenClassLoader();

		
		if(spacesByType.containsKey(spaceType)){
			HashMap<String,TenSpace> nameMap = spacesByType.get(spaceType);
			if(nameMap.containsKey(spaceName)){
				return null;
			}
		}
		
		
		temp = unusedSpaces.poll();
		try {
			temp.initSpace(spaceName, spaceType, spaceDefine, context);
		} catch (Exception e1) {
			unusedSpaces.addFirst(temp);
			e1.printStackTrace();
			return null;
		}
		activeSpaces.addLast(temp);
		spaces[temp.getHandle()] = temp;
		if(!spacesByType.containsKey(spaceType)){
			spacesByType.put(spaceType, new HashMap<String,TenSpace>());
		}
		HashMap<String,TenSpace> nameMap = spacesByType.get(spaceType);
		nameMap.put(spaceName, temp);
		return temp;
	}

	/**
	 * 删除服务空间
	 * **/
	public boolean deleteSpace(short spaceID){
		// Returns false for an empty slot. Otherwise it removes the space from all indexes, clears
		// its maps and appends it to the pool, so its handle is reused only after the spaces
		// already waiting in the pool.
		TenSpace delSpace = spaces[spaceID];
		if(delSpace == null)
			return false;
		spaces[spaceID] = null;
		spacesByType.get(delSpace.getType()).remove(delSpace.getName());
		activeSpaces.remove(delSpace);
		delSpace.close();
		unusedSpaces.addLast(delSpace);
		
		return true;
	}


	/**
	 * 返回服务空间列表
	 * **/
	public LinkedList<TenSpace> getActiveSpaces(){
		return activeSpaces;
	}

	public  HashMap<String,TenSpace> getActiveSpaces(Byte type){
		return spacesByType.get(type);
	}
	/**
	 * 通过服务空间编号找到服务空间
	 * **/
	public TenSpace findSpace(short spaceID){
		// Direct array lookup; returns null for a slot that is not in use.
		return spaces[spaceID];
	}

	/**
	 * 设置服务空间的最大数量，如果服务空间要通过外部系统调用，需要传入一个接口，用来判断是否允许外部系统使用
	 * **/
	public void initMaxSpace(short maxSpace,APIDefine api) throws Exception{
		// Discards every existing space and index and builds fresh TenSpace objects, so no earlier
		// space survives a second call.
		if(api != null)
			api.check();
		this.maxSpace = maxSpace;
		spaces = new TenSpace[maxSpace];
		if(!activeSpaces.isEmpty())
			activeSpaces.clear();
		if(!unusedSpaces.isEmpty()){
			unusedSpaces.clear();
		}
		if(!spacesByType.isEmpty()){
			spacesByType.clear();
		}
		// With maxSpace 3 the pool holds handles 0, 1 and 2, and createSpace hands them out in
		// that order.
		for(short i = 0; i < maxSpace;i++){
			TenSpace temp = new TenSpace(i);
			unusedSpaces.addLast(temp);
			spaces[i] = null;
		}	
	}
	/**
	 * Define with no behaviour, used when forceCreate is set and loading the real define fails.
	 * Its createTrigger returns null.
	 */
	public class EmptySpaceDefine implements TenSpaceDefine
	{
		
		@Override
		public void onSpaceInit(TenSpace space)
		{
		
		};
		@Override
		public void backupGlobalVar(TenSpace space){
			
		}
		@Override
		public void reloadGlobalVar(TenSpace space) {
		}
		@Override
		public TenTrigger createTrigger(short triggerID, String name)
		{
			return null;
		}
	};
}
