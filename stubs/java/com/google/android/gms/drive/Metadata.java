/*
 * Stand-in for Google Drive for Android (play-services-drive; the Drive server is not available
 * here): what a query reports about one file or folder.
 */
package com.google.android.gms.drive;

public class Metadata {

    private final String title;
    private final DriveId driveId;

    Metadata(String title, DriveId driveId) {
        this.title = title;
        this.driveId = driveId;
    }

    public String getTitle() {
        return title;
    }

    public boolean isFolder() {
        return driveId.folder;
    }

    public DriveId getDriveId() {
        return driveId;
    }
}
