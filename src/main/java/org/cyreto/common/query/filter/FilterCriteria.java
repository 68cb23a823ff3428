/*
 * A single condition on a named field, holding an operator, an optional value, the value's
 * category and a case-sensitivity flag. Its flags come from FilterOperator. Its written expression
 * contains only the field and operator, so two criteria that differ only in value or case setting
 * write the same text.
 */
package org.cyreto.common.query.filter;

public class FilterCriteria implements Filter {
    private final String fieldName;
    private final FilterOperator operator;
    private final Object value;
    private final FilterValueCategory filterValueCategory;
    private final boolean caseInsensitive;

    public FilterCriteria(String fieldName, FilterOperator operator, Object value, FilterValueCategory filterValueCategory, boolean caseInsensitive) {
        this.fieldName = fieldName;
        this.operator = operator;
        this.value = value;
        this.filterValueCategory = filterValueCategory;
        this.caseInsensitive = caseInsensitive;
    }

    public String getFieldName() {
        return fieldName;
    }

    public FilterOperator getOperator() {
        return operator;
    }

    public Object getValue() {
        return value;
    }

    public FilterValueCategory getFilterValueCategory() {
        return filterValueCategory;
    }

    public boolean hasFilterValue() {
        // IN and NOTIN are built with needsNoValue true, so this returns false for them as well as
        // for NULL and NOTNULL.
        return !operator.needsNoValue();
    }

    public boolean hasFilterConstant() {
        // True only for IN and NOTIN, the operators whose value is treated as a constant.
        return (operator == FilterOperator.IN) || (operator == FilterOperator.NOTIN);
    }

    public boolean isCaseInSensitive() {
        return caseInsensitive;
    }

    @Override
    public void composeExpressionsRecursive(StringBuilder buffer) {
        // For example, field "price" with GT writes "price.GT".
        buffer.append(fieldName);
        buffer.append('.');
        buffer.append(operator.toString());
    }

    @Override
    public boolean skipCache() {
        // A null operator gives false here instead of an exception.
        return operator != null && operator.skipCache();
    }
}
