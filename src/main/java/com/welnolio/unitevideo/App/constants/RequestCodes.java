/*
 * Holds a long list of int constants, each equal to the number in its name, plus one lazily
 * created instance guarded by a lock on a string constant. The ints are compile-time constants, so
 * classes that read them get the literal copied in at build time, and a changed value takes effect
 * only once those classes are rebuilt. The constants are not declared in numeric order. Because
 * the constructor is private, code outside the class can get an object only through getInstance.
 */
package com.welnolio.unitevideo.App.constants;

/**
 * Every field is static, so the constants are read through the class name and need no instance;
 * the object getInstance returns carries no state of its own.
 */
public class RequestCodes {

    /**
     * lockToken is a string literal, and Java interns literals, so any other code that
     * synchronizes on the same text shares this monitor and can make getInstance wait while it
     * holds it.
     */
    public static final String lockToken = "BUSU_CONST";

    /**
     * Stays null until the first getInstance call; nothing in the class resets it, so after that
     * it refers to the same object.
     */
    private static RequestCodes instance;

	/**
	 * Each value equals the digits in its name, so no two constants share a value and any mix of
	 * them can appear as case labels in one switch.
	 */
	public static final int code0 = 0;
	public static final int code1 = 1;
	public static final int code2 = 2;

	/**
	 * No constants exist for 8 or 9 or for many other numbers between the named ones, so an int
	 * outside this list matches none of them.
	 */
	public static final int code10 = 10;
	public static final int code11 = 11;

	/**
	 * code3 to code7 are declared after code10 and code11, so declaration order says nothing about
	 * numeric order; search by name when adding a value.
	 */
	public static final int code3 = 3;
	public static final int code4 = 4;
	public static final int code5 = 5;
	public static final int code6 = 6;
	public static final int code7 = 7;
	public static final int code12 = 12;
	public static final int code13 = 13;
	public static final int code14 = 14;

	public static final int code15 = 15;
	public static final int code16 = 16;
	public static final int code17 = 17;
	public static final int code18 = 18;
	public static final int code19 = 19;
	public static final int code20 = 20;
	public static final int code21 = 21;
	public static final int code22 = 22;
	public static final int code23 = 23;
	public static final int code24 = 24;
	public static final int code25 = 25;
	public static final int code26 = 26;
	public static final int code27 = 27;
	public static final int code28 = 28;
	public static final int code29 = 29;
	public static final int code30 = 30;
	public static final int code31 = 31;
	public static final int code32 = 32;

	public static final int code33 = 33;
	public static final int code34 = 34;
	public static final int code35 = 35;
	public static final int code36 = 36;
	public static final int code37 = 37;
	public static final int code38 = 38;
	public static final int code39 = 39;
	public static final int code40 = 40;
	public static final int code41 = 41;
	public static final int code42 = 42;

	public static final int code60 = 60;
	public static final int code61 = 61;
	public static final int code62 = 62;

	public static final int code70 = 70;
	public static final int code71 = 71;
	public static final int code72 = 72;
	public static final int code73 = 73;
	public static final int code74 = 74;
	public static final int code75 = 75;
	public static final int code76 = 76;
	public static final int code77 = 77;

	public static final int code80 = 80;
	public static final int code81 = 81;
	public static final int code82 = 82;
	public static final int code83 = 83;
	public static final int code84 = 84;
	public static final int code85 = 85;
	public static final int code86 = 86;

	public static final int code90 = 90;
	public static final int code91 = 91;
	public static final int code92 = 92;
	public static final int code93 = 93;
	public static final int code94 = 94;
	/**
	 * code100 has the same number as IntentKeys.requestCode100 and IntentKeys.castRequestCode, but
	 * it is a separate field, so changing one leaves the others unchanged.
	 */
	public static final int code100 = 100;
	public static final int code101 = 101;

	public static final int code110 = 110;
	public static final int code111 = 111;
	public static final int code112 = 112;
	public static final int code113 = 113;
	public static final int code114 = 114;

	public static final int code120 = 120;

	public static final int code130 = 130;
	public static final int code131 = 131;
	public static final int code132 = 132;
	public static final int code133 = 133;
	public static final int code134 = 134;
	public static final int code135 = 135;
	public static final int code136 = 136;
	public static final int code137 = 137;
	public static final int code138 = 138;
	public static final int code139 = 139;
	public static final int code140 = 140;
	public static final int code141 = 141;
	public static final int code142 = 142;
	public static final int code143 = 143;
	public static final int code144 = 144;
	public static final int code145 = 145;

	public static final int code200 = 200;
	/**
	 * code201 has the same number as IntentKeys.requestCodeTwoZeroOne.
	 */
	public static final int code201 = 201;
	public static final int code202 = 202;
	public static final int code203 = 203;
	public static final int code204 = 204;
	public static final int code205 = 205;

	public static final int code300 = 300;
	public static final int code301 = 301;

	public static final int code302 = 302;
	public static final int code303 = 303;
	public static final int code304 = 304;

	public static final int code305 = 305;
	public static final int code306 = 306;

	public static final int code400 = 400;
	public static final int code401 = 401;

	public static final int code450 = 450;
	public static final int code451 = 451;
	public static final int code452 = 452;
	public static final int code453 = 453;
	public static final int code500 = 500;
	public static final int code530 = 530;

	public static final int code531 = 531;
	public static final int code532 = 532;
	public static final int code533 = 533;
	public static final int code534 = 534;

	public static final int code550= 550;

