/*
 * Defines a byte-classification array, a transition array, a class count and a name for
 * CodingStateTable.nextState to step through input one byte at a time. Both arrays store 4-bit
 * values packed eight per int.
 */
package com.dravilix.base.utils.charset;

public class Utf8Table extends CodingStateTable {
	/**
	 * These fields are static and set only by the constructor, which replaces them on each call.
	 * Instances share them, and the getters return null or 0 before any instance is made.
	 */
	static int[] stateTable;
	static int[] charClassTable;
	static int classCount;
	static String charsetName;
	
	@Override
	public int[] getStateTable() {
		return stateTable;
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
	 * classCount is 16, the most a 4-bit class can express, so each transition row is two full
	 * ints. In the byte array, byte 0xE4 (228) is read from int 28 (228 >> 3), nibble 4 (228 & 7).
	 */
	public Utf8Table() {
		classCount = 16;
		charsetName = "UTF-8";
		stateTable = new int[32];
		stateTable[0] = 0x11111111;
		stateTable[1] = 0x111111;
		stateTable[2] = 0x11111111;
		stateTable[3] = 0x11110111;
		stateTable[4] = 0x11111111;
		stateTable[5] = 0x11111111;
		stateTable[6] = 0x11111111;
		stateTable[7] = 0x11111111;
		stateTable[8] = 0x11111111;
		stateTable[9] = 0x11111111;
		stateTable[10] = 0x11111111;
		stateTable[11] = 0x11111111;
		stateTable[12] = 0x11111111;
		stateTable[13] = 0x11111111;
		stateTable[14] = 0x11111111;
		stateTable[15] = 0x11111111;
		stateTable[16] = 0x33332222;
		stateTable[17] = 0x44444444;
		stateTable[18] = 0x44444444;
		stateTable[19] = 0x44444444;
		stateTable[20] = 0x55555555;
		stateTable[21] = 0x55555555;
		stateTable[22] = 0x55555555;
		stateTable[23] = 0x55555555;
		stateTable[24] = 0x66666600;
		stateTable[25] = 0x66666666;
		stateTable[26] = 0x66666666;
		stateTable[27] = 0x66666666;
		stateTable[28] = 0x88888887;
		stateTable[29] = 0x88988888;
		stateTable[30] = 0xBBBBBBBA;
		stateTable[31] = 0x00FEDDDC;
		// The 26 ints hold 208 nibbles, 13 rows of 16 classes. The index is class + 16 × state, so
		// class 5 in state 2 gives index 37, which is int 4, nibble 5. nextState masks the index
		// to 0–255 before splitting it.
		charClassTable = new int[26];
		charClassTable[0] = 0xAC111101;
		charClassTable[1] = 0x345678B9;
		charClassTable[2] = 0x11111111;
		charClassTable[3] = 0x11111111;
		charClassTable[4] = 0x22222222;
		charClassTable[5] = 0x22222222;
		charClassTable[6] = 0x11555511;
		charClassTable[7] = 0x11111111;
		charClassTable[8] = 0x11555111;
		charClassTable[9] = 0x11111111;
		charClassTable[10] = 0x11777711;
		charClassTable[11] = 0x11111111;
		charClassTable[12] = 0x11771111;
		charClassTable[13] = 0x11111111;
		charClassTable[14] = 0x11999911;
		charClassTable[15] = 0x11111111;
		charClassTable[16] = 0x11911111;
		charClassTable[17] = 0x11111111;
		charClassTable[18] = 0x11CCCC11;
		charClassTable[19] = 0x11111111;
		charClassTable[20] = 0x11C11111;
		charClassTable[21] = 0x11111111;
		charClassTable[22] = 0x111CCC11;
		charClassTable[23] = 0x11111111;
		charClassTable[24] = 0x11000011;
		charClassTable[25] = 0x11111111;
	}

	@Override
	public boolean isMultiByte() {
		return false;
	}
	
}
