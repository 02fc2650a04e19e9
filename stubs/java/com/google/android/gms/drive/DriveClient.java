/*
 * Stand-in for Google Drive for Android (play-services-drive; the Drive server is not available
 * here): the Drive client of an account. The app calls nothing on it.
 */
package com.google.android.gms.drive;

public class DriveClient {

    DriveClient() {
    }
}
