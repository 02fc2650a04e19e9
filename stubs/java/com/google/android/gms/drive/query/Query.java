/*
 * Stand-in for Google Drive for Android (play-services-drive; the Drive server is not available
 * here): a query; every added filter must match.
 */
package com.google.android.gms.drive.query;

import com.google.android.gms.drive.Metadata;

import java.util.ArrayList;
import java.util.List;

public class Query {

    private final List<Filter> filters;

    private Query(List<Filter> filters) {
        this.filters = filters;
    }

    public Filter getFilter() {
        return new Filter() {
            @Override
            public boolean matches(Metadata metadata) {
                for (Filter filter : filters) {
                    if (!filter.matches(metadata)) {
                        return false;
                    }
                }
                return true;
            }
        };
    }

    public static class Builder {
        private final List<Filter> filters = new ArrayList<>();

        public Builder addFilter(Filter filter) {
            filters.add(filter);
            return this;
        }

        public Query build() {
            return new Query(new ArrayList<>(filters));
        }
    }
}
