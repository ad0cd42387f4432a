package com.pelmezo.ktv;

/**
 * A source of media bytes that the IJK engine reads from.
 */
public interface MediaDataSource {
}
