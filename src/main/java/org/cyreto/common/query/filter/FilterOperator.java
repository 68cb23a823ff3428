/*
 * Lists the comparison operators, each with two flags. NULL, NOTNULL, IN and NOTIN need no value.
 * Only IN and NOTIN also ask for the cache to be skipped. Every other operator has both flags
 * false.
 */
package org.cyreto.common.query.filter;

public enum FilterOperator {
    EQ(false, false),
    NE(false, false),
    LT(false, false),
    LTE(false, false),
    GT(false, false),
    GTE(false, false),
    LIKE(false, false),
    NOTLIKE(false, false),
    NULL(true, false),
    NOTNULL(true, false),
    IN(true, true),
    NOTIN(true, true);

    private final boolean needsNoValue;
    private final boolean skipCache;

    FilterOperator(boolean needsNoValue, boolean skipCache) {
        this.needsNoValue = needsNoValue;
        this.skipCache = skipCache;
    }

    public boolean needsNoValue() {
        return needsNoValue;
    }

    public boolean skipCache() {
        return skipCache;
    }
}
