/*
 * Holds a flat set of public int codes, each named CODE_ followed by its own value, mixed with a
 * few public String keys; the class has no methods, state or logic. Every field is static final
 * with a constant initializer, so Java treats it as a compile-time constant and copies the number
 * or text into each class that reads it; a changed value reaches a caller only after that caller
 * is recompiled. Each name ends in its value and field names must differ, so no two codes here
 * share a number. Declarations are not in numeric order, so one range can be split across distant
 * blocks.
 */
package com.welnolio.unitevideo.App.constants;

/**
 *
 * Action Codes
 */
public class ActionCodes {
    /**
     * Smallest value in the class; every code is non-negative, and the largest, CODE_3611, still
     * fits easily in a short.
     */
    public static final int CODE_0 = 0;

    public static final int CODE_1 = 1;

    public static final int CODE_2 = 2;

    public static final int CODE_3 = 3;

    public static final int CODE_4 = 4;

    public static final int CODE_5 = 5;

    public static final int CODE_6 = 6;

    public static final int CODE_7 = 7;

    /**
     * After 8 the values jump straight to 10, so the first run covers 0 to 8 and the next starts
     * at 10.
     */
    public static final int CODE_8 = 8;

    /**
     * Codes 10 to 32 are contiguous, even though the blank-line grouping changes at 27.
     */
    public static final int CODE_10 = 10;

    public static final int CODE_11 = 11;

    public static final int CODE_12 = 12;

    public static final int CODE_13 = 13;

    public static final int CODE_14 = 14;

    public static final int CODE_15 = 15;

    public static final int CODE_16 = 16;

    public static final int CODE_17 = 17;

    public static final int CODE_18 = 18;

    public static final int CODE_19 = 19;

    public static final int CODE_20 = 20;

    public static final int CODE_21 = 21;

    public static final int CODE_22 = 22;

    public static final int CODE_23 = 23;

    public static final int CODE_24 = 24;

    public static final int CODE_25 = 25;

    public static final int CODE_26 = 26;

    public static final int CODE_27 = 27;
    public static final int CODE_28 = 28;
    public static final int CODE_29 = 29;
    public static final int CODE_30 = 30;
    public static final int CODE_31 = 31;
    public static final int CODE_32 = 32;

    /**
     * A four-value run, 40 to 43; the values skip 33 to 39 before it.
     */
    public static final int CODE_40 = 40;
    public static final int CODE_41 = 41;
    public static final int CODE_42 = 42;
    public static final int CODE_43 = 43;

    /**
     * Runs of three, 50 to 52 and 60 to 62, then six from 70 to 75.
     */
    public static final int CODE_50 = 50;
    public static final int CODE_51 = 51;
    public static final int CODE_52 = 52;

    public static final int CODE_60 = 60;
    public static final int CODE_61 = 61;
    public static final int CODE_62 = 62;

    public static final int CODE_70 = 70;
    public static final int CODE_71 = 71;
    public static final int CODE_72 = 72;
    public static final int CODE_73 = 73;
    public static final int CODE_74 = 74;
    public static final int CODE_75 = 75;

    /**
     * 100 and 101 start the hundreds; 110 here is continued by 111 to 121 far below, so search by
     * value before adding a code in this range.
     */
    public static final int CODE_100 = 100;

    public static final int CODE_101 = 101;

    public static final int CODE_110 = 110;

    /**
     * A String key placed among the int codes; because the types differ, the compiler rejects
     * passing it where an int code is expected. The text must match the exact key spelling, case
     * included.
     */
    public static final String FANS_NUM_KEY = "fans_num";

    /**
     * 140 to 143 sit here, while 135 to 139 are declared further down, making 135 to 143 one
     * contiguous span.
     */
    public static final int CODE_140 = 140;
    public static final int CODE_141 = 141;
    public static final int CODE_142 = 142;
    public static final int CODE_143 = 143;

