/*
 * Builds "<abi>-7<suffix>" from CPU info. A CPU version above 7 gets the suffix "neon". Exactly 7
 * keeps the optional third CPU field as the suffix, and anything lower gets no suffix. For
 * example, "armeabi" with version 8 gives "armeabi-7neon".
 */
package com.dravilix.base.utils;

public class AbiNameFormatter {

	private static String FORMAT = "%s-%d%s";

	public static String formatAbiName(String abiName) {
		if (abiName == null) {
			return null;
		}

		Object[] cpu = DensityUtils.getCpuInfo();
		if (cpu == null || cpu.length < 2) {
			return null;
		}
		Integer version = 7;
		String floatPoint = "";
		try {
			version = (Integer)cpu[1];
			if (version == 7) {
				if ((cpu.length == 3) && (cpu[2] != null)) {
					floatPoint = (String)cpu[2];
				} else {
					floatPoint = "";
				}
			} else if (version > 7) {
				version = 7;
				floatPoint = "neon";
			} else {
				version = 7;
				floatPoint = "";
			}
		} catch (Exception ex) {
		}	
		return String.format(FORMAT, abiName, version, floatPoint);
	}
}
