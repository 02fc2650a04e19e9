/*
 * Stand-in for Google Drive for Android (play-services-drive; the Drive server is not available
 * here): a metadata field that queries can test.
 */
package com.google.android.gms.drive.metadata;

import com.google.android.gms.drive.Metadata;

public interface SearchableMetadataField<T> {

    /**
     * The field's value in the given metadata.
     */
    T getValue(Metadata metadata);
}
