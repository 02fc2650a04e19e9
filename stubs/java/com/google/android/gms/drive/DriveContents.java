/*
 * Stand-in for Google Drive for Android (play-services-drive; the Drive server is not available
 * here): new contents for a file. What is written to the output stream is stored by
 * DriveResourceClient.createFile.
 */
package com.google.android.gms.drive;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;

public class DriveContents {

    final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

    DriveContents() {
    }

    public OutputStream getOutputStream() {
        return bytes;
    }
}
