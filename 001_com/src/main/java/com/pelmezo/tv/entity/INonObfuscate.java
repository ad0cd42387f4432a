package com.pelmezo.tv.entity;

/**
 * 功能说明: mark接口，标记不想被代码混淆器混淆的实体类
 */
public interface INonObfuscate {
}
