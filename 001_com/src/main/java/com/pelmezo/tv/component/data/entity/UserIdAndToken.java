/*
 * Pairs a user ID with its user token.
 */
package com.pelmezo.tv.component.data.entity;

public class UserIdAndToken {
    public String user_id;
    public String user_token;
}
