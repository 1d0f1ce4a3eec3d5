/*
 * Declares int page codes, each named PAGE_ plus its value, with no methods or logic. Most come in
 * pairs n and n+1, where n is one more than a multiple of 51: for example 52 = 51×1+1 with 53, and
 * 1021 = 51×20+1 with 1022. The pairs run from PAGE_1 and PAGE_2 up to PAGE_1276 and PAGE_1277.
 * Several values, such as 0, 1, 2, 307, 715, 716 and 1174, also exist in ActionCodes, so a bare
 * int cannot show which class it came from.
 */
package com.welnolio.unitevideo.App.constants;

/**
 *
 * Page Codes
 */
public class PageCodes {

    public static final int PAGE_614 = 614;

    public static final int PAGE_664 = 664;
    public static final int PAGE_665 = 665;

    public static final int PAGE_715 = 715;
    public static final int PAGE_716 = 716;

    public static final int PAGE_766 = 766;
    public static final int PAGE_767 = 767;

    public static final int PAGE_817 = 817;
    public static final int PAGE_818 = 818;

    public static final int PAGE_868 = 868;
    public static final int PAGE_869 = 869;

    public static final int PAGE_919 = 919;
    public static final int PAGE_920 = 920;

    public static final int PAGE_970 = 970;
    public static final int PAGE_971 = 971;

    public static final int PAGE_1021 = 1021;
    public static final int PAGE_1022 = 1022;

    public static final int PAGE_1072 = 1072;
    public static final int PAGE_1073 = 1073;

    public static final int PAGE_1123 = 1123;
    public static final int PAGE_1124 = 1124;

    public static final int PAGE_1174 = 1174;
    public static final int PAGE_1175 = 1175;

    public static final int PAGE_1225 = 1225;
    public static final int PAGE_1226 = 1226;

    public static final int PAGE_1276 = 1276;

    /**
     * PAGE_0 lies outside the paired pattern; with PAGE_1 and PAGE_2 it gives 0, 1 and 2.
     */
    public static final int PAGE_0 = 0;

    public static final int PAGE_1277 = 1277;

    /**
     * From 1327 = 51×26+1 the pairing stops: 1327 through 1337 are eleven consecutive values.
     */
    public static final int PAGE_1327 = 1327;

    public static final int PAGE_1328 = 1328;

    public static final int PAGE_1329 = 1329;

    public static final int PAGE_1330 = 1330;

    public static final int PAGE_1331 = 1331;

    public static final int PAGE_1332 = 1332;

    public static final int PAGE_1333 = 1333;

    public static final int PAGE_1334 = 1334;

    public static final int PAGE_1335 = 1335;

    public static final int PAGE_1336 = 1336;

    public static final int PAGE_1337 = 1337;

    public static final int PAGE_1 = 1;

    public static final int PAGE_2 = 2;

    public static final int PAGE_52 = 52;
    public static final int PAGE_53 = 53;

    public static final int PAGE_103 = 103;
    public static final int PAGE_104 = 104;

    public static final int PAGE_154 = 154;
    public static final int PAGE_155 = 155;

    public static final int PAGE_205 = 205;
    public static final int PAGE_206 = 206;

    public static final int PAGE_256 = 256;
    public static final int PAGE_257 = 257;

    public static final int PAGE_307 = 307;
    public static final int PAGE_308 = 308;

    public static final int PAGE_358 = 358;
    public static final int PAGE_359 = 359;

    public static final int PAGE_409 = 409;
    public static final int PAGE_410 = 410;

    public static final int PAGE_460 = 460;
    public static final int PAGE_461 = 461;

    public static final int PAGE_511 = 511;
    public static final int PAGE_512 = 512;

    public static final int PAGE_562 = 562;
    public static final int PAGE_563 = 563;

    /**
     * 613 = 51×12+1 pairs with PAGE_614, which is declared first in the class.
     */
    public static final int PAGE_613 = 613;



}
