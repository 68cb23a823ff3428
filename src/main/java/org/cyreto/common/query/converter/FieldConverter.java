/*
 * Rewrites a field name into an SQL-style expression, for example "name" becomes "LOWER(name)".
 */
package org.cyreto.common.query.converter;

public interface FieldConverter {
    String convert(String fieldName);

    FieldConverter lowerCase = new FieldConverter() {
        @Override
        public String convert(String fieldName) {
            // The field name is inserted as given, without quoting.
            return "LOWER("+fieldName+")";
        }
    };

    FieldConverter upperCase = new FieldConverter() {
        @Override
        public String convert(String fieldName) {
            return "UPPER("+fieldName+")";
        }
    };

}
