/*
 * A filter node that can write itself as a text expression and report whether caching should be
 * bypassed.
 */
package org.cyreto.common.query.filter;

public interface Filter {

    void composeExpressionsRecursive(StringBuilder buffer);

    default String composeExpressionsRecursive() {
        StringBuilder buffer = new StringBuilder();
        composeExpressionsRecursive(buffer);
        return buffer.toString();
    }

    boolean skipCache();
}
