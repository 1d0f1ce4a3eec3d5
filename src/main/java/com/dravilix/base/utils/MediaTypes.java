package com.dravilix.base.utils;

/**
 * Media types table
 */
public class MediaTypes {
	// Media type definitions
	public static final int typeVideo = 1;
	public static final int typeAudio = 2;
	public static final int typeImage = 3;
	public static final int typeDocument = 4;
	public static final int typeText = 5;
	public static final int typePrivacy = 6;
	public static final int typeArchive = 7;
	public static final int typeQsed = 8;
	public static final int typeUnknown = 9; // If file type is unknown, return this
	// Added to a type to get its offset type
	public static final int typeOffset = 100;
	public static final int typeFolder = 16;

	private static final int unsetValue1 = -1;
	private static final int unsetValue2 = -1;
	private static final int unsetValue3 = -1;
	private static final int unsetValue4 = -1;
	private static final int unsetValue5 = -1;

	public static final String fileUriPrefix = "file://";
	public static final String qvodExtension = ".qvod";
	public static final String privacyExtension = ".privacy";
	public static final String qsedExtension = ".qsed";

	public static final Object[][] fileTypeTable = new Object[][] {
		// Extension, flag, Type
		/* Video Files, typeVideo */
		{ qvodExtension, unsetValue1, typeVideo },
		{ ".3gp", unsetValue1, typeVideo },
		{ ".avi", unsetValue1, typeVideo },
		{ ".rm", unsetValue1, typeVideo },
		{ ".rmvb", unsetValue1, typeVideo },
		{ ".mp4", unsetValue1, typeVideo },
		{ ".flv", unsetValue1, typeVideo },
		{ ".mpeg", unsetValue1, typeVideo },
		{ ".mpg", unsetValue1, typeVideo },
		{ ".qmv", unsetValue1, typeVideo },
		{ ".ts", unsetValue1, typeVideo },
		{ ".m4v", unsetValue1, typeVideo },
		{ ".mkv", unsetValue1, typeVideo },
		{ ".mov", unsetValue1, typeVideo },
		{ ".vob", unsetValue1, typeVideo },
		{ ".amv", unsetValue1, typeVideo },
		{ ".bik", unsetValue1, typeVideo },
		{ ".f4v", unsetValue1, typeVideo },
		{ ".m2ts", unsetValue1, typeVideo },
		{ ".pmp", unsetValue1, typeVideo },
		{ ".ram", unsetValue1, typeVideo },
		{ ".smv", unsetValue1, typeVideo },
		{ ".tp", unsetValue1, typeVideo },
		{ ".wmv", unsetValue1, typeVideo },
		{ ".qmvb", unsetValue1, typeVideo },
		/* Audio Files, typeAudio */
		{ ".mp3", unsetValue1, typeAudio },
		{ ".wav", unsetValue1, typeAudio },
		{ ".amr", unsetValue1, typeAudio },
		{ ".aac", unsetValue1, typeAudio },
		{ ".m4a", unsetValue1, typeAudio },
		{ ".ogg", unsetValue1, typeAudio },
		{ ".mp2", unsetValue1, typeAudio },
		{ ".wma", unsetValue1, typeAudio },
		{ ".ra", unsetValue1, typeAudio },
		{ ".flac", unsetValue1, typeAudio },
		{ ".ape", unsetValue1, typeAudio },
		{ ".ac3", unsetValue1, typeAudio },
		/* Image Files, typeImage */
		{ ".jpg", unsetValue1, typeImage },
		{ ".jpeg", unsetValue1, typeImage },
		{ ".bmp", unsetValue1, typeImage },
		{ ".png", unsetValue1, typeImage },
		{ ".gif", unsetValue1, typeImage },
		/* privacy */
		{ privacyExtension, unsetValue1, typePrivacy },
		/* qsed Files */
		{ qsedExtension, unsetValue1, typeQsed }
	};

	public static int toOffsetType(int type) {
		return type + typeOffset;
	}

	public static int fromOffsetType(int removeType) {
		return removeType - typeOffset;
	}

	public static String getAllExtensions() {
		StringBuilder ret = new StringBuilder();
		for (Object[] type : fileTypeTable) {
			String extension = (String) type[0];
			ret.append(extension.substring(1)).append("|");
		}

		return ret.toString();
	}

	public static String getVideoExtensions() {
		StringBuilder ret = new StringBuilder();
		for (Object[] type : fileTypeTable) {
			int typeValue = (Integer) type[2];
			if (typeValue == typeVideo) {
				String extension = (String) type[0];
				ret.append(extension.substring(1)).append("|");
			}
		}
		return ret.toString();
	}

	public static String getAudioExtensions() {
		StringBuilder ret = new StringBuilder();
		for (Object[] type : fileTypeTable) {
			int typeValue = (Integer) type[2];
			if (typeValue == typeAudio) {
				String extension = (String) type[0];
				ret.append(extension.substring(1)).append("|");
			}
		}
		return ret.toString();
	}
	
	public static String getImageExtensions() {
		StringBuilder ret = new StringBuilder();
		for (Object[] type : fileTypeTable) {
			int typeValue = (Integer) type[2];
			if (typeValue == typeImage) {
				String extension = (String) type[0];
				ret.append(extension.substring(1)).append("|");
			}
		}
		return ret.toString();
	}
	
	public static String getQsedExtensions() {
		StringBuilder ret = new StringBuilder();
		for (Object[] type : fileTypeTable) {
			int typeValue = (Integer) type[2];
			if (typeValue == typeQsed) {
				String extension = (String) type[0];
				ret.append(extension.substring(1)).append("|");
			}
		}
		return ret.toString();
	}

	public static int[] getFileInfo(String filename) {
        filename = filename.toLowerCase();
		for (Object[] type : fileTypeTable) {
			String extension = (String) type[0];
			if (filename.endsWith(extension)) {
				return new int[] { (Integer) type[1], (Integer) type[2] };
			}
		}

		return new int[] { -1, typeUnknown /* unknown type */};
	}

	/**
	 * Get flag of file, based on its file name.
	 * 
	 * @param filePath
	 *            path or name of the target file.
	 * @return flag value from the file type table, -1 if the type is unknown.
	 */
	public static int getFileFlag(String filePath) {
		return getFileInfo(filePath)[0];
	}

	/**
	 * Get type of file, based on its file name. Allowed values: typeVideo and
	 * so on.
	 * 
	 * @param filePath
	 *            path or name of the target file.
	 * @return value of type allowed values: typeVideo and so on.
	 */
	public static int getFileType(String filePath) {
		return getFileInfo(filePath)[1];
	}
}
