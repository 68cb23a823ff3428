/*
 * Deep-copies object graphs. cloneBean sorts each value by its runtime type. Arrays, collections
 * and maps are copied element by element, and dates get direct copies. Other beans are rebuilt by
 * reading each getter and passing a clone to the matching setter. Immutable and Closeable values
 * are shared rather than copied. One identity map from source to copy is passed through every
 * call, and each copy goes into it before its children are visited, so a shared reference or a
 * cycle yields a single copy. Property lists are cached per class, and new instances need a public
 * no-argument constructor.
 */
package org.cyreto.common.helper;

import java.io.Closeable;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.Date;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.cyreto.common.exception.GenesisException;
import org.cyreto.common.reflection.PropertyInfo;

@Singleton
public class CloneHelper {
	/**
	 * Cache misses are handled under this lock, and the entry is read again inside it, so only one
	 * thread at a time builds the property infos for a class.
	 */
	private static final Object PROPERTIES_CACHE_LOCK = new Object();
	private static final Map<Class<?>, PropertyInfo[]> PROPERTIES_CACHE = new ConcurrentHashMap<>();

	@Inject
	protected ReflectionHelper reflectionHelper;

	public <T> T cloneBean(T source) {
		// Identity keys mean two distinct objects that are equal() still get separate copies,
		// while one object reached twice yields one shared copy.
		Map<Object, Object> instanceMap = new IdentityHashMap<>();
		return cloneBean(source, instanceMap);
	}

	public <T> T cloneBean(T source, Map<Object, Object> instanceMap) {
		T destination;
		if (source != null) {
			// Returns the copy made earlier in this run, which is what stops recursion on cycles.
			if (instanceMap.containsKey(source)) {
				return (T) instanceMap.get(source);
			}

			Class<?> sourceClass = source.getClass();
			if (sourceClass.isArray()) {
				Class<?> componentType = sourceClass.getComponentType();
				// The component type chooses a shallow or a deep copy: a String[] is copied with
				// System.arraycopy, while an Object[] sends each element through cloneBean.
				boolean finalImmutable = reflectionHelper.isImmutable(componentType);
				destination = (T) cloneArray(source, componentType, finalImmutable, instanceMap);
			} else if (Collection.class.isAssignableFrom(sourceClass)) {
				destination = (T) cloneCollection((Collection<?>) source, instanceMap);
			} else if (Map.class.isAssignableFrom(sourceClass)) {
				destination = (T) cloneMap((Map<?, ?>) source, instanceMap);
			} else if (isCloneRequired(sourceClass)) {
				destination = clone(source, instanceMap);
			} else {
				destination = source;
			}
		} else {
			destination = null;
		}
		return destination;
	}

	protected <T> T clone(T source, Map<Object, Object> instanceMap) {
		// Date types are copied directly and have no nested properties, so they are registered
		// only after creation.
		T destination = createCustomClone(source, instanceMap);
		if (destination != null) {
			instanceMap.put(source, destination);
		} else {
			destination = createClone(source);
			// The copy is registered before its properties are copied, so a property pointing back
			// at the source resolves to this destination instead of recursing forever.
			instanceMap.put(source, destination);
			cloneProperties(source, destination, instanceMap);
		}
		return destination;
	}

	protected <T> T createClone(T source) {
		return (T) reflectionHelper.createObject(source.getClass());
	}

	protected <T> T createCustomClone(T source, Map<Object, Object> instanceMap) {
		T destination = null;
		Class<?> sourceClass = source.getClass();
		if (Date.class.isAssignableFrom(sourceClass)) {
			// These are exact class tests, so any other Date subclass leaves destination null and
			// falls back to the reflective bean copy in clone.
			if (java.sql.Date.class == sourceClass) {
				destination = (T) new java.sql.Date(((java.sql.Date) source).getTime());
			} else if (Date.class == sourceClass) {
				destination = (T) new Date(((java.util.Date) source).getTime());
			} else if (Time.class == sourceClass) {
				destination = (T) new Time(((Time) source).getTime());
			} else if (Timestamp.class == sourceClass) {
				Timestamp timestamp = new Timestamp(((Timestamp) source).getTime());
				// Timestamp(long) keeps only millisecond precision, turning nanos 123456789 into
				// 123000000; setNanos restores the full value.
				timestamp.setNanos(((Timestamp) source).getNanos());
				destination = (T) timestamp;
			} else {
				destination = null;
			}
		}
		return destination;
	}

	protected <T> void cloneProperties(T source, T destination, Map<Object, Object> instanceMap) {
		// A null source does nothing, and any reflective failure, including one thrown by a
		// setter, is wrapped in a GenesisException that names the source class.
		if (source != null) {
			if (destination == null) {
				throw new IllegalArgumentException("The destination bean is null");
			}
			try {
				PropertyInfo[] propertyInfos = getPropertyInfos(source.getClass());
				for (PropertyInfo propertyInfo : propertyInfos) {
					Object value = propertyInfo.getReadMethod().invoke(source);
					cloneProperty(destination, instanceMap, propertyInfo, value);
				}
			} catch (Exception e) {
				throw new GenesisException("Can not clone bean '" + source.getClass().getCanonicalName() + "'", e);
			}
		}
	}

