/*
 * Translates an incoming integer code into one of twelve codes from 1000 to 1011 through a lookup
 * table, and returns 0 for any code the table does not hold. Callers get the lazily created
 * singleton and call mapErrorCode, which fills the shared static map on first use.
 */
package com.welnolio.unitevideo.Statistics;

import java.util.HashMap;
import java.util.Map;

public class ErrorCodeMapper {

    /**
     * These are the result codes of mapErrorCode. Each one appears exactly once as a value in the
     * table below, so the mapping is one-to-one over its twelve keys.
     */
    static final int ERROR_CODE_1000 = 1000;
    static final int ERROR_CODE_1001 = 1001;
    static final int ERROR_CODE_1002 = 1002;
    static final int ERROR_CODE_1003 = 1003;
    static final int ERROR_CODE_1004 = 1004;
    static final int ERROR_CODE_1005 = 1005;
    static final int ERROR_CODE_1006 = 1006;
    static final int ERROR_CODE_1007 = 1007;
    static final int ERROR_CODE_1008 = 1008;
    static final int ERROR_CODE_1009 = 1009;
    static final int ERROR_CODE_1010 = 1010;
    static final int ERROR_CODE_1011 = 1011;

    private ErrorCodeMapper(){}

    private static ErrorCodeMapper instance;

    /**
     * Creates the instance on the first call and returns that same instance afterwards.
     */
    public static ErrorCodeMapper getInstance() {
        if (instance == null) {
            instance = new ErrorCodeMapper();
        }
        return instance;
    }

    private static Map<Integer, Integer> errorCodeMap;

    private void initErrorCodeMap(){

        // The null check makes the table fill only once. The map is static, so every instance
        // reads the same table.
        if(errorCodeMap == null){

            errorCodeMap = new HashMap<Integer, Integer>();

            // Keys 6144 to 6151 map in order to 1001 to 1008, so 6147 gives 1004. Keys 6152 and
            // 6153 are not present, so they fall through to 0.
            errorCodeMap.put(6144, ERROR_CODE_1001);
            errorCodeMap.put(6145, ERROR_CODE_1002);
            errorCodeMap.put(6146, ERROR_CODE_1003);
            errorCodeMap.put(6147, ERROR_CODE_1004);
            errorCodeMap.put(6148, ERROR_CODE_1005);
            errorCodeMap.put(6149, ERROR_CODE_1006);
            errorCodeMap.put(6150, ERROR_CODE_1007);
            errorCodeMap.put(6151, ERROR_CODE_1008);
            errorCodeMap.put(6154, ERROR_CODE_1009);
            errorCodeMap.put(5120, ERROR_CODE_1000);
            errorCodeMap.put(5121, ERROR_CODE_1010);
            errorCodeMap.put(6155, ERROR_CODE_1011);

        }

    }


    public int mapErrorCode(int code){

        initErrorCodeMap();


        // Any code that is not a key, including 0 and negatives, yields 0. For example,
        // mapErrorCode(5121) returns 1010 and mapErrorCode(6152) returns 0.
        return errorCodeMap.containsKey(code) ? errorCodeMap.get(code) : 0;
    }



}
