/*
 * Stand-in for Google Drive for Android (play-services-drive; the Drive server is not available
 * here), with only what the app calls. The "server" is a local folder: the system property
 * "smartpen.drive.dir" if set, else "drive" in the app's files dir (context.getFilesDir()).
 * Folders are directories, files are files, titles are names (see DriveResourceClient).
 */
package com.google.android.gms.drive;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Scope;

import java.io.File;

public final class Drive {

    public static final Scope SCOPE_FILE = new Scope("https://www.googleapis.com/auth/drive.file");

    private Drive() {
    }

    public static DriveClient getDriveClient(Context context, GoogleSignInAccount account) {
        return new DriveClient();
    }

    public static DriveResourceClient getDriveResourceClient(Context context, GoogleSignInAccount account) {
        String dir = System.getProperty("smartpen.drive.dir");
        File root = dir != null ? new File(dir) : new File(context.getFilesDir(), "drive");
        return new DriveResourceClient(root);
    }
}
