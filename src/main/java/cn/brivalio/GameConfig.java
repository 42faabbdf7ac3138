package cn.brivalio;

/**
 * 游戏在中间件服务端的编号.
 */
public class GameConfig {
	// 厂商id
	public static final int CP_ID_VALUE = 101;
	// 游戏序号
	public static final int GAME_SEQNUM = 2;
	// 游戏id
	public static final int GAME_ID = 1002;
}
