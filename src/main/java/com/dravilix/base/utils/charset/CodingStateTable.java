/*
 * Base for charset state tables. A subclass supplies two nibble-packed int arrays, a class count
 * and a name, and the static nextState walks them one byte per call. The states named here are
 * start 0, error 1 and stateItsMe 2.
 */
package com.dravilix.base.utils.charset;

public abstract class CodingStateTable {
	static final byte stateStart = 0;
	static final byte stateError = 1;
	static final byte stateItsMe = 2;
	
	/**
	 * byteShift and byteMask split an index into an int slot (index >> 3) and a position in it
	 * (index & 7). nibbleShift turns that position into a bit offset by multiplying it by 4.
	 */
	static final int byteShift = 3;
	static final int byteMask = (1 << byteShift) - 1;
	static final int nibbleShift = 2;
	static final int nibbleMask = 0xF;
	
	CodingStateTable() {}
	
	// Looks up the 4-bit class of the byte, then the 4-bit next state for that class
	public static byte nextState(CodingStateTable table, byte currentByte, byte currentState) { 
		// The byte indexes getStateTable and yields class c. Then c + getClassCount() ×
		// currentState, masked to 0–255, indexes getCharClassTable, whose nibble is returned. For
		// byte 0x41 the class is nibble 1 of int 8. With 5 classes, class 2 in state 1 reads index
		// 7, which is int 0, nibble 7.
		return (byte) (table.getCharClassTable()[((table.getStateTable()[((currentByte) & 0xff)  >> CodingStateTable.byteShift] >>
				((((currentByte) & 0xff) & CodingStateTable.byteMask) << CodingStateTable.nibbleShift) & CodingStateTable.nibbleMask) + table.getClassCount() * currentState & 0xff) >> CodingStateTable.byteShift] >>
				(((table.getStateTable()[((currentByte) & 0xff)  >> CodingStateTable.byteShift] >>
				((((currentByte) & 0xff) & CodingStateTable.byteMask) << CodingStateTable.nibbleShift) & CodingStateTable.nibbleMask) + table.getClassCount() * currentState & 0xff & CodingStateTable.byteMask) << CodingStateTable.nibbleShift) & CodingStateTable.nibbleMask & 0xff); 
	}
	
	public abstract int[] getStateTable();
	
	public abstract int[] getCharClassTable();
	
	public abstract int getClassCount();
	
	public abstract boolean isMultiByte();
	
	public abstract String getCharsetName();
}
