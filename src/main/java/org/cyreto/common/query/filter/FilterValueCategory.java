/*
 * Kinds of value a filter criterion compares against.
 */
package org.cyreto.common.query.filter;

public enum FilterValueCategory {
    NUMBER,
    BOOLEAN,
    TEXT
}
