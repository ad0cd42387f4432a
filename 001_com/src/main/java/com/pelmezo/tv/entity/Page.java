package com.pelmezo.tv.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * 分页数据: the "data" of a paged result. A status code above 0 means the page is valid.
 */
public class Page<T> implements INonObfuscate {
    @JSONField(name = "statuscode")
    private int statusCode;
    @JSONField(name = "totalnum")
    private int totalNum;
    @JSONField(name = "pagenum")
    private int pageNum;
    @JSONField(name = "pagesize")
    private int pageSize;
    @JSONField(name = "entitylist")
    private List<T> entityList;

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public List<T> getEntityList() {
        return entityList;
    }

    public void setEntityList(List<T> entityList) {
        this.entityList = entityList;
    }
}
