package com.pelmezo.ktv;

import java.util.HashMap;

/**
 * Error code → text of the player's error reports.
 */
public class ErrorMessageMap extends HashMap<Integer, String> {
}
