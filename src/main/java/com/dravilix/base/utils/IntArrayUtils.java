/*
 * Removes the first occurrence of a value, returning a new array one shorter, or the same array
 * when the value is absent or the array is null.
 */
package com.dravilix.base.utils;

public class IntArrayUtils {
	public static int[] removeValue(int[] elementData, int findId) {
		if (elementData != null) {

			for (int index = 0; index < elementData.length; index++) {
				if (findId == elementData[index]) {
					// item found at the index

					int numMoved = elementData.length - index - 1;
					// Shifts the later elements left inside elementData itself. For example
					// {4,7,9} minus 7 leaves elementData as {4,9,9} and returns {4,9}.
					if (numMoved > 0)
						System.arraycopy(elementData, index + 1, elementData, index, numMoved);
					int[] result = new int[elementData.length - 1];
					System.arraycopy(elementData, 0, result, 0, result.length);
					return result;
				}
			}
		}
		return elementData;
	}
}
