/*
 * Pairs acquiring an IPlayerService for an id and client with releasing it.
 */
package com.pelmezo.player.contract;

public interface IPlayerManager {
    IPlayerService acquire(int id, IPlayerClient client);

    void release(int id, IPlayerService service);
}
