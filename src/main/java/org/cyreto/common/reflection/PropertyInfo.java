package org.cyreto.common.reflection;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * One bean property with a getter and a setter, as ReflectionHelper describes it: its accessor
 * methods, the field of the same name where there is one, and the kind of its value.
 */
public class PropertyInfo {
	private Method readMethod;
	private Method writeMethod;
	/**
	 * Stays null for a property whose accessors have no field of the same name.
	 */
	private Field field;
	private boolean array;
	/**
	 * Meaningful only with array set: true for a String[] property, false for int[], since
	 * primitives are not counted as immutable.
	 */
	private boolean componentImmutable;
	private boolean collection;
	private boolean map;
	/**
	 * Set for value types ReflectionHelper treats as immutable, such as String or an enum, but not
	 * Date.
	 */
	private boolean immutable;

	public Method getReadMethod() {
		return readMethod;
	}

	public void setReadMethod(Method readMethod) {
		this.readMethod = readMethod;
	}

	public Method getWriteMethod() {
		return writeMethod;
	}

	public void setWriteMethod(Method writeMethod) {
		this.writeMethod = writeMethod;
	}

	public void setField(Field field) {
		this.field = field;
	}

	public boolean isArray() {
		return array;
	}

	public void setArray(boolean array) {
		this.array = array;
	}

	public boolean isComponentImmutable() {
		return componentImmutable;
	}

	public void setComponentImmutable(boolean componentImmutable) {
		this.componentImmutable = componentImmutable;
	}

	public boolean isCollection() {
		return collection;
	}

	public void setCollection(boolean collection) {
		this.collection = collection;
	}

	public boolean isMap() {
		return map;
	}

	public void setMap(boolean map) {
		this.map = map;
	}

	public boolean isImmutable() {
		return immutable;
	}

	public void setImmutable(boolean immutable) {
		this.immutable = immutable;
	}
}
