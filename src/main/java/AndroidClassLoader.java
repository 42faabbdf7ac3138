import android.os.Environment;

import dalvik.system.DexClassLoader;

import java.io.File;

public class AndroidClassLoader extends ClassLoader {
	/**
	 * Splits a path into folder, bare class name and file name. For example, "/sdcard/a/Foo.dex"
	 * gives folder "/sdcard/a/", class "Foo" and file "Foo.dex". The part of the name before its
	 * first dot becomes the class name.
	 */
	public synchronized Class loadClassByPath(String classPath,ClassLoader parent) throws ClassNotFoundException {
		int n = classPath.lastIndexOf(".");
		String extension = classPath.substring(n, classPath.length());
		File loadFile = new File(classPath);
		String className = loadFile.getName().split("\\.")[0]; 
		String path = loadFile.getPath().split(className+extension)[0];
		
		return loadClassByPath(path, className, className+extension,parent);
	}
	public Class loadApk(String apkPath,String className,ClassLoader parent)throws ClassNotFoundException {
		// The APK is expected at <external storage>/galtalix/<apkPath>/<apkPath>.apk.
		String path = Environment.getExternalStorageDirectory().getAbsolutePath()+"/galtalix/"+apkPath;
		String fileName= apkPath+".apk";
		
		return loadClassByPath(path, className, fileName,parent);
	}


	private synchronized Class loadClassByPath(String folderPath,String className,String fileName,ClassLoader parent)
			throws ClassNotFoundException {
		try {
			File file = new File(folderPath + "/" + fileName);
			if (!file.exists()) {
				throw new  Exception();
			} else {

				// The folder also serves as the optimized dex output directory. Any failure here,
				// including a missing file, is rethrown as ClassNotFoundException carrying the
				// folder path.
				DexClassLoader classLoader = new DexClassLoader(folderPath
						+ "/" + fileName, folderPath, "",parent);
				Class loadClass = classLoader.loadClass(className);
				resolveClass(loadClass);//强制链接已加载的类
				return loadClass;
			}
		} catch (Exception e) {
			throw new ClassNotFoundException(folderPath);
		}
	}
}
