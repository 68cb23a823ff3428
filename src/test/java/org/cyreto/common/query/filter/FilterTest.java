/*
 * Checks how filters compose into text: a criterion gives field.OPERATOR and a combination gives
 * its operator with the children's text in parentheses. skipCache on a combination should be true
 * when a nested criterion reports it. The test also checks which operators count as having a
 * filter value and which a filter constant.
 */
package org.cyreto.common.query.filter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

public class FilterTest {

    @Test
    public void composesTextAndSkipsCacheFromAnyChild() {
        FilterCriteria name = new FilterCriteria("name", FilterOperator.EQ, "x", FilterValueCategory.TEXT, true);
        FilterCriteria ids = new FilterCriteria("id", FilterOperator.IN, "1,2", FilterValueCategory.NUMBER, false);
        FilterCombination inner = new FilterCombination(BooleanOperator.OR).add(ids);
        FilterCombination outer = new FilterCombination(BooleanOperator.AND).add(name).add(inner);

        assertEquals("AND(name.EQ,OR(id.IN))", outer.composeExpressionsRecursive());
        // An empty combination still prints its operator, with empty parentheses.
        assertEquals("OR()", new FilterCombination(BooleanOperator.OR).composeExpressionsRecursive());
        assertFalse(name.skipCache());
        // True because ids, built with false as its last argument, reports skipCache two levels
        // down inside inner.
        assertTrue(outer.skipCache());
        assertFalse(new FilterCombination(BooleanOperator.AND).add(name).skipCache());
    }

    @Test
    public void tellsValueFromConstant() {
        FilterCriteria isNull = new FilterCriteria("name", FilterOperator.NULL, null, null, false);
        FilterCriteria less = new FilterCriteria("age", FilterOperator.LT, 3, FilterValueCategory.NUMBER, false);
        FilterCriteria notIn = new FilterCriteria("id", FilterOperator.NOTIN, "1", FilterValueCategory.NUMBER, false);

        assertFalse(isNull.hasFilterValue() || isNull.hasFilterConstant());
        assertTrue(less.hasFilterValue());
        assertFalse(less.hasFilterConstant());
        // NOTIN with "1" counts as a constant, not a value, while LT with the number 3 counts as a
        // value.
        assertFalse(notIn.hasFilterValue());
        assertTrue(notIn.hasFilterConstant());
    }
}
