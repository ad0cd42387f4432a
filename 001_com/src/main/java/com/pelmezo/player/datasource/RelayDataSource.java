/*
 * Describes a source by ip and port, typed FILE, with the inherited url left null.
 */
package com.pelmezo.player.datasource;

public class RelayDataSource extends DataSource {
    public int port;
    public String ip;

    public String getIp() {
        return this.ip;
    }

    public int getPort() {
        return this.port;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setPort(int port) {
        this.port = port;
    }

    /**
     * Note the argument order: port comes first, then ip.
     */
    public RelayDataSource(int port, String ip) {
        super(Type.FILE);
        this.port = port;
        this.ip = ip;
    }
}