    /**
     * Nineteen consecutive values, 160 through 178; 179 is skipped before the next block.
     */
    public static final int CODE_160 = 160;
    public static final int CODE_161 = 161;
    public static final int CODE_162 = 162;
    public static final int CODE_163 = 163;
    public static final int CODE_164 = 164;
    public static final int CODE_165 = 165;
    public static final int CODE_166 = 166;
    public static final int CODE_167 = 167;
    public static final int CODE_168 = 168;
    public static final int CODE_169 = 169;
    public static final int CODE_170 = 170;
    public static final int CODE_171 = 171;
    public static final int CODE_172 = 172;
    public static final int CODE_173 = 173;
    public static final int CODE_174 = 174;
    public static final int CODE_175 = 175;
    public static final int CODE_176 = 176;
    public static final int CODE_177 = 177;
    public static final int CODE_178 = 178;

    /**
     * 180 to 182 continue in the block of 183 to 187 declared much lower, giving 180 to 187 in
     * total.
     */
    public static final int CODE_180 = 180;
    public static final int CODE_181 = 181;
    public static final int CODE_182 = 182;

    /**
     * Two more String keys follow, in the same style as FANS_NUM_KEY.
     */
    public static final String FOLLOWER_NUM_KEY = "follower_num";

    public static final String FANS_UPDATE_COUNT_KEY = "fans_update_count";

    /**
     * Resumes the 110 series declared above: 110 through 121 are contiguous once both blocks are
     * counted.
     */
    public static final int CODE_111 = 111;

    public static final int CODE_112 = 112;

    public static final int CODE_113 = 113;

    public static final int CODE_114 = 114;

    public static final int CODE_115 = 115;

    public static final int CODE_116 = 116;

    public static final int CODE_117 = 117;

    public static final int CODE_118 = 118;

    public static final int CODE_119 = 119;

    public static final int CODE_120 = 120;

    public static final int CODE_121 = 121;

    /**
     * The values skip 122; 123 through 130 then run without a break.
     */
    public static final int CODE_123 = 123;

    public static final int CODE_124 = 124;

    public static final int CODE_125 = 125;

    public static final int CODE_126 = 126;

    public static final int CODE_127 = 127;

    public static final int CODE_128 = 128;

    public static final int CODE_129 = 129;

    public static final int CODE_130 = 130;

    /**
     * After 130 the values jump to 135; 135 to 139 join 140 to 143 declared above.
     */
    public static final int CODE_135 = 135;

    public static final int CODE_136 = 136;

    public static final int CODE_137 = 137;

    public static final int CODE_138 = 138;

    public static final int CODE_139 = 139;

    /**
     * 243 is declared here, apart from 240 to 242 further down; 244 and 245 are skipped, then 246
     * and 247 follow.
     */
    public static final int CODE_243 = 243;

    public static final int CODE_246 = 246;

    public static final int CODE_247 = 247;

    /**
     * 250 to 253 form a separate run of four.
     */
    public static final int CODE_250 = 250;

    public static final int CODE_251 = 251;

    public static final int CODE_252 = 252;

    public static final int CODE_253 = 253;

    /**
     * Ten consecutive values, 260 through 269.
     */
    public static final int CODE_260 = 260;

    public static final int CODE_261 = 261;

    public static final int CODE_262 = 262;

    public static final int CODE_263 = 263;

    public static final int CODE_264 = 264;

    public static final int CODE_265 = 265;

    public static final int CODE_266 = 266;

    public static final int CODE_267 = 267;

    public static final int CODE_268 = 268;

    public static final int CODE_269 = 269;

    /**
     * 280 and 281 stand alone as a pair.
     */
    public static final int CODE_280 = 280;

    public static final int CODE_281 = 281;

