/*
 * Holds the nibble-packed byte classes and transitions, the class count and the name that
 * CodingStateTable.nextState walks byte by byte. Each int carries eight 4-bit entries, lowest
 * nibble first.
 */
package com.dravilix.base.utils.charset;

public class EucKrTable extends CodingStateTable {
	/**
	 * These fields are static and reassigned by every constructor call, so instances share one
	 * copy and the getters return null or 0 until one has been built.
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
	 * The 32 ints cover the 256 byte values, eight per int. Byte 0xB0 (176), for example, falls in
	 * int 22 (176 >> 3) at nibble 0 (176 & 7).
	 */
	public EucKrTable() {
		classCount = 4;
		charsetName = "EUC-KR";
		transitionTable = new int[32];
		transitionTable[0] = 0x11111111;
		transitionTable[1] = 0x111111;
		transitionTable[2] = 0x11111111;
		transitionTable[3] = 0x11110111;
		transitionTable[4] = 0x11111111;
		transitionTable[5] = 0x11111111;
		transitionTable[6] = 0x11111111;
		transitionTable[7] = 0x11111111;
		transitionTable[8] = 0x11111111;
		transitionTable[9] = 0x11111111;
		transitionTable[10] = 0x11111111;
		transitionTable[11] = 0x11111111;
		transitionTable[12] = 0x11111111;
		transitionTable[13] = 0x11111111;
		transitionTable[14] = 0x11111111;
		transitionTable[15] = 0x11111111;
		transitionTable[16] = 0x00000000;
		transitionTable[17] = 0x00000000;
		transitionTable[18] = 0x00000000;
		transitionTable[19] = 0x00000000;
		transitionTable[20] = 0x22222220;
		transitionTable[21] = 0x33322222;
		transitionTable[22] = 0x22222222;
		transitionTable[23] = 0x22222222;
		transitionTable[24] = 0x22222222;
		transitionTable[25] = 0x22222232;
		transitionTable[26] = 0x22222222;
		transitionTable[27] = 0x22222222;
		transitionTable[28] = 0x22222222;
		transitionTable[29] = 0x22222222;
		transitionTable[30] = 0x22222222;
		transitionTable[31] = 0x2222222;
		// Two ints give 16 nibbles, exactly four rows of four classes. The index is class + 4 ×
		// state, so class 3 in state 2 reads index 11, which is int 1, nibble 3.
		charClassTable = new int[2];
		charClassTable[0] = 0x11111301;
		charClassTable[1] = 0x00112222;
	}

	@Override
	public boolean isMultiByte() {
		return false;
	}
	
}
