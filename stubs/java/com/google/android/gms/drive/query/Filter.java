/*
 * Stand-in for Google Drive for Android (play-services-drive; the Drive server is not available
 * here): a query condition, made by Filters.
 */
package com.google.android.gms.drive.query;

import com.google.android.gms.drive.Metadata;

public interface Filter {

    /**
     * Whether a file or folder meets the condition (used by the stand-in's query).
     */
    boolean matches(Metadata metadata);
}
