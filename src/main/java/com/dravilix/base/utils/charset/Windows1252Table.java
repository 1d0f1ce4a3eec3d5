/*
 * Gives CodingStateTable.nextState a per-byte class array, a transition array, the class count and
 * the charset name to drive its state machine. Each int packs eight nibble entries, the lowest
 * nibble being the first.
 */
package com.dravilix.base.utils.charset;

public class Windows1252Table extends CodingStateTable {
	/**
	 * These fields are static and reassigned by each constructor call, so all instances share one
	 * copy and the getters return null or 0 beforehand.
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
	 * One nibble per byte value. Byte 0x80 (128) is int 16, nibble 0, and byte 0x9F (159) is int
	 * 19, nibble 7, since the int is byte >> 3 and the nibble is byte & 7.
	 */
	public Windows1252Table() {
		classCount = 3;
		charsetName = "windows-1252";
		transitionTable = new int[32];
		transitionTable[0] = 0x22222221;
		transitionTable[1] = 0x222222;
		transitionTable[2] = 0x22222222;
		transitionTable[3] = 0x22220222;
		transitionTable[4] = 0x22222222;
		transitionTable[5] = 0x22222222;
		transitionTable[6] = 0x22222222;
		transitionTable[7] = 0x22222222;
		transitionTable[8] = 0x22222222;
		transitionTable[9] = 0x22222222;
		transitionTable[10] = 0x22222222;
		transitionTable[11] = 0x22222222;
		transitionTable[12] = 0x22222222;
		transitionTable[13] = 0x22222222;
		transitionTable[14] = 0x22222222;
		transitionTable[15] = 0x22222222;
		transitionTable[16] = 0x22222202;
		transitionTable[17] = 0x01012122;
		transitionTable[18] = 0x22222220;
		transitionTable[19] = 0x11012122;
		transitionTable[20] = 0x22222222;
		transitionTable[21] = 0x22222222;
		transitionTable[22] = 0x22222222;
		transitionTable[23] = 0x22222222;
		transitionTable[24] = 0x11111111;
		transitionTable[25] = 0x11111111;
		transitionTable[26] = 0x21111111;
		transitionTable[27] = 0x11111111;
		transitionTable[28] = 0x11111111;
		transitionTable[29] = 0x11111111;
		transitionTable[30] = 0x21111111;
		transitionTable[31] = 0x11111111;
		// Three ints give 24 nibbles. With 3 classes the index is class + 3 × state, so class 1 in
		// state 4 reads index 13, which is int 1, nibble 5.
		charClassTable = new int[3];
		charClassTable[0] = 0x22111031;
		charClassTable[1] = 0x14510412;
		charClassTable[2] = 0x00000041;
	}

	@Override
	public boolean isMultiByte() {
		return false;
	}
	
}
