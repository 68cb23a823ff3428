/*
 * Joins child filters; the name is written as the expression prefix.
 */
package org.cyreto.common.query.filter;

public enum BooleanOperator {
    AND,
    OR;
}