    /**
     * Start of a range split over three blocks: 300 to 306 here, 307 to 332 further down and 333
     * to 337 in between, so 300 through 337 are all taken.
     */
    public static final int CODE_300 = 300;
    public static final int CODE_301 = 301;
    public static final int CODE_302 = 302;
    public static final int CODE_303 = 303;
    public static final int CODE_304 = 304;
    public static final int CODE_305 = 305;
    public static final int CODE_306 = 306;

    /**
     * Continues 180 to 182 from above; adding a code in the 180s means checking both blocks.
     */
    public static final int CODE_183 = 183;
    public static final int CODE_184 = 184;
    public static final int CODE_185 = 185;
    public static final int CODE_186 = 186;
    public static final int CODE_187 = 187;

    /**
     * Twelve consecutive values, 200 through 211.
     */
    public static final int CODE_200 = 200;
    public static final int CODE_201 = 201;
    public static final int CODE_202 = 202;
    public static final int CODE_203 = 203;
    public static final int CODE_204 = 204;
    public static final int CODE_205 = 205;
    public static final int CODE_206 = 206;
    public static final int CODE_207 = 207;
    public static final int CODE_208 = 208;
    public static final int CODE_209 = 209;
    public static final int CODE_210 = 210;
    public static final int CODE_211 = 211;

    /**
     * Two String keys in a row; like the other keys they share the class but not the int value
     * space.
     */
    public static final String RES_ID_KEY = "res_id";
    public static final String RES_TYPE_KEY = "res_type";

    /**
     * Pairs at 220 and 230, then 240 to 242; with 243 declared above, 240 to 243 are contiguous.
     */
    public static final int CODE_220 = 220;
    public static final int CODE_221 = 221;
    public static final int CODE_230 = 230;
    public static final int CODE_231 = 231;
    public static final int CODE_240 = 240;
    public static final int CODE_241 = 241;
    public static final int CODE_242 = 242;

    /**
     * 333 to 337, then 340 to 353 once CODE_353 below is counted; the values skip 338 and 339.
     */
    public static final int CODE_333 = 333;
    public static final int CODE_334 = 334;
    public static final int CODE_335 = 335;
    public static final int CODE_336 = 336;
    public static final int CODE_337 = 337;
    public static final int CODE_340 = 340;
    public static final int CODE_341 = 341;
    public static final int CODE_342 = 342;
    public static final int CODE_343 = 343;
    public static final int CODE_344 = 344;
    public static final int CODE_345 = 345;
    public static final int CODE_346 = 346;
    public static final int CODE_347 = 347;
    public static final int CODE_348 = 348;
    public static final int CODE_349 = 349;
    public static final int CODE_350 = 350;
    public static final int CODE_351 = 351;
    public static final int CODE_352 = 352;
    /**
     * Four String keys placed inside the 350s run; their position has no effect on any code's
     * value.
     */
    public static final String TITLE_KEY = "title";
    public static final String IMAGE_URL_KEY = "image_url";
    public static final String INTRO_URL_KEY = "intro_url";
    public static final String IMG_MD5_KEY = "img_md5";
    /**
     * Ends the 340 to 353 run; 400 starts a new hundred, with 401 and 402 declared further down.
     */
    public static final int CODE_353 = 353;
    public static final int CODE_400 = 400;
    /**
     * Two short String keys close this group of declarations.
     */
    public static final String ID_KEY = "id";
    public static final String RESULT_KEY = "result";

    /**
     * Fills 307 to 332, linking 300 to 306 above with 333 to 337, so no value between 300 and 337
     * is free.
     */
    public static final int CODE_307 = 307;
    public static final int CODE_308 = 308;
    public static final int CODE_309 = 309;
    public static final int CODE_310 = 310;
    public static final int CODE_311 = 311;
    public static final int CODE_312 = 312;
    public static final int CODE_313 = 313;
    public static final int CODE_314 = 314;
    public static final int CODE_315 = 315;
    public static final int CODE_316 = 316;
    public static final int CODE_317 = 317;
    public static final int CODE_318 = 318;
    public static final int CODE_319 = 319;
    public static final int CODE_320 = 320;
    public static final int CODE_321 = 321;
    public static final int CODE_322 = 322;
    public static final int CODE_323 = 323;
    public static final int CODE_324 = 324;
    public static final int CODE_325 = 325;
    public static final int CODE_326 = 326;
    public static final int CODE_327 = 327;
    public static final int CODE_328 = 328;
    public static final int CODE_329 = 329;
    public static final int CODE_330 = 330;
    public static final int CODE_331 = 331;
    public static final int CODE_332 = 332;

