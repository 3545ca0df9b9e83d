/*
 * Builds an EnumSet from enum constant names, given either as an array or as a single
 * comma-separated string.
 */
package de.zendero.core.util.lang;

import java.util.EnumSet;

public class Enums {
	public static <T extends Enum<T>> EnumSet<T> valuesOf(Class<T> enumType, String[] names) {
	    EnumSet<T> set = EnumSet.noneOf(enumType);
	    for(String name : names) {
	        set.add(Enum.valueOf(enumType, name));
	    }
	    return set;
	}
	
	public static <T extends Enum<T>> EnumSet<T> valuesOf(Class<T> enumType, String names) {
		if(names == null || names.isEmpty()) {
			return EnumSet.noneOf(enumType);
		}
		
		// The pieces are not trimmed, so "A, B" fails in Enum.valueOf on " B".
		return valuesOf(enumType, names.split(","));
	}
}
