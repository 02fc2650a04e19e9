/*
 * Stand-in for Google Drive for Android (play-services-drive; the Drive server is not available
 * here): makes query conditions. Only eq is called by the app.
 */
package com.google.android.gms.drive.query;

import com.google.android.gms.drive.Metadata;
import com.google.android.gms.drive.metadata.SearchableMetadataField;

public class Filters {

    /**
     * The field's value equals value.
     */
    public static <T> Filter eq(final SearchableMetadataField<T> field, final T value) {
        return new Filter() {
            @Override
            public boolean matches(Metadata metadata) {
                T actual = field.getValue(metadata);
                return actual == null ? value == null : actual.equals(value);
            }
        };
    }
}
