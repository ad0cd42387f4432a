/*
 * Hands out one player service shared by every play id, creating it lazily on the first acquire.
 * acquire attaches the client, then asks the service to create the player for that id. If create
 * fails it detaches the client, drops the shared service and returns null, so the next acquire
 * builds a new one. A successful acquire for play id 0 also makes that client the active player.
 * release stops, resets and detaches the client but keeps the service for reuse.
 */
package com.pelmezo.player.manager;

import android.util.Log;

import com.pelmezo.player.contract.IPlayerClient;
import com.pelmezo.player.contract.IPlayerManager;
import com.pelmezo.player.contract.IPlayerService;
import com.pelmezo.player.service.ThunderPlayerServiceImpl;
import com.pelmezo.player.state.PlayerStateManager;

public class PlayerManager implements IPlayerManager {

    /**
     * The instance is built when Holder is first initialised, which is the first getInstance call;
     * JVM class initialisation makes this lazy and thread-safe without locking.
     */
    public static PlayerManager getInstance() {
        return PlayerManager.Holder.instance;
    }

    public static final class Holder {
        public static final PlayerManager instance = new PlayerManager();
    }

    /**
     * Shared by all play ids; it becomes null again only when create fails in acquire.
     */
    public ThunderPlayerServiceImpl playerService;

    /**
     * 申请一个PlayerService
     *
     * @param playId
     * @param client
     * @return 播放服务
     */
    @Override
    public IPlayerService acquire(int playId, IPlayerClient client) {
        Log.d("PlayerManager", "acquire: playId=" + playId + " client=" + client);

        if (playerService == null) {
            playerService = new ThunderPlayerServiceImpl();
            Log.d("PlayerManager", "acquire: create PlayerService");
        }

        // The client must be attached before create runs; on failure it is detached again before
        // the shared field is cleared.
        playerService.setClient(client, playId);
        if (!playerService.create(playId)) {
            playerService.setClient(null, playId);
            playerService = null;
            Log.w("PlayerManager", "acquire: playerService create error");
            return null;
        }

        // Only play id 0 registers its client as the active player; other ids just get the
        // service.
        if (playId == 0) {
            PlayerStateManager.getInstance().setActivePlayer(client);
        }

        return playerService;
    }

    /**
     * 释放一个PlayerService.
     *
     * @param playId
     * @param playerservice
     */
    @Override
    public void release(int playId, IPlayerService playerservice) {
        Log.d("PlayerManager", "release: playId=" + playId + " service=" + playerservice);
        if (playerservice == null)
            return;
        // Stop comes before reset, and the client is detached last. The service object itself
        // stays in playerService.
        playerservice.stop(playId);
        playerservice.reset(playId);
        playerservice.setClient(null, playId);
    }
}
