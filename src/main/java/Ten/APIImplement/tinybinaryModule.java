package Ten.APIImplement;

import Ten.APIDefine.ItinybinaryModule;

import com.Galtalix.TinyBinary;
import com.Galtalix.net.NetMessageTrans;
import com.Galtalix.net.NetMsg;

public class tinybinaryModule extends ItinybinaryModule 
{
    private static tinybinaryModule instance = new tinybinaryModule();
    
    public static tinybinaryModule getInstance()
    {
        return instance;
    }

    /**
     * Only the runtime class of type matters, except for NetMessageTrans, which is filled in place
     * and returned. Any read failure returns null.
     */
    public Object fromTinyBinary(TinyBinary param,Object type){
        //新建一个消息容器
        NetMsg msg = new NetMsg(0);
        //将二进制消息写入
        msg.WriteMsg(param.getData());
        //判断对象是什么类型的参数
        if(type instanceof Integer){
            try {
                type = new Integer(msg.ReadInt());
            } catch (Exception e) {
                type = null;
            }
        }else if(type instanceof String){
            try {
                //对于特殊的类型String需要截取后面空的空间。
                byte[] buff = new byte[msg.GetMsgSize() - 4];
                System.arraycopy(msg.GetBuffer(), 0, buff, 0, msg.GetMsgSize() - 4);
                type = new String(buff);
            } catch (Exception e) {
                type = null;
            }
        }else if(type instanceof Boolean){
            try {
                type = new Boolean(msg.ReadBoolean());
            } catch (Exception e) {
                type = null;
            }
        }else{
            try {
                ((NetMessageTrans)type).ReadFromMsg(msg);
            } catch (Exception e) {
                type = null;
            }
        }
        return type;
    }
    
    /**
     * Encodings are as follows: Integer as 4 little-endian bytes, String in the platform default
     * charset, Boolean as a single byte 1 or 0. Anything else must be a NetMessageTrans.
     */
    public void toTinyBinary(Object param,TinyBinary AimBinary){

        
        if(param instanceof Integer){
            //获得数据
            Integer value = (Integer)param;
            //将数据写入透视体
            byte[] temp = new byte[4];
            // Low byte first, so 0x12345678 is stored as 78 56 34 12.
            temp[0] = (byte)(value & 0xFF);
            temp[1] = (byte)(value >> 8 & 0xFF);
            temp[2] = (byte)(value >> 16 & 0xFF);
            temp[3] = (byte)(value >> 24 & 0xFF);
            AimBinary.setData((short)4, temp);
            
        }else if(param instanceof String){
            //获得数据
            String value = (String)param;
            //将数据写入透视体
            byte[] temp = value.getBytes();
            // The length is passed as a short, so the payload must fit in 32767 bytes.
            AimBinary.setData((short)temp.length, temp);
        }else if(param instanceof Boolean){
            //获得数据
            Boolean  value = (Boolean)param;
            //将数据写入透视体
            byte[] temp = new byte[1];
            if(value){
                temp[0] = 1;
            }else{
                temp[0] = 0;
            }
            AimBinary.setData((short)1, temp);
        }else{
            // Input of any other type throws ClassCastException here.
            NetMessageTrans value = (NetMessageTrans)param;
            //新建一个消息容器
            NetMsg msg = new NetMsg();
            try{
                value.WriteToMsg(msg);
            }catch (Exception e) {
                // If writing fails, AimBinary is left unchanged.
                return ;
            }
            
            //将数据写入透视体
            AimBinary.setData((short)msg.GetMsgSize(), msg.GetBuffer());
        }
    
    }

    /**
     * Creates a binary with an empty payload.
     */
    public TinyBinary createTinyBinary() 
    {
        String content = "";
        byte[] temp = content.getBytes();
        return new TinyBinary(temp);
    }
}
