/*
 * Stand-in for the pen vendor's SDK (not served by any registry): ElementCode, a code the pen reads
 * from the paper (the app uses its index as "read code").
 */
package com.tqltech.tqlpencomm;

public class ElementCode {

    public int index;

    ElementCode(int index) {
        this.index = index;
    }
}
