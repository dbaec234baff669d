/*
 * Stand-in for the Adobe AIR runtime's value wrapper: on a device the runtime supplies it.
 * It holds a String, a number or a boolean.
 */
package com.adobe.fre;

public class FREObject {
	private final Object value;

	private FREObject(Object value) {
		this.value = value;
	}

	public static FREObject newObject(String value) {
		return new FREObject(value);
	}

	public static FREObject newObject(double value) {
		return new FREObject(value);
	}

	public static FREObject newObject(boolean value) {
		return new FREObject(value);
	}

	public String getAsString() throws FRETypeMismatchException, FREInvalidObjectException, FREWrongThreadException {
		if (value != null && !(value instanceof String)) {
			throw new FRETypeMismatchException();
		}
		return (String) value;
	}

	public int getAsInt() throws FRETypeMismatchException, FREInvalidObjectException, FREWrongThreadException {
		if (!(value instanceof Number)) {
			throw new FRETypeMismatchException();
		}
		return ((Number) value).intValue();
	}

	/** Host side: the value as ActionScript would print it. */
	@Override
	public String toString() {
		return String.valueOf(value);
	}
}
