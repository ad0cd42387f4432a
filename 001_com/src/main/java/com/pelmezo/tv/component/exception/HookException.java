/*
 * A checked exception with an optional detail message.
 */
package com.pelmezo.tv.component.exception;

public class HookException extends Exception {

    public HookException(String detailMessage) {
        super(detailMessage);
    }


    /**
     * Prints its own stack trace as soon as it is constructed.
     */
    public HookException() {
        printStackTrace();
    }
}
