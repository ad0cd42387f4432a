/*
 * Lets subclasses serialize themselves to JSON text via fastjson.
 */
package fi.iki.elonen.entity;

import com.alibaba.fastjson.JSON;

/**
 * 接口json对象基类， 方便进行序列化操作
 */
public abstract class BaseEntity {
    public String toJsonString() {
        return JSON.toJSONString(this);
    }
}
