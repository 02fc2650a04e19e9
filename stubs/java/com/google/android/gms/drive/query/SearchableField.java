/*
 * Stand-in for Google Drive for Android (play-services-drive; the Drive server is not available
 * here): the fields a query can test. Only TITLE is used by the app.
 */
package com.google.android.gms.drive.query;

import com.google.android.gms.drive.Metadata;
import com.google.android.gms.drive.metadata.SearchableMetadataField;

public class SearchableField {

    public static final SearchableMetadataField<String> TITLE = new SearchableMetadataField<String>() {
        @Override
        public String getValue(Metadata metadata) {
            return metadata.getTitle();
        }
    };
}