    /**
     * 716 to 719 appear ahead of 700 to 715, which are declared lower; together 710 through 719
     * are contiguous.
     */
    public static final int CODE_716 = 716;
    public static final int CODE_717 = 717;
    public static final int CODE_718 = 718;
    public static final int CODE_719 = 719;

    /**
     * Eight consecutive values, 800 through 807.
     */
    public static final int CODE_800 = 800;
    public static final int CODE_801 = 801;
    public static final int CODE_802 = 802;
    public static final int CODE_803 = 803;
    public static final int CODE_804 = 804;
    public static final int CODE_805 = 805;
    public static final int CODE_806 = 806;
    public static final int CODE_807 = 807;

    /**
     * 850 and 851, then a separate run from 860 to 865.
     */
    public static final int CODE_850 = 850;
    public static final int CODE_851 = 851;
    public static final int CODE_860 = 860;
    public static final int CODE_861 = 861;
    public static final int CODE_862 = 862;
    public static final int CODE_863 = 863;
    public static final int CODE_864 = 864;
    public static final int CODE_865 = 865;

    /**
     * A lone String key between int blocks, read only by its exact text.
     */
    public static final String DIRECTOR_NAME_KEY = "director_name";

    /**
     * 898 to 902 here and 903 to 907 further down join into one span from 898 to 907.
     */
    public static final int CODE_898 = 898;
    public static final int CODE_899 = 899;
    public static final int CODE_900 = 900;
    public static final int CODE_901 = 901;
    public static final int CODE_902 = 902;

    /**
     * These two continue CODE_400 declared above, giving 400 to 402.
     */
    public static final int CODE_401 = 401;
    public static final int CODE_402 = 402;

    /**
     * Eleven consecutive values, 500 through 510.
     */
    public static final int CODE_500 = 500;
    public static final int CODE_501 = 501;
    public static final int CODE_502 = 502;
    public static final int CODE_503 = 503;
    public static final int CODE_504 = 504;
    public static final int CODE_505 = 505;
    public static final int CODE_506 = 506;
    public static final int CODE_507 = 507;
    public static final int CODE_508 = 508;
    public static final int CODE_509 = 509;
    public static final int CODE_510 = 510;

    /**
     * A single code for 600; no other value in the 600s below 650 is declared.
     */
    public static final int CODE_600 = 600;

    /**
     * 650 to 653 as one run of four.
     */
    public static final int CODE_650 = 650;
    public static final int CODE_651 = 651;
    public static final int CODE_652 = 652;
    public static final int CODE_653 = 653;

    /**
     * 700 and 701, then 710 to 715; combined with 716 to 719 above, 710 to 719 leaves no free
     * value.
     */
    public static final int CODE_700 = 700;
    public static final int CODE_701 = 701;
    public static final int CODE_710 = 710;
    public static final int CODE_711 = 711;
    public static final int CODE_712 = 712;
    public static final int CODE_713 = 713;
    public static final int CODE_714 = 714;
    public static final int CODE_715 =715;

    /**
     * Completes the run 950 to 954 declared lower, giving 950 through 955.
     */
    public static final int CODE_955 = 955;

    /**
     * 1000 to 1005, split into two blocks by a blank line only.
     */
    public static final int CODE_1000 = 1000;
    public static final int CODE_1001 = 1001;
    public static final int CODE_1002 = 1002;
    public static final int CODE_1003 = 1003;

