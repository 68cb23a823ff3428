/*
 * Tests ReflectionHelper's lookups over a small class hierarchy. It covers property infos built
 * only from getter and setter pairs, field maps in which a subclass's field shadows the superclass
 * field of the same name, and declared method search that reaches private superclass methods. It
 * also covers object creation through the no-argument constructor, class lookup by name postfix,
 * and the immutable-type check. Property infos are keyed by getter name, so a missing or duplicate
 * getter shows up as a wrong count or a toMap failure.
 */
package org.cyreto.common.helper;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Date;
import java.util.Map;
import java.util.stream.Collectors;

import org.cyreto.common.exception.GenesisException;
import org.cyreto.common.reflection.PropertyInfo;
import org.junit.jupiter.api.Test;

public class ReflectionHelperTest {
	/**
	 * Built with new instead of an injector, so it needs no injected dependencies.
	 */
	private final ReflectionHelper reflectionHelper = new ReflectionHelper();

	/**
	 * shadowed is declared again in Derived. baseOnly and the private hidden method exist only
	 * here, so lookups must climb to the superclass to find them.
	 */
	public static class Base {
		protected String shadowed;
		private int baseOnly;

		private void hidden() {
		}
	}

	/**
	 * Its binary name is Base's name plus "Impl", the candidate findClassWithPostfix tries when no
	 * prefix is given.
	 */
	public static class BaseImpl extends Base {
	}

	public static class Derived extends Base {
		protected String shadowed;
	}

	@Test
	public void createsPropertyInfosForGetterSetterPairsOnly() throws Exception {
		// Collectors.toMap throws on a duplicate key, so two infos for the same getter would fail
		// the test here.
		Map<String, PropertyInfo> infos = reflectionHelper.createPropertyInfos(CloneHelperTest.Bean.class).stream()
				.collect(Collectors.toMap(info -> info.getReadMethod().getName(), info -> info));

		// Bean has eight getter and setter pairs; getClass has no setter and is not counted.
		assertEquals(8, infos.size());
		assertFalse(infos.containsKey("getClass"));
		assertEquals(CloneHelperTest.Bean.class.getMethod("setName", String.class),
				infos.get("getName").getWriteMethod());
		assertTrue(infos.get("getNames").isArray());
		assertTrue(infos.get("getNames").isComponentImmutable());
		assertTrue(infos.get("getNumbers").isArray());
		// int components are not immutable, matching isImmutable(int.class) being false below.
		assertFalse(infos.get("getNumbers").isComponentImmutable());
		assertTrue(infos.get("getList").isCollection());
		assertTrue(infos.get("getMap").isMap());
		assertTrue(infos.get("getName").isImmutable());
		PropertyInfo other = infos.get("getOther");
		assertFalse(other.isArray() || other.isCollection() || other.isMap() || other.isImmutable());
	}

	@Test
	public void findsFieldsAndMethodsAcrossTheHierarchy() throws Exception {
		// The map keeps one field per name, the subclass's, while getAllFields returns both
		// shadowed fields.
		Map<String, Field> fieldMap = reflectionHelper.getFieldMap(Derived.class);
		long shadowedFields = Arrays.stream(reflectionHelper.getAllFields(Derived.class))
				.filter(field -> field.getName().equals("shadowed")).count();

		assertEquals(Derived.class, fieldMap.get("shadowed").getDeclaringClass());
		assertTrue(fieldMap.containsKey("baseOnly"));
		assertEquals(2, shadowedFields);
		Method hidden = reflectionHelper.findFirstDeclaredMethod(Derived.class, m -> m.getName().equals("hidden"));
		assertEquals(Base.class, hidden.getDeclaringClass());
		// Returns null, not an exception, when no declared method matches.
		assertNull(reflectionHelper.findFirstDeclaredMethod(Derived.class, m -> m.getName().equals("absent")));
	}

	@Test
	public void createsObjectsThroughTheNoArgConstructor() {
		assertEquals(Derived.class, reflectionHelper.createObject(Derived.class).getClass());
		GenesisException exception = assertThrows(GenesisException.class,
				() -> reflectionHelper.createObject(CloneHelperTest.NoDefaultConstructor.class));
		assertTrue(exception.getMessage().contains(CloneHelperTest.NoDefaultConstructor.class.getName()));
	}

	@Test
	public void findsClassWithPostfixOrNull() throws Exception {
		ClassLoader classLoader = getClass().getClassLoader();

		assertEquals(BaseImpl.class, reflectionHelper.findClassWithPostfix(classLoader, Base.class, null, "Impl"));
		// A non-null third argument changes the name looked up; nothing matches it here, so the
		// result is null rather than an exception.
		assertNull(reflectionHelper.findClassWithPostfix(classLoader, Base.class, "custom", "Impl"));
		assertEquals(String.class, reflectionHelper.load(classLoader, "java.lang.String"));
	}

	@Test
	public void knowsImmutableValueTypes() {
		assertTrue(reflectionHelper.isImmutable(String.class));
		assertTrue(reflectionHelper.isImmutable(CloneHelperTest.Color.class));
		// Date has setters and so is mutable. The primitive int.class is also reported as not
		// immutable.
		assertFalse(reflectionHelper.isImmutable(Date.class));
		assertFalse(reflectionHelper.isImmutable(int.class));
	}
}
