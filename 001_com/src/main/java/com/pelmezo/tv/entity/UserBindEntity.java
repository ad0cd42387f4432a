package com.pelmezo.tv.entity;

import java.util.List;

/**
 * 功能说明: 绑定用户 (the phone user bound to this TV through the web service's /bind)
 */
public class UserBindEntity implements INonObfuscate {
    private static List<UserBindEntity> sUserBindEntity;

    private String userid;
    private String username;
    private String userpic;

    public static void setUserBindEntity(List<UserBindEntity> list) {
        sUserBindEntity = list;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setUserpic(String userpic) {
        this.userpic = userpic;
    }
}
