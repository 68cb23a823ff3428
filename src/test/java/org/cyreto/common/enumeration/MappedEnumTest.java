/*
 * Checks that MappedEnum.fromMappedValue finds a constant through a lookup function registered for
 * its enum class in MappedEnum.mappingFunctions. It also checks that an enum class with no
 * registered function yields null. The map is a field of an interface and so is static, which
 * means the registration stays in place for every later test in the same JVM.
 */
package org.cyreto.common.enumeration;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.function.Function;

import org.junit.jupiter.api.Test;

public class MappedEnumTest {
	public enum Size implements MappedEnum<Size, String> {
		SMALL("S"), LARGE("L");

		private final String code;

		Size(String code) {
			this.code = code;
		}

		@Override
		public String getMappedValue() {
			return code;
		}
	}

	/**
	 * No function is ever registered for this enum, so the lookup is expected to return null even
	 * though ANY maps to "A".
	 */
	public enum Unregistered implements MappedEnum<Unregistered, String> {
		ANY;

		@Override
		public String getMappedValue() {
			return "A";
		}
	}

	@Test
	public void findsConstantThroughRegisteredFunctionOrNull() {
		Function<String, Size> byCode = code -> {
			for (Size size : Size.values()) {
				if (size.getMappedValue().equals(code)) {
					return size;
				}
			}
			// An unknown code gives null instead of an exception, the same result the unregistered
			// case expects.
			return null;
		};
		MappedEnum.mappingFunctions.put(Size.class, byCode);

		assertSame(Size.LARGE, MappedEnum.fromMappedValue(Size.class, "L"));
		assertNull(MappedEnum.fromMappedValue(Unregistered.class, "A"));
	}
}
