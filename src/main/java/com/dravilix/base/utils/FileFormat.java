package com.dravilix.base.utils;

import java.util.HashMap;

public enum FileFormat { 
	_FF_UNKNOW, // 0-未知格式
	
	//视频格式
	_FF_RMVB, //1-rmvb格式
	_FF_AVI, //2-avi格式
	_FF_MKV, //3-mkv格式
	_FF_MP4, //4-mp4格式
	_FF_3GP, //5-3gp格式
	_FF_MOV, //6-mov格式
	_FF_MPEG,//7-mpeg格式
	_FF_DAT, //8-dat格式
	_FF_MPEG4ES, //9-mpeg4es格式
	_FF_MPEGTS, //10-mpeg2 ts格式
	_FF_MPEGPS, //11-mpeg ps格式
	_FF_HKMPG, //12-hk_mpeg格式
	_FF_DIVX, //13-divx
	_FF_WM, //14-wm格式
	_FF_TS, //15-mpegt格式
	_FF_M2TS, //16-mpegmt格式
	_FF_DVD, //17-mpegvob格式
	_FF_QMV, //18-qmv格式
	_FF_VP5, //19-vp5格式
	_FF_VP6, //20-vp6格式
	_FF_VP7, //21-vp7格式
	_FF_WEBM, //22-webm格式
	_FF_FLV, // 23-flv格式
	_FF_PMP, // 24-PMP格式
	_FF_BIK, // 25-bik格式
	_FF_CSF, // 26-csf格式
	_FF_DV, // 27-dv格式
	_FF_XLMV, // 28-xlmv格式
	_FF_M2V, // 29-m2v格式
	_FF_SWF, // 30-swf格式
	_FF_AMV,  // 31-AMV
	_FF_IVF,     // 32-ivf格式
	_FF_IVM,    // 33-ivm格式
	_FF_SCM,  // 34-scm格式
	_FF_AOB,  // 35-aob格式
	//音频格式
	_FF_AMR, //36-amr格式
	_FF_DC, //37-dc格式
	_FF_DSM, //38-dsm格式
	
	_FF_MP2, //39-mp2格式
	_FF_MP3, //40-mp3格式
	_FF_OGG, //41-ogg格式
	_FF_DTS, //42-dts格式
	_FF_MIDI, //43-midi格式
	_FF_WVP, //44-wvp格式
	_FF_AAC,  //45-aac格式
	_FF_AC3,	//46-ac3格式
	_FF_AIFF, //47-aiff格式
	_FF_ALAW, //48-alaw格式
	_FF_APE, //49-ape格式
	_FF_AU, //50-au格式
	_FF_AWB, //51-awb格式
	_FF_CDA, //52-cda格式
	_FF_FLAC, //53-flac格式
	_FF_MOD, //54-mod格式
	_FF_MPA, //55-mpa格式
	_FF_MPC, //56-mpc格式
	_FF_RA, //57-ra格式
	_FF_TTA, //58-tta格式
	_FF_WAV, //59-wav格式
	
	_FF_CDXA , //60-CDXA格式
	_FF_SKM, //61-SKMVO格式
	_FF_MTV, //62-mtv格式
	_FF_MXF; //63-mxf格式
	
	
	static HashMap<String, FileFormat> keyMap = new HashMap<String, FileFormat>();
	
	static {
		keyMap.put("rmvb", _FF_RMVB);
		keyMap.put("avi", _FF_AVI);
		keyMap.put("mp4", _FF_MP4);
		keyMap.put("3gp", _FF_3GP);
		keyMap.put("dat", _FF_DAT);
		keyMap.put("flv", _FF_FLV);
		keyMap.put("qmv", _FF_QMV);
		keyMap.put("wmv", _FF_WM);
		keyMap.put("wma", _FF_WM);
		keyMap.put("ts",_FF_TS);
	}
	
	public static int getFormat(String value) {
		int ff = 0;
		if(value == null || value.length() <= 0) return ff;
		
		String key = value.toLowerCase();
		if(keyMap.containsKey(key)) {
			ff = keyMap.get(key).ordinal();
		}
		
		return ff;
	}
}
