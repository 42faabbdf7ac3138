package com.galtalix.platform.core.utils;

import java.util.Collections;
import java.util.List;

public class CollectionUtils {

	/** adds every element of the array to the list */
	public static <T> void addToList(T[] array, List<T> list) {
		// Elements are appended in array order, after what the list already holds.
		Collections.addAll(list, array);
	}
}
