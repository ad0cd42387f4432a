/*
 * Serializable billing package entity that carries only a name.
 */
package com.pelmezo.tv.component.data.entity;

import java.io.Serializable;

/**
 * 计费包数据实体
 */
public class PaymentKit implements Serializable {
    public String name;
}
