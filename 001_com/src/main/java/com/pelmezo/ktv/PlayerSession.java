package com.pelmezo.ktv;

/**
 * A HISI play session; HisiPlayer holds the current one.
 */
public class PlayerSession {
}
