/*
 * Stand-in for the pen vendor's SDK (not served by any registry): BLEException, the error a scan or
 * the pen link reports (the app reads getMessage()).
 */
package com.tqltech.tqlpencomm;

public class BLEException extends Exception {

    public BLEException(String message) {
        super(message);
    }
}
