/*
 * Holds reflection utilities. It walks fields and methods up the superclass chain and builds
 * instances through the public no-argument constructor. It also derives a companion class name
 * from a type plus package and name postfixes and loads that class, answering null when the class
 * is absent. createPropertyInfos joins JavaBeans introspection with the field map. Each property
 * that has both a getter and a setter is classified as array, collection, map or immutable, the
 * last through isImmutable, which rests on the FINAL_IMMUTABLES set and an enum check. Most
 * reflective failures are rethrown as GenesisException.
 */
package org.cyreto.common.helper;

import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

import javax.inject.Singleton;

import org.cyreto.common.exception.GenesisException;
import org.cyreto.common.reflection.PropertyInfo;

@Singleton
public class ReflectionHelper {
	/**
	 * Membership is by exact class, so a subclass of BigDecimal or BigInteger is not treated as
	 * immutable.
	 */
	protected static final Set<Class<?>> FINAL_IMMUTABLES = new HashSet<>();
	static {
		FINAL_IMMUTABLES.add(String.class);
		FINAL_IMMUTABLES.add(Boolean.class);
		FINAL_IMMUTABLES.add(Character.class);
		FINAL_IMMUTABLES.add(Byte.class);
		FINAL_IMMUTABLES.add(Short.class);
		FINAL_IMMUTABLES.add(Integer.class);
		FINAL_IMMUTABLES.add(Long.class);
		FINAL_IMMUTABLES.add(Float.class);
		FINAL_IMMUTABLES.add(Double.class);
		FINAL_IMMUTABLES.add(Locale.class);
		FINAL_IMMUTABLES.add(UUID.class);
		FINAL_IMMUTABLES.add(BigInteger.class);
		FINAL_IMMUTABLES.add(BigDecimal.class);
		FINAL_IMMUTABLES.add(LocalDate.class);
		FINAL_IMMUTABLES.add(LocalDateTime.class);
		FINAL_IMMUTABLES.add(OffsetDateTime.class);
		FINAL_IMMUTABLES.add(ZonedDateTime.class);
	}

	public <T> Map<String, Field> getFieldMap(Class<T> objectClass) {
		Map<String, Field> fieldMap = new HashMap<>();
		for (Field field : getAllFields(objectClass)) {
			// Fields arrive most-derived class first, so putIfAbsent keeps the subclass
			// declaration: if Child and Parent both declare id, the map holds Child.id.
			fieldMap.putIfAbsent(field.getName(), field);
		}
		return fieldMap;
	}

	public <T> Field[] getAllFields(Class<T> objectClass) {
		List<Field> fields = new ArrayList<>();
		addAllFields(fields, objectClass);
		return fields.toArray(new Field[fields.size()]);
	}

	protected <T> void addAllFields(List<Field> fields, Class<T> objectClass) {
		// Declared fields include private and static ones; the recursion stops above Object, whose
		// superclass is null.
		fields.addAll(Arrays.asList(objectClass.getDeclaredFields()));
		if (objectClass.getSuperclass() != null) {
			addAllFields(fields, objectClass.getSuperclass());
		}
	}

	public Method findFirstDeclaredMethod(Class<?> objectClass, Predicate<Method> predicate) {
		if (objectClass != null) {
			for (Class<?> currentClass = objectClass; currentClass != null; currentClass = currentClass
					.getSuperclass()) {
				// Subclass methods are tested before inherited ones, and within one class the
				// order of getDeclaredMethods is unspecified; interfaces are not searched.
				for (Method method : currentClass.getDeclaredMethods()) {
					if (predicate.test(method)) {
						return method;
					}
				}
			}
		}

		return null;
	}

	public <T> T createObject(Class<T> objectClass) {
		try {
			// getConstructor sees only public constructors, so a missing one, an abstract class or
			// a constructor that throws all end in GenesisException.
			Constructor<T> defaultConstructor = objectClass.getConstructor();
			return defaultConstructor.newInstance();
		} catch (Exception ex) {
			throw new GenesisException("Can not create instance for class '" + objectClass.getName() + "'", ex);
		}
	}

	public <T> Class<? extends T> findClassWithPostfix(ClassLoader classLoader, Class<T> type, String packagePostFix,
			String namePostFix) {
		// For com.a.Foo$Bar with postfixes custom and Impl, the package is com.a and Foo$Bar
		// splits into parent Foo and class Bar, giving com.a.custom.Foo$BarImpl; a null postfix
		// leaves its part unchanged.
		String className = type.getName();
		int lastDotIndex = className.lastIndexOf('.');
		String packagePart;
		String classPart;
		if (lastDotIndex >= 0) {
			packagePart = className.substring(0, lastDotIndex);
			classPart = className.substring(lastDotIndex + 1);
		} else {
			packagePart = null;
			classPart = className;
		}

		String parentClassPart;
		// Only the last '$' splits the name, so for A$B$C the parent part is A$B and the class
		// part is C.
		int lastDollarIndex = classPart.lastIndexOf('$');
		if (lastDollarIndex >= 0) {
			parentClassPart = classPart.substring(0, lastDollarIndex);
			classPart = classPart.substring(lastDollarIndex + 1);
		} else {
			parentClassPart = null;
		}

		String customPackage = determineCustomPackage(packagePostFix, packagePart);
		String customClass = determineCustomClass(namePostFix, classPart, parentClassPart);
		String customClassName = composeCustomClassName(customPackage, customClass);
		return loadCustomClass(classLoader, customClassName);
	}

