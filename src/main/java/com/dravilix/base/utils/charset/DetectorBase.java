package com.dravilix.base.utils.charset;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs the bytes through the state machine of every charset of a language group and drops each
 * charset whose machine reaches its error state. A machine reaching its "it's me" state, or a
 * single charset left after non-ASCII data, decides the charset; data with no byte above 0x7F
 * is "ASCII".
 */
public abstract class DetectorBase {
	public static final int ALL = 0;
	public static final int JAPANESE = 1;
	public static final int CHINESE = 2;
	public static final int SIMPLIFIED_CHINESE = 3;
	public static final int TRADITIONAL_CHINESE = 4;
	public static final int KOREAN = 5;

	public static final String ASCII = "ASCII";
	public static final String NO_MATCH = "nomatch";

	protected boolean done;
	private final CodingStateTable[] tables;
	private final byte[] states;
	private final boolean[] alive;
	private int aliveCount;
	private boolean nonAscii;

	public DetectorBase() {
		this(ALL);
	}

	public DetectorBase(int langID) {
		List<CodingStateTable> list = new ArrayList<CodingStateTable>();
		list.add(new Utf8Table());
		switch (langID) {
		case JAPANESE:
			list.add(new EucJpTable());
			break;
		case CHINESE:
		case TRADITIONAL_CHINESE:
			list.add(new Big5Table());
			break;
		case SIMPLIFIED_CHINESE:
			break;
		case KOREAN:
			list.add(new EucKrTable());
			break;
		default:
			list.add(new EucJpTable());
			list.add(new EucKrTable());
			list.add(new Big5Table());
			break;
		}
		list.add(new Windows1252Table());
		tables = list.toArray(new CodingStateTable[list.size()]);
		states = new byte[tables.length];
		alive = new boolean[tables.length];
		reset();
	}

	public abstract void notifyResult(String charset);

	public void reset() {
		done = false;
		nonAscii = false;
		for (int i = 0; i < tables.length; i++) {
			states[i] = CodingStateTable.stateStart;
			alive[i] = true;
		}
		aliveCount = tables.length;
	}

	private void found(String charset) {
		done = true;
		notifyResult(charset);
	}

	public boolean handleData(byte[] buf, int len) {
		for (int n = 0; n < len && !done; n++) {
			byte b = buf[n];
			if ((b & 0x80) != 0) {
				nonAscii = true;
			}
			for (int i = 0; i < tables.length; i++) {
				if (!alive[i]) {
					continue;
				}
				byte st = CodingStateTable.nextState(tables[i], b, states[i]);
				if (st == CodingStateTable.stateItsMe) {
					found(tables[i].getCharsetName());
					return done;
				} else if (st == CodingStateTable.stateError) {
					alive[i] = false;
					aliveCount--;
				} else {
					states[i] = st;
				}
			}
			if (nonAscii && aliveCount == 1) {
				for (int i = 0; i < tables.length; i++) {
					if (alive[i]) {
						found(tables[i].getCharsetName());
					}
				}
			} else if (aliveCount == 0) {
				done = true;
			}
		}
		return done;
	}

	public void dataEnd() {
		if (done) {
			return;
		}
		if (!nonAscii) {
			found(ASCII);
		}
	}

	/** The charsets still possible, most likely first; "nomatch" when none is. */
	public String[] getProbableCharsets() {
		if (!nonAscii) {
			return new String[] { ASCII };
		}
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < tables.length; i++) {
			if (alive[i]) {
				names.add(tables[i].getCharsetName());
			}
		}
		if (names.isEmpty()) {
			names.add(NO_MATCH);
		}
		return names.toArray(new String[names.size()]);
	}
}
