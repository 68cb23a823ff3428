/*
 * Holds a field name and alias, plus an optional function that turns a string into a value of type
 * T. The two-argument constructor leaves that parser null.
 */
package org.cyreto.common.query;

import java.util.function.Function;

public class FieldMapping<T> {
    private final String name;
    private final String alias;
    private final Function<String, T> valueParser;

    public FieldMapping(String name, String alias) {
        this(name, alias, null);
    }

    public FieldMapping(String name, String alias, Function<String, T> valueParser) {
        this.name = name;
        this.alias = alias;
        this.valueParser = valueParser;
    }

    public String getName() {
        return name;
    }

    public String getAlias() {
        return alias;
    }

    public Function<String, T> getValueParser() {
        return valueParser;
    }

}
