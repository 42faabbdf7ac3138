package Ten.APIImplement;

import Ten.APIDefine.IStringModule;

import java.util.TreeMap;

public class StringModule extends IStringModule 
{
    private static StringModule instance = new StringModule();
    
    public static StringModule getInstance()
    {
        return instance;
    }
    
 
    /**
     * 将整数转换为字符串，左侧补0至指定的长度
     * @param param1
     * @param length
     */
    public String IntToFormatString(Integer param1,Integer length)
    {
        String result = param1.toString();
        // Values already at or over length are left unchanged. A negative value gets zeros before
        // its sign, so (-5, 3) gives "0-5".
        while(result.length()<length){
            result = "0" + result;
        }
        return result;
    }
    
    /**
     * 分解字符串
     * @param param1,token
     */
    public TreeMap<Integer,String> StringToken(String param1, String token)
    {
        TreeMap<Integer,String> result = new TreeMap<Integer,String>();
        // The token is quoted so it matches literally rather than as a regex. Trailing empty
        // fields are dropped, and keys start at 0.
        String[] temp = param1.split(java.util.regex.Pattern.quote(token));
        for(int i=0; i<temp.length; i++)
        {
            result.put(i,temp[i]);
        }
        return result;
    }

    /**
     * 截取子串，并返回生成的新串
     * @param S, index1, index2
     */
      public String SubString(String S, int index1, int index2) {
         // index2 is inclusive and clamped to the last character, so ("abcd", 1, 9) gives "bcd".
         // An index1 past the end returns a marker string instead of throwing.
         if (index1 > S.length()) return "StringIndexOutOfBounds";
         if( index2 >= S.length())
         {
                 index2 =S.length()-1 ;
         }

         return S.substring(index1, index2+1);
     }
}
