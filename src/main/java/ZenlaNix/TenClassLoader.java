/*
 * Loads class definitions, either by name from a file path under the strategy's base script path,
 * or from raw class bytes read from a stream. getClassName reduces a path to the bare class name
 * that the path-based loader asks for.
 */
package ZenlaNix;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;

public class TenClassLoader extends ClassLoader{
	/**
	 * 从文件中装载类
	 * **/
	public synchronized Class loadClassByPath(String path) throws ClassNotFoundException
	{
		
		try{
            // 获取加载.class文件的全名
			String classname = getClassName(path);
			// The given path is relative to the strategy's base script path and is appended
			// directly, with no separator added.
			String tmppath = ZenlaNix.getInstance().getStrategy().getBaseSciptPath()+path;
			//绝对路径; a single .class file is looked up in its folder, anything else is a jar
            java.io.File file = new java.io.File(tmppath).getAbsoluteFile();
            URL location = (tmppath.endsWith(".class") ? file.getParentFile() : file).toURI().toURL();
            
            // A fresh URLClassLoader is made on each call, so each load gets its own loader over
            // that single location.
            URLClassLoader urlLoader=URLClassLoader.newInstance(new URL[]{location});
            
          
            // 加载.class文件
            Class loadClass = urlLoader.loadClass(classname);
            // 类链接
            resolveClass(loadClass);

            return loadClass;

		}catch(Exception e){

			// Any failure while locating or loading is reported as ClassNotFoundException carrying
			// only the bare class name.
			throw new ClassNotFoundException(getClassName(path));

		}

	}
	
	
	/**
	 * 从输入流中装载类
	 * **/
	public synchronized Class loadClassByPath(String name,InputStream in) throws ClassNotFoundException
	{
		try {
			// 检查类是否已经被加载了
			findClass(name);
		} catch (Exception e) {
		}
		
		try { 

		// 从输入流中取得描述类的字节数组
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				// Copies the stream one byte at a time until read returns -1.
				while (true) {
					int c = in.read();
					if (c == -1) break;
					out.write(c);
				}
				byte[] buffer = out.toByteArray();
		// 根据字节数组定义对应的Class实例
				Class loadClass = defineClass(buffer, 0, buffer.length);
		// 类链接
				resolveClass(loadClass);
		
				return loadClass;
		} catch (Exception ioe) {
			throw new ClassNotFoundException();
		}
		
	}
	
	 public String getClassName(String path) {  
	  
	        // Splits on backslashes, then on slashes, then keeps the text before the first dot.
	        // For example "c:\Test\TriggerDefine.class" gives "TriggerDefine". Because no package
	        // part is kept, the class loaded by path has to sit in the default package.
	        String[] temp = path.trim().split("\\\\");  
	          
	        temp = temp[temp.length-1].split("/");  
	          
	        String classname = temp[temp.length-1].split("\\.")[0];  
	          
	        return classname;  
	    }  
	

}
