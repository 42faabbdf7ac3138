package cn.galtalix;

import dalvik.system.DexClassLoader;

public class AndroidClassLoader extends ClassLoader{
	public synchronized Class loadClassByPath(String dexPath, String dexOutputDir,String libPath,ClassLoader appc1, String ClassPath)  throws ClassNotFoundException{    
		DexClassLoader classloader = new DexClassLoader(dexPath,dexOutputDir,libPath,appc1);

		Class localClass = classloader.loadClass(ClassPath);
	    resolveClass(localClass);
	    return localClass;
	    }  
}