    public static final int CODE_1004 = 1004;
    public static final int CODE_1005 = 1005;

    /**
     * 1105 through 1119 run without a gap across the following blocks.
     */
    public static final int CODE_1105 = 1105;
    public static final int CODE_1106 = 1106;
    public static final int CODE_1107 = 1107;
    public static final int CODE_1108 = 1108;

    public static final int CODE_1109 = 1109;
    public static final int CODE_1110 = 1110;

    public static final int CODE_1111 = 1111;

    public static final int CODE_1112 = 1112;

    public static final int CODE_1113 = 1113;

    public static final int CODE_1114 = 1114;

    public static final int CODE_1115 = 1115;

    public static final int CODE_1116 = 1116;

    public static final int CODE_1117 = 1117;

    public static final int CODE_1118 = 1118;

    public static final int CODE_1119 = 1119;

    /**
     * 1150 to 1153 here continue with 1154 to 1172 further down, so 1150 through 1172 are
     * contiguous.
     */
    public static final int CODE_1150 = 1150;

    public static final int CODE_1151 = 1151;

    public static final int CODE_1152 = 1152;

    public static final int CODE_1153 = 1153;

    /**
     * Continues 898 to 902 above; after 907 the values resume at 910.
     */
    public static final int CODE_903 = 903;
    public static final int CODE_904 = 904;
    public static final int CODE_905 = 905;
    public static final int CODE_906 = 906;
    public static final int CODE_907 = 907;
    /**
     * 910 through 922, then 925 to 927 after skipping 923 and 924.
     */
    public static final int CODE_910 = 910;
    public static final int CODE_911 = 911;
    public static final int CODE_912 = 912;
    public static final int CODE_913 = 913;
    public static final int CODE_914 = 914;
    public static final int CODE_915 = 915;
    public static final int CODE_916 = 916;
    public static final int CODE_917 = 917;
    public static final int CODE_918 = 918;
    public static final int CODE_919 = 919;
    public static final int CODE_920 = 920;
    public static final int CODE_921 = 921;
    public static final int CODE_922 = 922;

    public static final int CODE_925 = 925;
    public static final int CODE_926 = 926;
    public static final int CODE_927 = 927;

    /**
     * 950 to 954; 955 is declared above.
     */
    public static final int CODE_950 = 950;
    public static final int CODE_951 = 951;
    public static final int CODE_952 = 952;
    public static final int CODE_953 = 953;
    public static final int CODE_954 = 954;

    /**
     * 1316 and 1317 extend 1311 to 1315, declared lower, into 1311 through 1317.
     */
    public static final int CODE_1316 = 1316;
    public static final int CODE_1317 = 1317;

    /**
     * Ten consecutive values, 1414 through 1423.
     */
    public static final int CODE_1414 = 1414;
    public static final int CODE_1415 = 1415;
    public static final int CODE_1416 = 1416;
    public static final int CODE_1417 = 1417;
    public static final int CODE_1418 = 1418;
    public static final int CODE_1419 = 1419;
    public static final int CODE_1420 = 1420;
    public static final int CODE_1421 = 1421;
    public static final int CODE_1422 = 1422;
    public static final int CODE_1423 = 1423;


    /**
     * The 1500s start at 1501, not 1500, and run to 1509; 1550 to 1554 follow, continued by 1555
     * to 1574 further down.
     */
    public static final int CODE_1501 = 1501;
    public static final int CODE_1502 = 1502;
    public static final int CODE_1503 = 1503;
    public static final int CODE_1504 = 1504;
    public static final int CODE_1505 = 1505;
    public static final int CODE_1506 = 1506;
    public static final int CODE_1507 = 1507;
    public static final int CODE_1508 = 1508;
    public static final int CODE_1509 = 1509;
    public static final int CODE_1550 = 1550;
    public static final int CODE_1551 = 1551;
    public static final int CODE_1552 = 1552;
    public static final int CODE_1553 = 1553;
    public static final int CODE_1554 = 1554;


