package com.pelmezo.ktv;

public class FileDataSource implements MediaDataSource {
    public FileDataSource() {
    }
}
