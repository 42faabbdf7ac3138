package Ten.APIDefine;

/**
 * MathModule implements this and hands out one shared instance.
 */
public abstract class IMathModule 
{
	public abstract Integer random(Integer from, Integer to);
	public abstract Integer mod(Integer from, Integer to);
	public abstract Object randomFromArray(Object Source,int number);
}
