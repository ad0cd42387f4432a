/*
 * Removes a player's proxy from the owning service's players map once its remote binder dies, so
 * later calls for that id find no player and return early.
 */
package com.pelmezo.player.service;

import android.os.IBinder;
import android.util.Log;

class PlayerDeathRecipient implements IBinder.DeathRecipient {

    public final ThunderPlayerServiceImpl owner;

    public final int playerId;

    public PlayerDeathRecipient(ThunderPlayerServiceImpl owner, int playerId) {
        this.owner = owner;
        this.playerId = playerId;
    }

    @Override
    public void binderDied() {
        Log.d("PlayerServiceContractImpl", "binderDied: ");
        this.owner.players.remove(this.playerId);
    }
}
