/*
 * Supplies a CodingStateTable with a byte-classification array, a transition array, the class
 * count and the charset name. CodingStateTable.nextState reads these to step a byte-by-byte state
 * machine. Both arrays pack 4-bit entries eight to an int.
 */
package com.dravilix.base.utils.charset;

public class Big5Table extends CodingStateTable {
	/**
	 * These fields are static, and every constructor call rebuilds and reassigns them. All
	 * instances share one set of arrays, and the getters return null or 0 until the first instance
	 * exists.
	 */
	static int[] transitionTable;
	static int[] charClassTable;
	static int classCount;
	static String charsetName;
	
	@Override
	public int[] getStateTable() {
		return transitionTable;
	}

	@Override
	public int[] getCharClassTable() {
		return charClassTable;
	}

	@Override
	public int getClassCount() {
		return classCount;
	}

	@Override
	public String getCharsetName() {
		return charsetName;
	}

	/**
	 * The 32-int array holds 256 nibbles, one per byte value. Int k covers bytes 8k to 8k+7, and
	 * its lowest nibble belongs to byte 8k. For example, byte 0xA3 (163) is read from int 20,
	 * nibble 3.
	 */
	public Big5Table() {
		classCount = 5;
		charsetName = "Big5";
		transitionTable = new int[32];
		transitionTable[0] = 0x11111111;
		transitionTable[1] = 0x111111;
		transitionTable[2] = 0x11111111;
		transitionTable[3] = 0x11110111;
		transitionTable[4] = 0x11111111;
		transitionTable[5] = 0x11111111;
		transitionTable[6] = 0x11111111;
		transitionTable[7] = 0x11111111;
		transitionTable[8] = 0x22222222;
		transitionTable[9] = 0x22222222;
		transitionTable[10] = 0x22222222;
		transitionTable[11] = 0x22222222;
		transitionTable[12] = 0x22222222;
		transitionTable[13] = 0x22222222;
		transitionTable[14] = 0x22222222;
		transitionTable[15] = 0x12222222;
		transitionTable[16] = 0x44444444;
		transitionTable[17] = 0x44444444;
		transitionTable[18] = 0x44444444;
		transitionTable[19] = 0x44444444;
		transitionTable[20] = 0x33333334;
		transitionTable[21] = 0x33333333;
		transitionTable[22] = 0x33333333;
		transitionTable[23] = 0x33333333;
		transitionTable[24] = 0x33333333;
		transitionTable[25] = 0x33333333;
		transitionTable[26] = 0x33333333;
		transitionTable[27] = 0x33333333;
		transitionTable[28] = 0x33333333;
		transitionTable[29] = 0x33333333;
		transitionTable[30] = 0x33333333;
		transitionTable[31] = 0x03333333;
		// Three ints give 24 transition nibbles. nextState reads index class + 5 × state, so state
		// 0 uses indices 0–4, state 1 uses 5–9, and the array ends at index 23.
		charClassTable = new int[3];
		charClassTable[0] = 0x11113001;
		charClassTable[1] = 0x12222211;
		charClassTable[2] = 0x00000001;
	}

	@Override
	public boolean isMultiByte() {
		return false;
	}
	
}
