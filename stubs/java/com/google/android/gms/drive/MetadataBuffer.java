/*
 * Stand-in for Google Drive for Android (play-services-drive; the Drive server is not available
 * here): the results of a query, as they were when the query ran.
 */
package com.google.android.gms.drive;

import java.util.Iterator;
import java.util.List;

public class MetadataBuffer implements Iterable<Metadata> {

    private final List<Metadata> list;

    MetadataBuffer(List<Metadata> list) {
        this.list = list;
    }

    public Metadata get(int position) {
        return list.get(position);
    }

    @Override
    public Iterator<Metadata> iterator() {
        return list.iterator();
    }
}