	protected <T> void cloneProperty(T destination, Map<Object, Object> instanceMap, PropertyInfo propertyInfo,
			Object value) throws IllegalAccessException, InvocationTargetException {
		// A null value skips the setter and leaves whatever the new instance's constructor set.
		if (value != null) {
			// The flags come from the declared property type, so an Object property holding a List
			// takes the last branch, where cloneBean sorts it by its runtime type.
			if (propertyInfo.isImmutable()) {
				propertyInfo.getWriteMethod().invoke(destination, value);
			} else if (propertyInfo.isMap()) {
				propertyInfo.getWriteMethod().invoke(destination, cloneMap((Map<?, ?>) value, instanceMap));
			} else if (propertyInfo.isCollection()) {
				propertyInfo.getWriteMethod().invoke(destination, cloneCollection((Collection<?>) value, instanceMap));
			} else if (propertyInfo.isArray()) {
				// The component type is taken from the runtime array, so an Object-typed property
				// holding a String[] gets a String[] copy.
				Class<?> componentType = value.getClass().getComponentType();
				propertyInfo.getWriteMethod()
						.invoke(destination,
								cloneArray(value, componentType, propertyInfo.isComponentImmutable(), instanceMap));
			} else {
				propertyInfo.getWriteMethod().invoke(destination, cloneBean(value, instanceMap));
			}
		}
	}

	protected <T> Collection<T> createCollection(Collection<T> sourceCollection) {
		// The copy has the source's exact class, so a collection class without a public
		// no-argument constructor makes createObject throw GenesisException.
		return reflectionHelper.createObject(sourceCollection.getClass());
	}

	protected <T, R> Map<T, R> createMap(Map<T, R> sourceMap) {
		return reflectionHelper.createObject(sourceMap.getClass());
	}

	protected boolean isCloneRequired(Class<?> sourceClass) {
		if (reflectionHelper.isImmutable(sourceClass)) {
			return false;
		}
		if (Closeable.class.isAssignableFrom(sourceClass)) {
			return false;
		}

		return true;
	}

	protected Object cloneArray(Object source, Class<?> sourceClass, boolean finalImmutable,
			Map<Object, Object> instanceMap) {
		if (instanceMap.containsKey(source)) {
			return instanceMap.get(source);
		}

		int length = Array.getLength(source);
		// For an int[], int counts as not immutable, so each element is boxed by Array.get,
		// returned unchanged by cloneBean and unboxed again by Array.set.
		Object destination = Array.newInstance(sourceClass, length);
		instanceMap.put(source, destination);
		if (finalImmutable) {
			System.arraycopy(source, 0, destination, 0, length);
		} else {
			for (int i = 0; i < length; i++) {
				Object component = Array.get(source, i);
				Array.set(destination, i, cloneBean(component, instanceMap));
			}
		}

		return destination;
	}

	protected <T> Collection<T> cloneCollection(Collection<T> collection, Map<Object, Object> instanceMap) {
		if (instanceMap.containsKey(collection)) {
			return (Collection<T>) instanceMap.get(collection);
		}

		Collection<T> destination = createCollection(collection);
		instanceMap.put(collection, destination);
		for (T sourceItem : collection) {
			destination.add(cloneBean(sourceItem, instanceMap));
		}

		return destination;
	}

	protected <T, R> Map<T, R> cloneMap(Map<T, R> map, Map<Object, Object> instanceMap) {
		if (instanceMap.containsKey(map)) {
			return (Map<T, R>) instanceMap.get(map);
		}

		Map<T, R> destination = createMap(map);
		instanceMap.put(map, destination);
		for (Map.Entry<T, R> entry : map.entrySet()) {
			// Keys are shared with the source map; only the values are deep-copied.
			destination.put(entry.getKey(), cloneBean(entry.getValue(), instanceMap));
		}

		return destination;
	}

	protected PropertyInfo[] getPropertyInfos(Class<?> sourceClass) {
		PropertyInfo[] propertyInfos = PROPERTIES_CACHE.get(sourceClass);
		if (propertyInfos == null) {
			synchronized (PROPERTIES_CACHE_LOCK) {
				try {
					// Read again under the lock, because another thread may have filled the entry
					// between the lock-free read and acquiring the lock.
					propertyInfos = PROPERTIES_CACHE.get(sourceClass);
					if (propertyInfos == null) {
						List<PropertyInfo> propertyInfoList = reflectionHelper.createPropertyInfos(sourceClass);
						propertyInfos = propertyInfoList.toArray(new PropertyInfo[propertyInfoList.size()]);
						PROPERTIES_CACHE.put(sourceClass, propertyInfos);
					}
				} catch (Exception ex) {
					throw new GenesisException("Can not create property infos", ex);
				}
			}
		}

		return propertyInfos;
	}

}
