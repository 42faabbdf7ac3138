package Ten.Context;

import java.util.HashMap;

public class ModuleContext extends DataContext
{
	/**
	 * The map is static, so modules are shared across all instances. It is keyed by exact runtime
	 * class, so a later module of the same class replaces the earlier one.
	 */
	static HashMap<Class, Object> ModuleMap = new HashMap<Class, Object>();
	public ModuleContext()
	{
	}
	public <T> void registModule(T module)
	{
		ModuleMap.put(module.getClass(), module);
	}
	public<T> T  getModule(Class<?> classInfo)
	{
		Object o = ModuleMap.get(classInfo);
		return (T) o;
	}
}
