package cn.brivalio.common.model;

import java.io.Serializable;

/**
 * 游戏区服.
 */
public class GameServerTO implements Serializable {
	private static final long serialVersionUID = 1L;
}
