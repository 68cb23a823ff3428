/*
 * Collects paging, sorting, sort-converter and filter settings for one query, with chainable
 * adders. The sort and converter maps are created lazily on the first add, so until then the
 * getters return an empty set, false or null rather than failing.
 */
package org.cyreto.common.query;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.cyreto.common.query.converter.FieldConverter;
import org.cyreto.common.query.filter.Filter;

public class QueryProperties {
    private int page;
    private int pageSize;
    /**
     * Field to descending flag, kept in insertion order so the sort priority follows the order of
     * addSortBy calls.
     */
    private Map<String, Boolean> sortByMap;
    private Map<String, FieldConverter> sortConverters;
    private Filter filter;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * Returns the map's live key view when sorting was added, otherwise an immutable empty set.
     */
    public Set<String> getSortByFields() {
        if (sortByMap != null) {
            return sortByMap.keySet();
        }
        return Collections.emptySet();
    }

    public boolean isDescending(String sortByField) {
        if (sortByMap != null) {
            // A null or absent flag counts as ascending, so only an explicit TRUE makes this
            // return true.
            return Boolean.TRUE.equals(sortByMap.get(sortByField));
        }
        return false;
    }

    public QueryProperties addSortBy(String sortByField, Boolean descending) {
        if (sortByMap == null) {
            sortByMap = new LinkedHashMap<>();
        }
        // Adding a field again replaces its flag but keeps its first position in the sort order.
        sortByMap.put(sortByField, descending);
        return this;
    }

    public QueryProperties addSortConverter(String sortByField, FieldConverter fieldConverter) {
        if (sortConverters == null) {
            sortConverters = new LinkedHashMap<>();
        }
        sortConverters.put(sortByField, fieldConverter);
        return this;
    }

    public boolean isPaged() {
        // A page of zero or below means unpaged, whatever the page size is.
        return page > 0;
    }

    public boolean isSorted() {
        return sortByMap != null && !sortByMap.isEmpty();
    }

    public FieldConverter getSortConverter(String fieldName) {
        if (sortConverters != null) {
            // Returns null both when no converters exist and when this field has none.
            return sortConverters.get(fieldName);
        }
        return null;
    }

    public boolean isFiltered() {
        return filter != null;
    }

    public QueryProperties setFilter(Filter filter) {
        this.filter = filter;
        return this;
    }

    public Filter getFilter() {
        return filter;
    }
}
