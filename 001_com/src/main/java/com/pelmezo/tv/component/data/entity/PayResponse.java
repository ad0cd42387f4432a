/*
 * Holds a payment reply's result, description, transaction ID and signature.
 */
package com.pelmezo.tv.component.data.entity;

public class PayResponse {
    public String result;
    public String description;
    public String transactionID;
    public String sign;
}
