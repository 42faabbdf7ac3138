package Ten.APIDefine;

import Ten.Module;

import java.util.TreeMap;

/**
 * Unlike the other API definitions, this one extends Module, so every string module also carries
 * data-context state.
 */
public abstract class IStringModule extends Module 
{
    /**
     * 将整数值转换为字符串，左侧补0至指定长度
     * @param integer
     * @param length
     */
    public abstract String IntToFormatString(Integer integer,Integer length);
    /**
     * 截取子串，并返回生成的新串
     * @param s, index1, index2
     */
    public abstract String SubString(String s, int index1, int index2);
    /**
     * 分解字符串
     * @param valueSet,token
     */
    public abstract TreeMap<Integer,String> StringToken(String valueSet, String token);
}
