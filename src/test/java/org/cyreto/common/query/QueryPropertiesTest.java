/*
 * Checks that a new QueryProperties reports no paging, sort or filter. After a page, three sort
 * entries, a converter and a filter are set, it is expected to report all three. It also checks
 * that adding a sort field twice lists it only once, at its first position. The sort converters
 * should wrap a field in LOWER or UPPER, and a field without a converter should give null.
 */
package org.cyreto.common.query;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;

import org.cyreto.common.query.converter.FieldConverter;
import org.cyreto.common.query.filter.FilterCriteria;
import org.cyreto.common.query.filter.FilterOperator;
import org.cyreto.common.query.filter.FilterValueCategory;
import org.junit.jupiter.api.Test;

public class QueryPropertiesTest {

    @Test
    public void describesPagingSortAndFilter() {
        QueryProperties queryProperties = new QueryProperties();
        assertFalse(queryProperties.isPaged() || queryProperties.isSorted() || queryProperties.isFiltered());

        queryProperties.setPage(1);
        // name is added with true, then again with null; it stays listed once, before age, and
        // isDescending reports false after the null.
        queryProperties.addSortBy("name", true).addSortBy("age", false).addSortBy("name", null)
                .addSortConverter("name", FieldConverter.lowerCase)
                .setFilter(new FilterCriteria("age", FilterOperator.GT, 18, FilterValueCategory.NUMBER, false));

        assertTrue(queryProperties.isPaged() && queryProperties.isSorted() && queryProperties.isFiltered());
        assertEquals(Arrays.asList("name", "age"), new ArrayList<>(queryProperties.getSortByFields()));
        assertFalse(queryProperties.isDescending("name"));
        // The lowerCase converter wraps the field name: "name" becomes "LOWER(name)".
        assertEquals("LOWER(name)", queryProperties.getSortConverter("name").convert("name"));
        assertEquals("UPPER(name)", FieldConverter.upperCase.convert("name"));
        assertNull(queryProperties.getSortConverter("age"));
        // A single criterion composes to just its field and operator, with no combination wrapper.
        assertEquals("age.GT", queryProperties.getFilter().composeExpressionsRecursive());
    }
}
