/*
 * Provides the byte classes, transitions, class count and name that CodingStateTable.nextState
 * uses to run its state machine. Every entry is a nibble packed eight to an int, lowest nibble
 * first.
 */
package com.dravilix.base.utils.charset;

public class EucJpTable extends CodingStateTable {
	/**
	 * These fields are static and reassigned by each constructor call, so all instances share them
	 * and the getters return null or 0 before the first construction.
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
	 * The first array has one nibble per byte value across 32 ints. Byte 0xC1 (193), for example,
	 * is looked up in int 24 (193 >> 3), nibble 1 (193 & 7).
	 */
	public EucJpTable() {
		classCount = 6;
		charsetName = "EUC-JP";
		transitionTable = new int[32];
		transitionTable[0] = 0x44444444;
		transitionTable[1] = 0x55444444;
		transitionTable[2] = 0x44444444;
		transitionTable[3] = 0x44445444;
		transitionTable[4] = 0x44444444;
		transitionTable[5] = 0x44444444;
		transitionTable[6] = 0x44444444;
		transitionTable[7] = 0x44444444;
		transitionTable[8] = 0x44444444;
		transitionTable[9] = 0x44444444;
		transitionTable[10] = 0x44444444;
		transitionTable[11] = 0x44444444;
		transitionTable[12] = 0x44444444;
		transitionTable[13] = 0x44444444;
		transitionTable[14] = 0x44444444;
		transitionTable[15] = 0x44444444;
		transitionTable[16] = 0x55555555;
		transitionTable[17] = 0x31555555;
		transitionTable[18] = 0x55555555;
		transitionTable[19] = 0x55555555;
		transitionTable[20] = 0x22222225;
		transitionTable[21] = 0x22222222;
		transitionTable[22] = 0x22222222;
		transitionTable[23] = 0x22222222;
		transitionTable[24] = 0x22222222;
		transitionTable[25] = 0x22222222;
		transitionTable[26] = 0x22222222;
		transitionTable[27] = 0x22222222;
		transitionTable[28] = 0x00000000;
		transitionTable[29] = 0x00000000;
		transitionTable[30] = 0x00000000;
		transitionTable[31] = 0x50000000;
		// Five ints give 40 nibbles, indices 0–39. With 6 classes the index is class + 6 × state.
		// For example, class 2 in state 3 reads index 20, which is int 2, nibble 4.
		charClassTable = new int[5];
		charClassTable[0] = 0x11105343;
		charClassTable[1] = 0x22221111;
		charClassTable[2] = 0x11101022;
		charClassTable[3] = 0x13111011;
		charClassTable[4] = 0x00001113;
	}

	@Override
	public boolean isMultiByte() {
		return false;
	}
	
}
