/*
 * Holds one connection status code, set once in the constructor and only read afterwards.
 */
package com.fenteto.smartpen.event;

/**
 * 笔的连接状态: 0 已连接, 1 断开/连接失败, 2 电量低
 */
public class ConnectedStatusEvent {
    private int connectedStatus;

    public ConnectedStatusEvent(int connectedStatus) {
        this.connectedStatus = connectedStatus;
    }

    public int getConnectedStatus() {
        return connectedStatus;
    }
}
