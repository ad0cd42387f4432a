package com.pelmezo.ktv.player.mediaplayer.video;

class OrderManagerHolder {
    static final OrderManager instance = new OrderManager();
}