	public static final int code551= 551;
	public static final int code552= 552;
	public static final int code553= 553;
	public static final int code554= 554;
	public static final int code555= 555;
	public static final int code556= 556;
	public static final int code557= 557;
	public static final int code558= 558;

	public static final int code581= 581;
	public static final int code582= 582;
	public static final int code583= 583;

	public static final int code600= 600;

	public static final int code650= 650;

	public static final int code651= 651;

	public static final int code652= 652;

	public static final int code721= 721;

	public static final int code722= 722;
	public static final int code723= 723;
	public static final int code724= 724;
    public static final int code725= 725;
	public static final int code726= 726;
	public static final int code727= 727;
	public static final int code728= 728;
	public static final int code729= 729;
	public static final int code730= 730;
	public static final int code731= 731;
	public static final int code732= 732;
	public static final int code733= 733;
	public static final int code734= 734;
	public static final int code735= 735;
	public static final int code736= 736;
	public static final int code750= 750;
	public static final int code751= 751;
	public static final int code752= 752;
	public static final int code753= 753;
	public static final int code754= 754;
	public static final int code800= 800;
	public static final int code811= 811;
	public static final int code812= 812;
	public static final int code813= 813;
	public static final int code814= 814;
	public static final int code900= 900;

    public static final int code901= 901;
	public static final int code950= 950;
	public static final int code951= 951;
	public static final int code952= 952;
	public static final int code953= 953;
	public static final int code954= 954;
	public static final int code955= 955;
	public static final int code956= 956;
	public static final int code957= 957;
	public static final int code958= 958;
	public static final int code959= 959;
	public static final int code960= 960;
	public static final int code961= 961;
	public static final int code962= 962;
	public static final int code963= 963;
	public static final int code964= 964;
	public static final int code965= 965;
	public static final int code966= 966;
	public static final int code967= 967;
	public static final int code968= 968;
	/**
	 * code1000 and code1001 have the same numbers as IntentKeys.requestCodeOneThousand and
	 * requestCodeOneThousandOne; they are separate fields and do not change together.
	 */
	public static final int code1000= 1000;
	public static final int code1001= 1001;
	public static final int code1100= 1100;
	public static final int code1101= 1101;
	public static final int code1102= 1102;
	public static final int code1103= 1103;

	public static final int code1104= 1104;
	public static final int code1150= 1150;
	public static final int code1151= 1151;

	public static final int code1152= 1152;

	public static final int code1153= 1153;
	public static final int code1154= 1154;

	public static final int code1155= 1155;
	public static final int code1156= 1156;

	public static final int code1157= 1157;
	public static final int code1200= 1200;

	public static final int code1201= 1201;

	public static final int code1250= 1250;

	public static final int code1300= 1300;
	public static final int code1301= 1301;
	public static final int code1302= 1302;
	public static final int code1350= 1350;
	public static final int code1351= 1351;

	public static final int code1352= 1352;
	public static final int code1353= 1353;

	public static final int code1354= 1354;
	public static final int code1360= 1360;

	public static final int code1361= 1361;

	public static final int code1410= 1410;

	public static final int   code1411= 1411;
	public static final int   code1520= 1520;

	public static final int   code1521= 1521;

	public static final int   code1600= 1600;

	public static final int   code1620= 1620;

	public static final int   code1621= 1621;
	public static final int   code1622= 1622;

	public static final int   code1670= 1670;

	public static final int   code1671= 1671;
	public static final int   code1672= 1672;

	public static final int   code1673= 1673;

	public static final int   code1674= 1674;

	public static final int   code1720= 1720;

	public static final int   code1721= 1721;
	public static final int   code1722= 1722;

	public static final int   code1723= 1723;

	public static final int   code1730= 1730;

	public static final int   code1750= 1750;
	public static final int   code1760= 1760;
	public static final int   code1790= 1790;

	public static final int   code1800= 1800;
	public static final int   code1810= 1810;
	public static final int   code1820= 1820;
	public static final int   code1821= 1821;
	public static final int   code1822= 1822;
	public static final int   code1823= 1823;
	public static final int   code1830= 1830;
	public static final int   code1831= 1831;
	public static final int   code1832= 1832;
	public static final int   code1833= 1833;
	public static final int   code1834= 1834;

	public static final int   code1835= 1835;
	public static final int   code1836= 1836;

	public static final int   code1926= 1926;

	public static final int   code1950= 1950;

	public static final int   code1980= 1980;
	public static final int    code1981= 1981;
	public static final int    code1982= 1982;
	public static final int    code1983= 1983;
	public static final int    code1990= 1990;
	public static final int    code1991= 1991;
	public static final int    code2000= 2000;
	public static final int    code2010= 2010;
	public static final int    code2020= 2020;
	public static final int    code2030= 2030;
	/**
	 * code2040 is the highest value in the class and code0 the lowest.
	 */
	public static final int    code2040= 2040;


    /**
     * The null check runs inside the synchronized block, so two threads calling at the same moment
     * cannot both see null and build two objects: the first creates it, and the second then finds
     * it set. Every call takes the lock, even after the object exists. The return reads instance
     * after the block, and that read sees the value written under the same lock.
     */
    public static RequestCodes getInstance() {
		synchronized (lockToken){
			if (instance == null) {
				instance = new RequestCodes();
			}
		}
		return instance;
	}
	
	/**
	 * Private and empty, so no code outside this class can call new RequestCodes(), and the single
	 * object comes only from getInstance.
	 */
	private RequestCodes() {
	}
}
