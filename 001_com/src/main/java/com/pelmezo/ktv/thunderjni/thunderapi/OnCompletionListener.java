package com.pelmezo.ktv.thunderjni.thunderapi;

public interface OnCompletionListener {
}
