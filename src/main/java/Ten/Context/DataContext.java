package Ten.Context;

import ZenlaNix.TenContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds named, typed values with nested scopes. Changes made by ProtectSetValue are undone when
 * the enclosing EndContext runs.
 */
public class DataContext extends TenContext {	
	class DataStruct{
		DataStruct(Class<? extends Object> type,Object data){
			this.m_type = type;
			this.m_Data = data;
		}
		Class<? extends Object> m_type;
		Object m_Data;
	}
	class DataBackup{
		/**
		 * Records the previous entry, then stores the new value typed by its own runtime class.
		 * newValue must not be null.
		 */
		DataBackup(Map<String,DataStruct> Curdata,String DataName,Object newValue){
			
			this.m_DataName = DataName;
			this.m_oldData = Curdata.get(DataName);
			DataStruct temp = new DataStruct(newValue.getClass(),newValue);
			
			Curdata.put(DataName, temp);
		}
		String m_DataName;
		DataStruct m_oldData;
	    void ChangeToOld(Map<String,DataStruct> Curdata){ 	
	    	// If the name had no entry before, this puts null back under it. The key then stays
	    	// present, so RegisterData will not re-add it.
	    	Curdata.put(this.m_DataName, this.m_oldData);
	    }//在开始自我上下文中保护的属性，在自我上下文结束后需要换回
	    
	    
	}
	/**
	 * Null until the first BeginContext, so ProtectSetValue needs an open context.
	 */
	List<DataBackup> m_SaveData;//与m_Contextlist一一对应
	Map<String,DataStruct> m_Curdata = new HashMap<String,DataStruct>();//每一个数据的当前值
    List<List<DataBackup>>  m_Contextlist = new ArrayList<List<DataBackup>>();//用来存放自我上下文，
                                                       //每一个上下文中有多个保护的属性,在开始自我上下文中保护的属性，在自我上下文结束后需要换回
	
      public void BeginContext(){
    	 
    	m_SaveData = new ArrayList<DataBackup>();  //创建一个新列表
    	m_Contextlist.add(m_SaveData);//这一列表加入到自我上下文链中
      }
    
      public void EndContext(){
	   int listSize = m_Contextlist.size(); //获取列表的大小
	   if (listSize==0)
		   return;
	   List<DataBackup> SaveData = m_Contextlist.get(listSize-1);//获取上一级的自我上下文
	   // Undoing newest first means a name protected twice in one scope ends at its value from
	   // before the first change.
	   for(int i=SaveData.size()-1;i>=0;i--){    //遍历所有的保存对象
		  DataBackup temp = SaveData.get(i);   //从列表的后面开始恢复
		  if (temp !=null){	  
			   temp.ChangeToOld(m_Curdata);//在开始自我上下文中保护的属性，在自我上下文结束后需要换回
		  }
	   }
	   m_Contextlist.remove(listSize-1);//去除列表中已经结束的自我上下文
	   if (!m_Contextlist.isEmpty())
		   m_SaveData = m_Contextlist.get(m_Contextlist.size()-1);//回到外层的自我上下文
      }//封装自我上下文开始与结束的操作
    
      public void RegisterData(String DataName,Class<? extends Object> type){  //注册数据，如果已经存在就不再次添加
  	   if (!m_Curdata.containsKey(DataName)){
  		 DataStruct data =new DataStruct(type,null);
  		 m_Curdata.put(DataName, data);
  	   } 
    }
    
      public void TackSetValue(String DataName ,Object value){   //设置数据的值，类型需与注册时一致
    	   DataStruct data = m_Curdata.get(DataName);
    	   // The class must match exactly; unregistered names and mismatched types are ignored.
    	   // value must not be null.
    	   if (data!=null && data.m_type.equals(value.getClass())){
    		   data.m_Data = value;
    	   }
      }
      
      /**
       * There is no type check here, and the stored type becomes the new value's class until the
       * scope ends. Only registered names are affected.
       */
      public void ProtectSetValue(String DataName ,Object value ){  //保护上下文下面的数据
    	   DataStruct data = m_Curdata.get(DataName);
          
    	   if (data!=null){
    		   DataBackup temp =new DataBackup(m_Curdata,DataName,value);
    		   m_SaveData.add(temp);
    	   }
      }

      public Object GetDataValue(String DataName ){//操作数完整性检查，
 		   DataStruct struct = m_Curdata.get(DataName);		  
 		   // Unregistered names and registered-but-unset names both give null.
 		   return (struct!=null)?struct.m_Data:struct;        
    }
      protected void finalize(){
    	  this.m_Contextlist.size();
      }
      
}