    /**
     * Continues 1150 to 1153 declared above; 1173 is skipped before CODE_1174.
     */
    public static final int CODE_1154 = 1154;
    public static final int CODE_1155 = 1155;
    public static final int CODE_1156 = 1156;
    public static final int CODE_1157 = 1157;
    public static final int CODE_1158 = 1158;
    public static final int CODE_1159 = 1159;
    public static final int CODE_1160 = 1160;
    public static final int CODE_1161 = 1161;
    public static final int CODE_1162 = 1162;
    public static final int CODE_1163 = 1163;
    public static final int CODE_1164 = 1164;
    public static final int CODE_1165 = 1165;
    public static final int CODE_1166 = 1166;
    public static final int CODE_1167 = 1167;
    public static final int CODE_1168 = 1168;
    public static final int CODE_1169 = 1169;
    public static final int CODE_1170 = 1170;
    public static final int CODE_1171 = 1171;
    public static final int CODE_1172 = 1172;
    public static final int CODE_1174 = 1174;

    /**
     * A single code for 1200.
     */
    public static final int CODE_1200 = 1200;

    /**
     * 1311 to 1315, extended by 1316 and 1317 declared above.
     */
    public static final int CODE_1311 = 1311;
    public static final int CODE_1312 = 1312;
    public static final int CODE_1313 = 1313;
    public static final int CODE_1314 = 1314;
    public static final int CODE_1315 = 1315;



    /**
     * 1702 and 1703 pair with 1700 and 1701 declared lower, giving 1700 to 1703.
     */
    public static final int CODE_1702 = 1702;
    public static final int CODE_1703 = 1703;

    /**
     * Seven consecutive values, 1750 through 1756.
     */
    public static final int CODE_1750 = 1750;
    public static final int CODE_1751 = 1751;
    public static final int CODE_1752 = 1752;
    public static final int CODE_1753 = 1753;
    public static final int CODE_1754 = 1754;
    public static final int CODE_1755 = 1755;
    public static final int CODE_1756 = 1756;

    /**
     * Fourteen consecutive values, 1900 through 1913.
     */
    public static final int CODE_1900 = 1900;
    public static final int CODE_1901 = 1901;
    public static final int CODE_1902 = 1902;
    public static final int CODE_1903 = 1903;
    public static final int CODE_1904 = 1904;
    public static final int CODE_1905 = 1905;
    public static final int CODE_1906 = 1906;
    public static final int CODE_1907 = 1907;
    public static final int CODE_1908 = 1908;
    public static final int CODE_1909 = 1909;
    public static final int CODE_1910 = 1910;
    public static final int CODE_1911 = 1911;
    public static final int CODE_1912 = 1912;
    public static final int CODE_1913 = 1913;

    /**
     * 1790 to 1792 continue through 1793 to 1802 further down, so 1790 through 1802 are
     * contiguous.
     */
    public static final int CODE_1790 = 1790;
    public static final int CODE_1791 = 1791;
    public static final int CODE_1792 = 1792;


    /**
     * Extends 1550 to 1554 above, so the span runs unbroken from 1550 to 1574.
     */
    public static final int CODE_1555 = 1555;
    public static final int CODE_1556 = 1556;
    public static final int CODE_1557 = 1557;
    public static final int CODE_1558 = 1558;
    public static final int CODE_1559 = 1559;
    public static final int CODE_1560 = 1560;
    public static final int CODE_1561 = 1561;
    public static final int CODE_1562 = 1562;
    public static final int CODE_1563 = 1563;
    public static final int CODE_1564 = 1564;
    public static final int CODE_1565 = 1565;
    public static final int CODE_1566 = 1566;
    public static final int CODE_1567 = 1567;
    public static final int CODE_1568 = 1568;
    public static final int CODE_1569 = 1569;
    public static final int CODE_1570 = 1570;
    public static final int CODE_1571 = 1571;
    public static final int CODE_1572 = 1572;
    public static final int CODE_1573 = 1573;
    public static final int CODE_1574 = 1574;

