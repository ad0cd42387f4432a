package com.pelmezo.ktv.player.helper;

import reactive.Observable;

import httpapi.GET;

public interface LyricsHttpService {
    @GET("MusicService.aspx")
    Observable<LyricRuleInfo> loadRules();
}
