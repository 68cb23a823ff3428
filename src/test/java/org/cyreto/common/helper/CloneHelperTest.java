/*
 * Tests CloneHelper.cloneBean on bean graphs: nested beans, java.util and java.sql date types,
 * lists, maps, primitive and object arrays, cycles, and a self-containing array. The checks expect
 * each original object to have exactly one copy. Map keys, immutable values, Closeables and enum
 * constants should be shared rather than copied. A failed copy should surface as a
 * GenesisException that names the bean class and wraps the underlying cause.
 */
package org.cyreto.common.helper;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.StringReader;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cyreto.common.exception.GenesisException;
import org.junit.jupiter.api.Test;

import com.google.inject.Guice;

public class CloneHelperTest {
	/**
	 * The injector has no modules, so CloneHelper and its dependencies come from Guice's
	 * just-in-time bindings.
	 */
	private final CloneHelper cloneHelper = Guice.createInjector().getInstance(CloneHelper.class);

	/**
	 * One property of each kind ReflectionHelperTest classifies: immutable String, primitive int,
	 * nested bean, untyped Object, list, map, int[] and String[].
	 */
	public static class Bean {
		private String name;
		private int count;
		private Bean other;
		private Object value;
		private List<Object> list;
		private Map<String, Object> map;
		private int[] numbers;
		private String[] names;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public int getCount() {
			return count;
		}

		public void setCount(int count) {
			this.count = count;
		}

		public Bean getOther() {
			return other;
		}

		public void setOther(Bean other) {
			this.other = other;
		}

		public Object getValue() {
			return value;
		}

		public void setValue(Object value) {
			this.value = value;
		}

		public List<Object> getList() {
			return list;
		}

		public void setList(List<Object> list) {
			this.list = list;
		}

		public Map<String, Object> getMap() {
			return map;
		}

		public void setMap(Map<String, Object> map) {
			this.map = map;
		}

		public int[] getNumbers() {
			return numbers;
		}

		public void setNumbers(int[] numbers) {
			this.numbers = numbers;
		}

		public String[] getNames() {
			return names;
		}

		public void setNames(String[] names) {
			this.names = names;
		}
	}

	/**
	 * BLUE has a body, so its class is an anonymous subclass of Color, not Color itself; the enum
	 * test checks that such constants are still shared.
	 */
	public enum Color {
		GREEN, BLUE {
		}
	}

	public static class Painted {
		private Color color;

		public Color getColor() {
			return color;
		}

		public void setColor(Color color) {
			this.color = color;
		}
	}

	/**
	 * Without a no-argument constructor no copy can be created, which is the failure
	 * failureNamesTheBeanClass provokes.
	 */
	public static class NoDefaultConstructor {
		public NoDefaultConstructor(String unused) {
		}
	}

	@Test
	public void clonesBeanGraphDeeply() {
		Bean nested = new Bean();
		nested.setName("nested");
		Date date = new Date(1000L);
		Timestamp timestamp = new Timestamp(2000L);
		// setNanos replaces the fractional second, so getTime becomes 2123. Timestamp.equals also
		// compares nanos, so the map check below proves full precision was kept.
		timestamp.setNanos(123456789);
		Bean source = new Bean();
		source.setName("source");
		source.setCount(7);
		source.setOther(nested);
		// Stored in an Object property, so the check that the clone's class is still java.sql.Date
		// shows the subclass was kept.
		source.setValue(new java.sql.Date(3000L));
		// nested is reached twice, through other and through this list. Copying into ArrayList
		// gives a plain mutable list instead of the unmodifiable one List.of returns.
		source.setList(new ArrayList<>(List.of(nested, date, new Time(4000L))));
		source.setMap(new HashMap<>(Map.of("key", timestamp)));
		source.setNumbers(new int[] { 1, 2 });
		source.setNames(new String[] { "a", "b" });

		Bean clone = cloneHelper.cloneBean(source);

		assertNotSame(source, clone);
		assertEquals("source", clone.getName());
		assertEquals(7, clone.getCount());
		assertNotSame(nested, clone.getOther());
		assertEquals("nested", clone.getOther().getName());
		assertEquals(java.sql.Date.class, clone.getValue().getClass());
		assertEquals(source.getValue(), clone.getValue());
		assertNotSame(source.getValue(), clone.getValue());
		assertNotSame(source.getList(), clone.getList());
		assertSame(clone.getOther(), clone.getList().get(0), "a shared bean is cloned once");
		assertEquals(date, clone.getList().get(1));
		assertNotSame(date, clone.getList().get(1));
		assertEquals(Time.class, clone.getList().get(2).getClass());
		assertEquals(timestamp, clone.getMap().get("key"));
		assertNotSame(timestamp, clone.getMap().get("key"));
		assertArrayEquals(new int[] { 1, 2 }, clone.getNumbers());
		assertNotSame(source.getNumbers(), clone.getNumbers());
		assertArrayEquals(new String[] { "a", "b" }, clone.getNames());
		assertNotSame(source.getNames(), clone.getNames());
	}

	@Test
	public void cyclesAndSelfContainingArraysAreClonedOnce() {
		Bean first = new Bean();
		Bean second = new Bean();
		first.setOther(second);
		second.setOther(first);
		Object[] array = new Object[2];
		// The array contains itself, so its copy must refer to the copy, not to the original and
		// not to a second copy.
		array[0] = array;
		array[1] = first;
		first.setValue(array);

		Bean clone = cloneHelper.cloneBean(first);

		// Holding only if first and second were each copied once and their mutual references were
		// pointed at the copies.
		assertSame(clone, clone.getOther().getOther());
		Object[] arrayClone = (Object[]) clone.getValue();
		assertNotSame(array, arrayClone);
		assertSame(arrayClone, arrayClone[0]);
		assertSame(clone, arrayClone[1]);
	}

	@Test
	public void mapKeysImmutableValuesAndCloseablesAreShared() {
		StringReader reader = new StringReader("text");
		Bean key = new Bean();
		Map<Object, Object> source = new HashMap<>();
		source.put("reader", reader);
		// Bean does not override equals or hashCode, so looking up the original key in the clone
		// succeeds only if the key object itself was kept.
		source.put(key, 42L);

		Map<Object, Object> clone = cloneHelper.cloneBean(source);

		assertNotSame(source, clone);
		// StringReader is a Closeable; the same instance is expected, not a copy.
		assertSame(reader, clone.get("reader"));
		assertEquals(42L, clone.get(key));
	}

	@Test
	public void enumConstantsAreShared() {
		Painted painted = new Painted();
		painted.setColor(Color.GREEN);

		assertSame(Color.GREEN, cloneHelper.cloneBean(painted).getColor());
		// Cloning a list directly, with BLUE's anonymous subclass as the element.
		assertSame(Color.BLUE, cloneHelper.cloneBean(new ArrayList<>(List.of(Color.BLUE))).get(0));
	}

	@Test
	public void failureNamesTheBeanClass() {
		Bean source = new Bean();
		source.setValue(new NoDefaultConstructor("x"));

		GenesisException exception = assertThrows(GenesisException.class, () -> cloneHelper.cloneBean(source));

		// getCanonicalName writes the nested class with a dot (CloneHelperTest.Bean), while the
		// cause is checked with getName, which uses $.
		assertTrue(exception.getMessage().contains(Bean.class.getCanonicalName()));
		assertTrue(exception.getCause().getMessage().contains(NoDefaultConstructor.class.getName()));
	}
}
