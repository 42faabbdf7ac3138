/*
 * Subclass of the common-model GameServerTO with the same simple name, adding only a
 * serialVersionUID.
 */
package com.dorrevik.smartng.common.to;

public class GameServerTO 
extends cn.brivalio.common.model.GameServerTO{

	private static final long serialVersionUID = 1L;
}
