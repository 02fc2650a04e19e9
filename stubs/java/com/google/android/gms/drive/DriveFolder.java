/*
 * Stand-in for Google Drive for Android (play-services-drive; the Drive server is not available
 * here): a folder on the drive.
 */
package com.google.android.gms.drive;

public interface DriveFolder extends DriveResource {
}