	protected String determineCustomPackage(String packagePostFix, String packagePart) {
		String customPackage = null;
		if (packagePart != null && packagePart.length() > 0) {
			if (packagePostFix != null) {
				customPackage = packagePart + "." + packagePostFix;
			} else {
				customPackage = packagePart;
			}
		} else if (packagePostFix != null) {
			// With no package, the package postfix alone becomes the package.
			customPackage = packagePostFix;
		}
		return customPackage;
	}

	protected String determineCustomClass(String namePostFix, String classPart, String parentClassPart) {
		String customClass = null;
		if (namePostFix != null) {
			customClass = classPart + namePostFix;
		} else {
			customClass = classPart;
		}
		if (parentClassPart != null) {
			customClass = parentClassPart + "$" + customClass;
		}

		return customClass;
	}

	protected String composeCustomClassName(String customPackage, String customClass) {
		String customClassName = null;
		if (customPackage != null) {
			customClassName = customPackage + "." + customClass;
		} else {
			customClassName = customClass;
		}

		return customClassName;
	}

	protected <T> Class<? extends T> loadCustomClass(ClassLoader classLoader, String customClassName) {
		try {
			return load(classLoader, customClassName);
		} catch (ClassNotFoundException e) {
			return null;
		} catch (Exception ex) {
			throw new GenesisException("Can not find class with postfix '" + customClassName + "'", ex);
		}
	}

	@SuppressWarnings("unchecked")
	public <T> Class<T> load(ClassLoader classLoader, String className) throws ClassNotFoundException {
		return (Class<T>) classLoader.loadClass(className);
	}

	public List<PropertyInfo> createPropertyInfos(Class<?> sourceClass) {
		try {
			List<PropertyInfo> propertyInfoList = new ArrayList<>();
			// Introspection includes inherited properties; the read-only class property from
			// Object has no setter and is dropped by createPropertyInfo.
			BeanInfo beanInfo = Introspector.getBeanInfo(sourceClass);
			PropertyDescriptor[] propertyDescriptors = beanInfo.getPropertyDescriptors();
			Map<String, Field> fields = getFieldMap(sourceClass);
			for (PropertyDescriptor pd : propertyDescriptors) {
				PropertyInfo propertyInfo = createPropertyInfo(pd);
				if (propertyInfo != null) {
					// A property with no field of the same name anywhere in the class chain is
					// kept without a field.
					Field field = fields.get(pd.getName());
					if (field != null) {
						propertyInfo.setField(field);
					}
					propertyInfoList.add(propertyInfo);
				}
			}
			return propertyInfoList;
		} catch (Exception ex) {
			throw new GenesisException("Can not create property info list", ex);
		}
	}

	public PropertyInfo createPropertyInfo(PropertyDescriptor pd) {
		Method readMethod = pd.getReadMethod();
		// Only properties with both a getter and a setter are described; any other property yields
		// null and is skipped by createPropertyInfos.
		if (readMethod != null) {
			Method writeMethod = pd.getWriteMethod();
			if (writeMethod != null) {
				Class<?> valueClass = pd.getPropertyType();
				return createPropertyInfo(valueClass, readMethod, writeMethod);
			}

		}

		return null;
	}

	public PropertyInfo createPropertyInfo(Class<?> valueClass, Method readMethod, Method writeMethod) {
		PropertyInfo propertyInfo = new PropertyInfo();
		propertyInfo.setReadMethod(readMethod);
		propertyInfo.setWriteMethod(writeMethod);

		// The checks are exclusive and ordered, so a String[] is flagged as an array, not as
		// immutable. A type that matches none of them, such as int, gets no flag, and CloneHelper
		// sends its boxed value through cloneBean, which returns it unchanged.
		if (valueClass.isArray()) {
			propertyInfo.setArray(true);
			propertyInfo.setComponentImmutable(isImmutable(valueClass.getComponentType()));
		} else if (Collection.class.isAssignableFrom(valueClass)) {
			propertyInfo.setCollection(true);
		} else if (Map.class.isAssignableFrom(valueClass)) {
			propertyInfo.setMap(true);
		} else if (isImmutable(valueClass)) {
			propertyInfo.setImmutable(true);
		}

		return propertyInfo;

	}

	/**
	 * Primitives always answer false here. Enums and the exact classes in FINAL_IMMUTABLES answer
	 * true.
	 */
	public boolean isImmutable(Class<?> valueClass) {
		if (valueClass.isPrimitive()) {
			return false;
		}

		// Enum constants with bodies are anonymous subclasses that are still assignable to Enum,
		// so they answer true as well.
		if (Enum.class.isAssignableFrom(valueClass)) {
			return true;
		}

		return isFinalImmutable(valueClass);
	}

	protected boolean isFinalImmutable(Class<?> valueClass) {
		return FINAL_IMMUTABLES.contains(valueClass);
	}
}