    /**
     * Pairs at 1600, 1650 and 1700; the last pair joins 1702 and 1703 above.
     */
    public static final int CODE_1600 = 1600;
    public static final int CODE_1601 = 1601;

    public static final int CODE_1650 = 1650;
    public static final int CODE_1651 = 1651;

    public static final int CODE_1700 = 1700;
    public static final int CODE_1701 = 1701;

    /**
     * 2402 to 2408 follow 2400 and 2401 declared lower; 2600 and above are grouped by tens, 2600
     * to 2604, then three each at 2610, 2620, 2630 and 2640.
     */
    public static final int CODE_2402 = 2402;
    public static final int CODE_2403 = 2403;
    public static final int CODE_2404 = 2404;
    public static final int CODE_2405 = 2405;
    public static final int CODE_2406 = 2406;
    public static final int CODE_2407 = 2407;
    public static final int CODE_2408 = 2408;
    public static final int CODE_2500 = 2500;
    public static final int CODE_2600 = 2600;
    public static final int CODE_2601 = 2601;
    public static final int CODE_2602 = 2602;
    public static final int CODE_2603 = 2603;
    public static final int CODE_2604 = 2604;
    public static final int CODE_2610 = 2610;
    public static final int CODE_2611 = 2611;
    public static final int CODE_2612 = 2612;
    public static final int CODE_2620 = 2620;
    public static final int CODE_2621 = 2621;
    public static final int CODE_2622 = 2622;
    public static final int CODE_2630 = 2630;
    public static final int CODE_2631 = 2631;
    public static final int CODE_2632 = 2632;
    public static final int CODE_2640 = 2640;
    public static final int CODE_2641 = 2641;
    public static final int CODE_2642 = 2642;
    /**
     * 2710 starts a run that continues with 2711 to 2714 in a later block.
     */
    public static final int CODE_2710 = 2710;

    /**
     * Continues 1790 to 1792 from above, up to 1802.
     */
    public static final int CODE_1793 = 1793;
    public static final int CODE_1794 = 1794;
    public static final int CODE_1795 = 1795;
    public static final int CODE_1796 = 1796;
    public static final int CODE_1797 = 1797;
    public static final int CODE_1798 = 1798;
    public static final int CODE_1799 = 1799;
    public static final int CODE_1800 = 1800;
    public static final int CODE_1801 = 1801;
    public static final int CODE_1802 = 1802;

    /**
     * Three at 1940, then 2000 alone, and runs of three at 2100 and 2200.
     */
    public static final int CODE_1940 = 1940;
    public static final int CODE_1941 = 1941;
    public static final int CODE_1942 = 1942;
    public static final int CODE_2000 = 2000;
    public static final int CODE_2100 = 2100;
    public static final int CODE_2101 = 2101;
    public static final int CODE_2102 = 2102;
    public static final int CODE_2200 = 2200;
    public static final int CODE_2201 = 2201;
    public static final int CODE_2202 = 2202;

    /**
     * 2300 to 2303, then 2400 and 2401, which precede 2402 to 2408 declared above.
     */
    public static final int CODE_2300 = 2300;
    public static final int CODE_2301 = 2301;
    public static final int CODE_2302 = 2302;
    public static final int CODE_2303 = 2303;
    public static final int CODE_2400 = 2400;
    public static final int CODE_2401 = 2401;

