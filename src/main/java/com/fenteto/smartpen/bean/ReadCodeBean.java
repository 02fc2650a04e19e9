/*
 * Holds one int code that reads as -1 until a constructor or setReadCode gives it another value.
 */
package com.fenteto.smartpen.bean;

/**
 * 该类的功能描述: 主要是为了实现多线程同步
 */
public class ReadCodeBean {
    private volatile int readCode = -1;
    public ReadCodeBean() {
    }
    public ReadCodeBean(int readCode) {
        this.readCode = readCode;
    }

    public synchronized void setReadCode(int readCode) {
        this.readCode = readCode;
    }
    public synchronized int getReadCode() {
        return this.readCode;
    }
}
