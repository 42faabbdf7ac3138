/*
 * Loads the named class from a dex or jar path through a new DexClassLoader, resolves it and
 * returns it.
 */
package cn.galtalix;

import dalvik.system.DexClassLoader;

public class AndroidClassLoader extends ClassLoader{
	public synchronized Class loadClassByPath(String dexPath, String dexOutputDir,String libPath,ClassLoader parent, String className)  throws ClassNotFoundException{    
		DexClassLoader classloader = new DexClassLoader(dexPath,dexOutputDir,libPath,parent);

		Class localClass = classloader.loadClass(className);
	    resolveClass(localClass);
	    return localClass;
	    }  
}