    /**
     * Pairs stepping by ten, 2880 and 2890, then 3000 to 3002, pairs at 3050, 3060 and 3070, and
     * 3100 to 3106.
     */
    public static final int CODE_2880 = 2880;
    public static final int CODE_2881 = 2881;
    public static final int CODE_2890 = 2890;
    public static final int CODE_2891 = 2891;
    public static final int CODE_3000 = 3000;
    public static final int CODE_3001 = 3001;
    public static final int CODE_3002 = 3002;
    public static final int CODE_3050 = 3050;
    public static final int CODE_3051 = 3051;
    public static final int CODE_3060 = 3060;
    public static final int CODE_3061 = 3061;
    public static final int CODE_3070 = 3070;
    public static final int CODE_3071 = 3071;
    public static final int CODE_3100 = 3100;
    public static final int CODE_3101 = 3101;
    public static final int CODE_3102 = 3102;
    public static final int CODE_3103 = 3103;
    public static final int CODE_3104 = 3104;
    public static final int CODE_3105 = 3105;
    public static final int CODE_3106 = 3106;

    /**
     * 3110 to 3115, followed in the same block by 2711 to 2714 that extend CODE_2710 above.
     */
    public static final int CODE_3110 = 3110;
    public static final int CODE_3111 = 3111;
    public static final int CODE_3112 = 3112;
    public static final int CODE_3113 = 3113;
    public static final int CODE_3114 = 3114;
    public static final int CODE_3115 = 3115;
    public static final int CODE_2711 = 2711;
    public static final int CODE_2712 = 2712;
    public static final int CODE_2713 = 2713;
    public static final int CODE_2714 = 2714;

    /**
     * Nine consecutive values, 2770 through 2778.
     */
    public static final int CODE_2770 = 2770;
    public static final int CODE_2771 = 2771;
    public static final int CODE_2772 = 2772;
    public static final int CODE_2773 = 2773;
    public static final int CODE_2774 = 2774;
    public static final int CODE_2775 = 2775;
    public static final int CODE_2776 = 2776;
    public static final int CODE_2777 = 2777;
    public static final int CODE_2778 = 2778;

    /**
     * Seven consecutive values, 2810 through 2816.
     */
    public static final int CODE_2810 = 2810;
    public static final int CODE_2811 = 2811;
    public static final int CODE_2812 = 2812;
    public static final int CODE_2813 = 2813;
    public static final int CODE_2814 = 2814;
    public static final int CODE_2815 = 2815;
    public static final int CODE_2816 = 2816;

    /**
     * The first of five pairs stepping by ten: 2850, 2860 and 2870 here, 2880 and 2890 declared
     * above.
     */
    public static final int CODE_2850 = 2850;
    public static final int CODE_2851 = 2851;

    public static final int CODE_2860 = 2860;
    public static final int CODE_2861 = 2861;

    public static final int CODE_2870 = 2870;
    public static final int CODE_2871 = 2871;

    /**
     * 3230 and 3231 form a standalone pair.
     */
    public static final int CODE_3230 = 3230;
    public static final int CODE_3231 = 3231;

    /**
     * 3270 through 3283, skipping only 3276 and 3278.
     */
    public static final int CODE_3270 = 3270;
    public static final int CODE_3271 = 3271;
    public static final int CODE_3272 = 3272;
    public static final int CODE_3273 = 3273;
    public static final int CODE_3274 = 3274;
    public static final int CODE_3275 = 3275;
    public static final int CODE_3277 = 3277;
    public static final int CODE_3279 = 3279;
    public static final int CODE_3280 = 3280;
    public static final int CODE_3281 = 3281;
    public static final int CODE_3282 = 3282;
    public static final int CODE_3283 = 3283;

    /**
     * 3500 and 3501 as a pair.
     */
    public static final int CODE_3500 = 3500;
    public static final int CODE_3501 = 3501;

    /**
     * Last block: 3601, 3602, 3605, 3610 and 3611; CODE_3611 is the largest value in the class.
     */
    public static final int CODE_3601 = 3601;
    public static final int CODE_3602 = 3602;
    public static final int CODE_3605 = 3605;
    public static final int CODE_3610 = 3610;
    public static final int CODE_3611 = 3611;
}
