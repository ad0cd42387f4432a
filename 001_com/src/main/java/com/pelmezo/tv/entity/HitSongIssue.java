package com.pelmezo.tv.entity;

/**
 * 功能说明: 热歌期刊 (an entry of gethitsong; no screen reads its fields yet)
 */
public class HitSongIssue implements INonObfuscate {
}
