package com.pelmezo.tv.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能说明: 点歌历史上传体 (the JSON body of savehistoryorder: a list of played songs)
 */
public class HistoryList implements INonObfuscate {
    @JSONField(name = "historylist")
    private List<PlayHistorySongBean> historyList = new ArrayList<>();

    public HistoryList(PlayHistorySongBean playHistorySongBean) {
        historyList.add(playHistorySongBean);
    }

    public List<PlayHistorySongBean> getHistoryList() {
        return historyList;
    }
}
