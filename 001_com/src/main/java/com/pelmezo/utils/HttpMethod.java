/*
 * Enumerates the HTTP request methods available to request code.
 */
package com.pelmezo.utils;

/**
 * HTTP请求方式类型
 */
public enum HttpMethod {
	GET, POST, PUT, DELETE
}
