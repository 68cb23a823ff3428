/*
 * Lets a type expose a mapped value and turns a value back into an instance through a function
 * stored per class in a shared static map, answering null when no function is registered for that
 * class.
 */
package org.cyreto.common.enumeration;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

public interface MappedEnum<E extends MappedEnum<E, T>, T> {
	static final Map<Class<? extends MappedEnum<?, ?>>, Function<?, ?>> mappingFunctions = new HashMap<>();

	static <M extends MappedEnum<M, V>, V> M fromMappedValue(Class<M> enumClass, V value) {
		@SuppressWarnings("unchecked")
		Function<V, M> mappingFunction = (Function<V, M>) mappingFunctions.get(enumClass);
		if (mappingFunction != null) {
			return mappingFunction.apply(value);
		}
		return null;
	}

	public T getMappedValue();
}
