package Ten.APIDefine;

import com.Galtalix.TinyBinary;

/**
 * In fromTinyBinary, the type argument is a sample object that chooses the decoding.
 */
public abstract class ItinybinaryModule 
{
     public abstract TinyBinary createTinyBinary();
   
     /**
      * 从TinyBinary中读取数据
      * @param param
      * @param type
      */
     public abstract Object fromTinyBinary(TinyBinary param,Object type);
     /**
      * 写入数据数据到TinyBinary中去
      * @param param
      * @param AimBinary
      */
     public abstract void toTinyBinary(Object param,TinyBinary AimBinary);
}
