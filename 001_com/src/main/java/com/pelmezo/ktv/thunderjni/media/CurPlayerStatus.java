package com.pelmezo.ktv.thunderjni.media;

public interface CurPlayerStatus {
}
