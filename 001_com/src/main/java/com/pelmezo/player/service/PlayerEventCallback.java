/*
 * Receives event messages from the remote media player for one player id and turns each numeric
 * message id into a call on the client registered for that id in the owner's clients map. The
 * client is looked up again on every event, so a client set or cleared later through setClient
 * takes effect at the next message.
 */
package com.pelmezo.player.service;

import android.os.RemoteException;
import android.util.Log;

import com.pelmezo.player.IMediaPlayerEvent;
import com.pelmezo.player.contract.IPlayerClient;

class PlayerEventCallback extends IMediaPlayerEvent.Stub {

    public final ThunderPlayerServiceImpl owner;

    public final int playerId;

        public PlayerEventCallback(ThunderPlayerServiceImpl owner, int playerId) {
            this.owner = owner;
            this.playerId = playerId;
        }

        @Override
        public void notify(int id, int arg1, int arg2) throws RemoteException {
            IPlayerClient client = owner.clients.get(playerId);
            // With no client registered, the event is only logged and dropped; it is not kept for
            // a client that registers later.
            if (client == null) {
                Log.w("PlayerServiceContractImpl", "notify: 客户端实例为空");
                Log.d("PlayerServiceContractImpl", "################ msg = " + id);
            } else {
                switch(id) {
                    case 1:
                    // Ids 1 and 6 both end in onPrepared.
                    case 6:
                        client.onPrepared();
                        break;
                    case 2:
                        client.onCompletion();
                        break;
                    case 3:
                        client.onBufferingUpdate(arg1);
                        break;
                    case 4:
                        client.onSeekComplete();
                    // Message 4 reports seek completion and then reaches the shared break, while
                    // 5, 7, 8 and any unlisted id do nothing.
                    case 5:
                    case 7:
                    case 8:
                    default:
                        break;
                    case 9:
                        client.onVideoRunning();
                        break;
                    case 10:
                        // 视频停止时同时通知seek完成
                        client.onVideoStop();
                        client.onSeekComplete();
                        break;
                    case 100:
                        client.onError(arg1, arg2);
                        break;
                    case 200:
                        client.onInfo(arg1, arg2);
                        break;
                    }
                }

        }
}
