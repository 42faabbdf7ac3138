/*
 * Extends the common ClientUtil with a synchronous login helper. It asks the OpenApiService
 * instance to log in to a game server by sequence number and then returns an empty GameServerTO.
 */
package cn.brivalio.middleware.util;

import cn.brivalio.common.service.OpenApiService;

import com.dorrevik.smartng.common.to.GameServerTO;

public class ClientUtil extends cn.brivalio.common.util.ClientUtil {

	/**
	 * 同步登陆
	 * @param gameServerSeqNum
	 * @return
	 * @throws Exception
	 */
	public static GameServerTO loginService(Long gameServerSeqNum) throws Exception {
		OpenApiService.getInstance(null).loginSyncService(gameServerSeqNum);
		// The result is a newly built, unpopulated object, not data taken from the login call.
		return new GameServerTO();
	}
}
