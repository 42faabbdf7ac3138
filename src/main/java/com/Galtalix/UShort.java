package com.Galtalix;

/**
 * Wrapper for unsigned 16-bit arithmetic
 */
public class UShort extends java.lang.Number implements Comparable {

	/**
	 * Number is Serializable, so this fixes the serialized form's version for this class.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The smallest value allowed for an unsigned short.
	 */
	public static final short MIN_VALUE = 0;

	/**
	 * The largest value allowed for an unsigned short.
	 */
	public static final int MAX_VALUE = 65535;

	/**
	 * The number of bits needed to represent an unsigned short.
	 */
	public static final int SIZE = 16;

	/**
	 * Stores our unsigned data
	 */
	private int value;

	/**
	 * Constructs an unsigned short from a signed short.
	 * 
	 * @param s
	 *            short
	 */
	public UShort(short s) {
		/*
		 * Store our signed data modulo (MAX_VALUE+1) thus wrapping from
		 * negative to positive.
		 */
		value = 0xffff & s;
	}

	/**
	 * Constructs an unsigned short from a signed integer, clamping values
	 * outside 0..65535 to the nearest bound.
	 * 
	 * @param i
	 *            integer
	 */
	public UShort(int i) {
		// Out-of-range ints clamp rather than wrap: -1 becomes 0, and 70000 becomes 65535.
		value = i;
		if (i < 0)
			value = 0;
		if (i > MAX_VALUE)
			value = MAX_VALUE;
	}

	/**
	 * Constructs an unsigned short from the string representation of a signed
	 * integer. The parsed value is stored without range checking.
	 * 
	 * @param s
	 *            the string representation of an integer
	 * @throws NumberFormatException
	 *             if the string is not an integer
	 */
	public UShort(String s) {

		// Unlike the int constructor, parsing "70000" keeps 70000, outside the 0..65535 range.
		value = new Integer(s);

	}

	/**
	 * Compares this unsigned short to another Object. Returns 0 for an equal
	 * UShort, 1 if the other UShort is larger, and -1 otherwise (including
	 * when the Object is not a UShort).
	 */
	public int compareTo(Object o) {
		if (o instanceof UShort) {
			UShort s = (UShort) o;
			if (s.value == value)
				return 0;
			// A larger argument yields 1, so sorting with this order puts larger values first.
			return s.value > value ? 1 : -1;
		}
		return -1;
	}

	/**
	 * Returns true if and only if the argument is a UShort that represents the
	 * same value as this object.
	 */
	public boolean equals(Object o) {
		if (o instanceof UShort)
			return (((UShort) o).value == value);
		return (false);
	}

	public double doubleValue() {

		return new Integer(value).doubleValue();
	}

	public float floatValue() {

		return new Integer(value).floatValue();
	}

	/**
	 * Returns the value of this unsigned short as an int.
	 */
	public int intValue() {

		return value;
	}

	public long longValue() {

		return new Integer(value).longValue();
	}

	public String toString() {
		return new Integer(value).toString();

	}

	public int hashCode() {
		// Equal values give equal hash codes, which keeps hashCode consistent with equals.
		return value;
	}
}
