/*
 * Stand-in for the pen vendor's SDK (not served by any registry): PenFile reads the text file that
 * describes the stand-in pen(s), and holds each pen's state while the app runs. The stand-in
 * PenCommAgent reads the file named by the Java system property "smartpen.pen.file" (no property:
 * no pen is found). Example: stubs/pen/example-pen.txt.
 *
 * Format: one item a line, words split by spaces or tabs; empty lines and lines starting with '#'
 * are skipped. Keywords are not case-sensitive.
 *
 *   pen <MAC>                  a new pen, e.g. "pen AA:BB:CC:DD:EE:01"; the lines below describe it
 *   name <text>                its name (rest of the line): sent in the scan record and on connect
 *   type <text>                its type, e.g. TQL-111 (sent on connect and by getPenType)
 *   mcu <text>                 MCU firmware version (sent on connect)
 *   bt <text>                  Bluetooth firmware version (getPenBTFirmVersion); the app shows it
 *                              from the 5th character on, e.g. BLE_1.0.5 shows as 1.0.5
 *   battery <0..100> [charging]  battery level and whether it charges (getPenPowerStatus)
 *   led on|off                 LED indicator on (getPenEnableLED)
 *   autopower on|off           power-on by touch (getPenAutoPowerOnMode)
 *   rssi <dBm>                 signal strength the scan reports
 *   live                       the dot and code lines below are written live: the pen sends them,
 *                              in order, once after each connect
 *   offline                    the dot lines below are stored in the pen (offline notes)
 *   dot <book> <page> <x> <y> <fx> <fy> <force> DOWN|MOVE|UP <time>
 *                              one dot: position x + fx/100, y + fy/100 on page <page> of book
 *                              <book>, pressure <force>, <time> the pen's clock in ms since 2010-01-01 (as the app reads it).
 *                              A stroke is one DOWN dot, MOVE dots, one UP dot.
 *   code <index>               an element code the pen reads (live only), sent in its place
 *   ledcolor <1..7>            the pen's LED colour set on the pen (live only), reported in its
 *                              place (onReceivePenLedConfig)
 *
 * Unset: name, type, mcu, bt empty; battery 100, not charging; led on; autopower off; rssi -60.
 * A line that does not fit stops the reading with an IllegalArgumentException naming the line.
 */
package com.tqltech.tqlpencomm;

import android.bluetooth.BluetoothAdapter;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

class PenFile {

    /** One described pen and what it keeps while the app runs. */
    static class Pen {
        String mac;
        String name = "";
        String type = "";
        String mcu = "";
        String bt = "";
        int battery = 100;
        boolean charging;
        boolean led = true;
        boolean autoPower;
        int rssi = -60;
        short autoShutDownMinutes;
        /**
         * Dots (Dot), element codes (ElementCode) and LED colours (Integer) sent live after each
         * connect, in order.
         */
        final List<Object> live = new ArrayList<>();
        /** Dots stored in the pen. */
        final List<Dot> offline = new ArrayList<>();
        /** Number of dots the pen has sent (Dot.Counter). */
        int counter;
        /** Bytes of a firmware image taken so far (OTA). */
        int otaReceived;

        /** A copy of a described dot, numbered as the pen sends it. */
        Dot send(Dot d) {
            return new Dot(counter++, d.SectionID, d.OwnerID, d.BookID, d.PageID, d.timelong,
                    d.x, d.y, d.fx, d.fy, d.force, d.angle, d.type);
        }

        /** Advertisement data: flags, then the name (shortened if it does not fit in 31 bytes). */
        byte[] scanRecord() {
            byte[] nameBytes = name.getBytes(StandardCharsets.UTF_8);
            int nameType = 0x09; // complete local name
            if (nameBytes.length > 26) {
                byte[] cut = new byte[26];
                System.arraycopy(nameBytes, 0, cut, 0, cut.length);
                nameBytes = cut;
                nameType = 0x08; // shortened local name
            }
            byte[] record = new byte[3 + 2 + nameBytes.length];
            record[0] = 2;
            record[1] = 0x01; // flags
            record[2] = 0x06; // LE general discoverable, no BR/EDR
            record[3] = (byte) (nameBytes.length + 1);
            record[4] = (byte) nameType;
            System.arraycopy(nameBytes, 0, record, 5, nameBytes.length);
            return record;
        }
    }

