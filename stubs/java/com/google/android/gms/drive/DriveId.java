/*
 * Stand-in for Google Drive for Android (play-services-drive; the Drive server is not available
 * here): the id of a file or folder. In the local drive the id is the path below the drive folder
 * ("" for the root, "FenteTo/12-1" for a file in a folder) and whether it is a folder.
 */
package com.google.android.gms.drive;

import android.os.Parcel;
import android.os.Parcelable;

public class DriveId implements Parcelable {

    final String path;
    final boolean folder;

    DriveId(String path, boolean folder) {
        this.path = path;
        this.folder = folder;
    }

    /**
     * The folder with this id, or null if the id is a file's.
     */
    public DriveFolder asDriveFolder() {
        if (!folder) {
            return null;
        }
        return new DriveFolder() {
            @Override
            public DriveId getDriveId() {
                return DriveId.this;
            }
        };
    }

    /**
     * The file with this id, or null if the id is a folder's.
     */
    public DriveFile asDriveFile() {
        if (folder) {
            return null;
        }
        return new DriveFile() {
            @Override
            public DriveId getDriveId() {
                return DriveId.this;
            }
        };
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DriveId && ((DriveId) o).path.equals(path) && ((DriveId) o).folder == folder;
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }

    @Override
    public String toString() {
        return "DriveId:" + path;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeInt(folder ? 1 : 0);
    }

    public static final Creator<DriveId> CREATOR = new Creator<DriveId>() {
        @Override
        public DriveId createFromParcel(Parcel in) {
            return new DriveId(in.readString(), in.readInt() == 1);
        }

        @Override
        public DriveId[] newArray(int size) {
            return new DriveId[size];
        }
    };
}
