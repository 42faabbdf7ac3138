package Ten.APIImplement;

import Ten.APIDefine.IMathModule;

import java.util.Calendar;
import java.util.Iterator;
import java.util.Random;
import java.util.TreeMap;
import java.util.Vector;

public class MathModule extends IMathModule 
{	   
	private static MathModule instance = new MathModule();
	/**
	 * Seeded from the current time, so sequences differ between runs.
	 */
	private Random random = new Random(Calendar.getInstance().getTimeInMillis());
		    
	private MathModule(){}
			    
	public static MathModule getInstance(){
		return instance;
	}
		    
	/**
	 * 产生包含闭区间数值的随机整数
	 * @param param1
	 * @param param2
	 */
	public Integer random(Integer param1, Integer param2){
		// Bounds may come in either order and both are inclusive. For example, random(5, 2) draws
		// 0..3 and returns 2..5.
		int temp = random.nextInt(Math.abs(param2 - param1) + 1);
		return Math.min(param1, param2) + temp;
	}			    
	/**
	 * 参数1%参数2，余数
	 * @param param1
	 * @param param2
	 */
	public Integer mod(Integer param1, Integer param2){
		// Java % keeps the dividend's sign, so mod(-7, 3) is -1.
		return param1 % param2;
	}
	/**
	 * 在Source中随机选取Number个数
	 * @param Source
	 * @param Number
	 */
	public Object randomFromArray(Object Source, int Number)
	{
		TreeMap _source = ((TreeMap)Source);
		int count = _source.size();
		// Asking for more elements than exist returns the source map itself, not a copy.
		if(Number > _source.size()){
			return Source;
		}
		TreeMap<Integer,Object> result = new TreeMap<Integer,Object>();
			    //循环找到不重复的随机序号
		Vector<Integer> indexVec = new Vector<Integer>();
		// Redraws until Number distinct positions are collected.
		for(int i=0;i<Number;)
		{
			boolean can_add=true;
			//produce a index value
			int temp = this.random(0, count-1);
			//search in vector try get a unique number
			for(int j=0;j<indexVec.size();j++)
			{
				// The Integer is unboxed, so this compares values.
				if(indexVec.get(j)==temp)
				{
					can_add= false;
					break;			    	
				}
			}	
			if(can_add)
			{
				indexVec.add(temp);
				i++;
			}
		}
		for(int j=0;j<indexVec.size();j++)
		{
			int index = indexVec.get(j);
			// TreeMap has no positional access, so this walks the sorted keys to the chosen index.
			Iterator it_result = _source.keySet().iterator();
			for(int i_index=0;i_index<index;i_index++){
				it_result.next();
			}
			// Results are keyed 1, 2, ... in pick order, whatever the source keys were.
			result.put(result.size()+1, _source.get(it_result.next()));
		}
	    Source = result;
		return Source;
	  }
}
