/*
 * Declares the two values OrderHistory and MenuOrderHistory, with no attached behavior.
 */
package com.pelmezo.tv.utils;

public enum OrderHistoryEnum {
    OrderHistory,
    MenuOrderHistory;
}
