/*
 * Retrofit GET of MusicService.aspx, with the JSON response parsed into LyricRuleInfo.
 */
package com.pelmezo.ktv.player.helper;

import io.reactivex.Observable;

import retrofit2.http.GET;

public interface LyricsHttpService {
    @GET("MusicService.aspx")
    Observable<LyricRuleInfo> loadRules();
}