    static List<Pen> read(String path) {
        List<Pen> pens = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(new FileInputStream(path), StandardCharsets.UTF_8))) {
            Pen pen = null;
            boolean offline = false;
            String line;
            int lineNo = 0;
            while ((line = reader.readLine()) != null) {
                lineNo++;
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                String[] w = line.split("\\s+");
                String key = w[0].toLowerCase(Locale.ROOT);
                String rest = line.substring(w[0].length()).trim();
                try {
                    if (key.equals("pen")) {
                        String mac = rest.toUpperCase(Locale.ROOT);
                        if (!BluetoothAdapter.checkBluetoothAddress(mac)) {
                            throw new IllegalArgumentException("not a MAC address");
                        }
                        pen = new Pen();
                        pen.mac = mac;
                        offline = false;
                        pens.add(pen);
                        continue;
                    }
                    if (pen == null) {
                        throw new IllegalArgumentException("a \"pen <MAC>\" line must come first");
                    }
                    switch (key) {
                        case "name":
                            pen.name = rest;
                            break;
                        case "type":
                            pen.type = rest;
                            break;
                        case "mcu":
                            pen.mcu = rest;
                            break;
                        case "bt":
                            pen.bt = rest;
                            break;
                        case "battery":
                            pen.battery = Integer.parseInt(w[1]);
                            if (pen.battery < 0 || pen.battery > 100) {
                                throw new IllegalArgumentException("battery is 0..100");
                            }
                            pen.charging = w.length > 2 && w[2].equalsIgnoreCase("charging");
                            if (w.length > 3 || (w.length > 2 && !pen.charging)) {
                                throw new IllegalArgumentException("battery <0..100> [charging]");
                            }
                            break;
                        case "led":
                            pen.led = onOff(w);
                            break;
                        case "autopower":
                            pen.autoPower = onOff(w);
                            break;
                        case "rssi":
                            pen.rssi = Integer.parseInt(w[1]);
                            break;
                        case "live":
                            offline = false;
                            break;
                        case "offline":
                            offline = true;
                            break;
                        case "dot":
                            Dot dot = dot(w);
                            if (offline) {
                                pen.offline.add(dot);
                            } else {
                                pen.live.add(dot);
                            }
                            break;
                        case "code":
                            if (offline) {
                                throw new IllegalArgumentException("element codes are live only");
                            }
                            if (w.length != 2) {
                                throw new IllegalArgumentException("code <index>");
                            }
                            pen.live.add(new ElementCode(Integer.parseInt(w[1])));
                            break;
                        case "ledcolor":
                            if (offline) {
                                throw new IllegalArgumentException("LED colours are live only");
                            }
                            if (w.length != 2 || Integer.parseInt(w[1]) < 1 || Integer.parseInt(w[1]) > 7) {
                                throw new IllegalArgumentException("ledcolor <1..7>");
                            }
                            pen.live.add(Integer.valueOf(w[1]));
                            break;
                        default:
                            throw new IllegalArgumentException("unknown keyword " + w[0]);
                    }
                } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
                    throw new IllegalArgumentException(path + " line " + lineNo + ": " + line + " (" + e + ")");
                } catch (IllegalArgumentException e) {
                    throw new IllegalArgumentException(path + " line " + lineNo + ": " + line + " (" + e.getMessage() + ")");
                }
            }
        } catch (IOException e) {
            throw new IllegalArgumentException("pen file " + path + ": " + e, e);
        }
        return pens;
    }

    private static boolean onOff(String[] w) {
        if (w.length == 2 && w[1].equalsIgnoreCase("on")) {
            return true;
        }
        if (w.length == 2 && w[1].equalsIgnoreCase("off")) {
            return false;
        }
        throw new IllegalArgumentException("on or off");
    }

    private static Dot dot(String[] w) {
        if (w.length != 10) {
            throw new IllegalArgumentException("dot <book> <page> <x> <y> <fx> <fy> <force> DOWN|MOVE|UP <time>");
        }
        Dot.DotType type;
        switch (w[8].toUpperCase(Locale.ROOT)) {
            case "DOWN":
                type = Dot.DotType.PEN_DOWN;
                break;
            case "MOVE":
                type = Dot.DotType.PEN_MOVE;
                break;
            case "UP":
                type = Dot.DotType.PEN_UP;
                break;
            default:
                throw new IllegalArgumentException("DOWN, MOVE or UP");
        }
        return new Dot(0, 0, 0, Integer.parseInt(w[1]), Integer.parseInt(w[2]), Long.parseLong(w[9]),
                Integer.parseInt(w[3]), Integer.parseInt(w[4]), Integer.parseInt(w[5]), Integer.parseInt(w[6]),
                Integer.parseInt(w[7]), 0, type);
    }
}
