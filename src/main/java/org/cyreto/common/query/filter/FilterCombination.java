/*
 * Combines child filters under one boolean operator into a tree. It writes the operator followed
 * by the children's expressions, separated by commas, inside parentheses. It asks for the cache to
 * be skipped when any child asks.
 */
package org.cyreto.common.query.filter;

import java.util.ArrayList;
import java.util.List;

public class FilterCombination implements Filter {
    private final BooleanOperator operator;
    private final List<Filter> filters = new ArrayList<>();

    public FilterCombination(BooleanOperator operator) {
        this.operator = operator;
    }

    public FilterCombination add(Filter filter) {
        filters.add(filter);
        return this;
    }

    public BooleanOperator getOperator() {
        return operator;
    }

    public List<Filter> getFilters() {
        return filters;
    }

    @Override
    public void composeExpressionsRecursive(StringBuilder buffer) {
        // For example, AND with children a.EQ and b.IN writes "AND(a.EQ,b.IN)". An empty
        // combination writes "AND()".
        buffer.append(operator.toString());
        buffer.append('(');
        boolean first = true;
        for (Filter filter : filters) {
            if (!first) {
                buffer.append(',');
            } else {
                first = false;
            }
            filter.composeExpressionsRecursive(buffer);
        }
        buffer.append(')');
    }

    @Override
    public boolean skipCache() {
        // Stops at the first child that asks to skip. An empty list returns false.
        for (Filter filter : filters) {
            if (filter.skipCache()) {
                return true;
            }
        }
        return false;
    }
}
