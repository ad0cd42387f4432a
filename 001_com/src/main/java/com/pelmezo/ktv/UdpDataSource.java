package com.pelmezo.ktv;

public class UdpDataSource implements MediaDataSource {
    public UdpDataSource() {
    }
}
