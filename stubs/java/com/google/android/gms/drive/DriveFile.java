/*
 * Stand-in for Google Drive for Android (play-services-drive; the Drive server is not available
 * here): a file on the drive.
 */
package com.google.android.gms.drive;

public interface DriveFile extends DriveResource {
}
