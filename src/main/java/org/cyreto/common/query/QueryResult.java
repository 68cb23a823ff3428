/*
 * Carries the items returned for a query, together with the QueryProperties that produced them. It
 * also holds two optional totals, one for filtered items and one for all items. The items list and
 * both totals stay null until their setters are called, so callers must handle missing counts.
 */
package org.cyreto.common.query;

import java.util.List;

public class QueryResult<T> {
    /**
     * Fixed at construction, so a result always refers to the settings that produced it.
     */
    private final QueryProperties queryProperties;
    private List<T> items;
    private Integer totalNumberOfFilteredItems;
    private Integer totalNumberOfItems;

    public QueryResult(QueryProperties queryProperties) {
        this.queryProperties = queryProperties;
    }

    public List<T> getItems() {
        return items;
    }

    public void setItems(List<T> items) {
        this.items = items;
    }

    public Integer getTotalNumberOfFilteredItems() {
        return totalNumberOfFilteredItems;
    }

    public void setTotalNumberOfFilteredItems(Integer totalNumberOfFilteredItems) {
        this.totalNumberOfFilteredItems = totalNumberOfFilteredItems;
    }

    public Integer getTotalNumberOfItems() {
        return totalNumberOfItems;
    }

    public void setTotalNumberOfItems(Integer totalNumberOfItems) {
        this.totalNumberOfItems = totalNumberOfItems;
    }

    public QueryProperties getQueryProperties() {
        return queryProperties;
    }

}
