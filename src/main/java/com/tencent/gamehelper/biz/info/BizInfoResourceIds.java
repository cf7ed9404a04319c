/*
 * Holds a flat table of named int constants, where each public static field binds an identifier of
 * the form ID_7F09 plus four hex digits to a fixed decimal value. In each field the hex digits
 * after ID_ spell that same value, so the name alone tells you the number. There are no methods,
 * no instance state and no logic, and there is no call order to follow. The class initialiser
 * assigns every field once, in declaration order. Because the fields are static but not final,
 * they are not compile-time constants: readers fetch them from the class at run time, and any code
 * can reassign them.
 */
package com.tencent.gamehelper.biz.info;

/**
 * Being abstract with no declared constructor, the class cannot be created with new. The compiler
 * still supplies a no-argument constructor, so a subclass could extend it, but no member needs an
 * instance. When adding a field, derive the name from the value: write the value in hex and prefix
 * ID_. If a name and its value disagree, the name no longer describes the number it holds. Since
 * Java forbids two fields with the same name and each name encodes its value, no two fields here
 * can share a value.
 */
public abstract class BizInfoResourceIds {
    /**
     * Each value is 0x7F090000, which is 2131296256, plus the last four hex digits of the name.
     * Here 0x008B is 139, and 2131296256 + 139 = 2131296395. This is also the smallest value in
     * the table, so every field lies between 2131296395 and 2131301169. The same sum checks any
     * other field.
     */
    public static int ID_7F09008B = 2131296395;
    /**
     * The values are sparse, not consecutive. From suffix 0x008B the table jumps to 0x0148, a step
     * of 328 - 139 = 189, and suffix 0x0149 has no field at all. No field can be assumed to be its
     * neighbour plus one. An absent suffix simply has no name in this class.
     */
    public static int ID_7F090148 = 2131296584;
    public static int ID_7F09014A = 2131296586;
    public static int ID_7F09014E = 2131296590;
    public static int ID_7F09014F = 2131296591;
    public static int ID_7F090153 = 2131296595;
    public static int ID_7F090154 = 2131296596;
    public static int ID_7F090158 = 2131296600;
    public static int ID_7F09017D = 2131296637;
    public static int ID_7F09017E = 2131296638;
    public static int ID_7F09017F = 2131296639;
    public static int ID_7F090180 = 2131296640;
    public static int ID_7F0901A5 = 2131296677;
    public static int ID_7F0901DA = 2131296730;
    public static int ID_7F09020E = 2131296782;
    public static int ID_7F09022B = 2131296811;
    public static int ID_7F09022C = 2131296812;
    public static int ID_7F09022D = 2131296813;
    public static int ID_7F09022F = 2131296815;
    public static int ID_7F090231 = 2131296817;
    public static int ID_7F090234 = 2131296820;
    /**
     * This is a near-consecutive run from 0x029E to 0x02A5, with 0x02A2 skipped. The values climb
     * by one from 2131296926 to 2131296929, then by two to 2131296931, then by one again up to
     * 2131296933.
     */
    public static int ID_7F09029E = 2131296926;
    public static int ID_7F09029F = 2131296927;
    public static int ID_7F0902A0 = 2131296928;
    public static int ID_7F0902A1 = 2131296929;
    public static int ID_7F0902A3 = 2131296931;
    public static int ID_7F0902A4 = 2131296932;
    public static int ID_7F0902A5 = 2131296933;
    /**
     * Declaration order is not numeric order. After 0x02A5 (2131296933) the list falls back to
     * 0x012B (2131296555), and it falls back again further down. Order has no effect on any value,
     * so locate a field by its name, not by its position. The run here covers 0x012B to 0x0131
     * with 0x012F missing.
     */
    public static int ID_7F09012B = 2131296555;
    public static int ID_7F09012C = 2131296556;
    public static int ID_7F09012D = 2131296557;
    public static int ID_7F09012E = 2131296558;
    public static int ID_7F090130 = 2131296560;
    public static int ID_7F090131 = 2131296561;
    /**
     * These fields sit just above the first field's 0x008B. Suffix 0x008C has no field, so 0x008D
     * gives 2131296397, which is two more than 2131296395. The run then continues one by one to
     * 0x0090 (2131296400).
     */
    public static int ID_7F09008D = 2131296397;
    public static int ID_7F09008E = 2131296398;
    public static int ID_7F09008F = 2131296399;
    public static int ID_7F090090 = 2131296400;
    public static int ID_7F0900B3 = 2131296435;
    public static int ID_7F0900CB = 2131296459;
    public static int ID_7F0900D3 = 2131296467;
    public static int ID_7F0900DB = 2131296475;
    public static int ID_7F0900DC = 2131296476;
    public static int ID_7F090119 = 2131296537;
    public static int ID_7F09012A = 2131296554;
    /**
     * After 0x012A (2131296554) the next value is 0x0357 (2131297111). That is a gap of 855 - 298
     * = 557, the widest jump inside this block.
     */
    public static int ID_7F090357 = 2131297111;
    public static int ID_7F090358 = 2131297112;
    public static int ID_7F090367 = 2131297127;
    public static int ID_7F0903C2 = 2131297218;
    public static int ID_7F0903D1 = 2131297233;
    public static int ID_7F0903D3 = 2131297235;
    public static int ID_7F0903E0 = 2131297248;
    public static int ID_7F090415 = 2131297301;
    public static int ID_7F090416 = 2131297302;
    public static int ID_7F090418 = 2131297304;
    public static int ID_7F09041B = 2131297307;
    public static int ID_7F090421 = 2131297313;
    public static int ID_7F090425 = 2131297317;
    public static int ID_7F09043D = 2131297341;
    public static int ID_7F09043E = 2131297342;
    public static int ID_7F09043F = 2131297343;
    public static int ID_7F090440 = 2131297344;
    public static int ID_7F090442 = 2131297346;
    public static int ID_7F090443 = 2131297347;
    public static int ID_7F090444 = 2131297348;
    public static int ID_7F090445 = 2131297349;
    public static int ID_7F090446 = 2131297350;
    public static int ID_7F090447 = 2131297351;
    public static int ID_7F090448 = 2131297352;
    public static int ID_7F090449 = 2131297353;
    /**
     * The list drops again, from 0x0449 (2131297353) back to 0x00A0 (2131296416). These few fields
     * fill spaces between the values declared near the top. For example, 0x00A0 falls between
     * 0x0090 and 0x00B3.
     */
    public static int ID_7F0900A0 = 2131296416;
    public static int ID_7F0900A1 = 2131296417;
    public static int ID_7F0900A2 = 2131296418;
    public static int ID_7F0900AA = 2131296426;
    public static int ID_7F0900AC = 2131296428;
    public static int ID_7F090145 = 2131296581;
    public static int ID_7F090146 = 2131296582;
    /**
     * This block picks up where the earlier run stopped: 0x044A is 0x0449 + 1, giving 2131297354,
     * as if the fields just above were not there. From here to 0x046C several suffixes have no
     * field, among them 0x044C, 0x0455, 0x0458, 0x0460, 0x0463, 0x0467 and 0x0469.
     */
    public static int ID_7F09044A = 2131297354;
    public static int ID_7F09044B = 2131297355;
    public static int ID_7F09044D = 2131297357;
    public static int ID_7F09044E = 2131297358;
    public static int ID_7F09044F = 2131297359;
    public static int ID_7F090450 = 2131297360;
    public static int ID_7F090451 = 2131297361;
    public static int ID_7F090452 = 2131297362;
    public static int ID_7F090453 = 2131297363;
    public static int ID_7F090454 = 2131297364;
    public static int ID_7F090456 = 2131297366;
    public static int ID_7F090457 = 2131297367;
    public static int ID_7F090459 = 2131297369;
    public static int ID_7F09045A = 2131297370;
    public static int ID_7F09045B = 2131297371;
    public static int ID_7F09045C = 2131297372;
    public static int ID_7F09045D = 2131297373;
    public static int ID_7F09045E = 2131297374;
    public static int ID_7F09045F = 2131297375;
    public static int ID_7F090461 = 2131297377;
    public static int ID_7F090462 = 2131297378;
    public static int ID_7F090464 = 2131297380;
    public static int ID_7F090465 = 2131297381;
    public static int ID_7F090466 = 2131297382;
    public static int ID_7F090468 = 2131297384;
    public static int ID_7F09046A = 2131297386;
    public static int ID_7F09046B = 2131297387;
    public static int ID_7F09046C = 2131297388;
    /**
     * Suffix 0x0491 is 1169, so the value is 2131296256 + 1169 = 2131297425. The step from the
     * previous field, 0x046C (2131297388), is 37.
     */
    public static int ID_7F090491 = 2131297425;
    public static int ID_7F090492 = 2131297426;
    public static int ID_7F090494 = 2131297428;
    public static int ID_7F090495 = 2131297429;
    public static int ID_7F090496 = 2131297430;
    public static int ID_7F0904AC = 2131297452;
    public static int ID_7F0904B1 = 2131297457;
    public static int ID_7F0904D3 = 2131297491;
    public static int ID_7F0904EB = 2131297515;
    public static int ID_7F090503 = 2131297539;
    public static int ID_7F090504 = 2131297540;
    public static int ID_7F090536 = 2131297590;
    public static int ID_7F09055E = 2131297630;
    public static int ID_7F0905CB = 2131297739;
    public static int ID_7F0905F4 = 2131297780;
    /**
     * This is a contiguous run from 0x060F to 0x0614, six values from 2131297807 to 2131297812.
     * After it, 0x0615 and 0x0616 are skipped, and 0x0617 is 2131297815.
     */
    public static int ID_7F09060F = 2131297807;
    public static int ID_7F090610 = 2131297808;
    public static int ID_7F090611 = 2131297809;
    public static int ID_7F090612 = 2131297810;
    public static int ID_7F090613 = 2131297811;
    public static int ID_7F090614 = 2131297812;
    public static int ID_7F090617 = 2131297815;
    public static int ID_7F090622 = 2131297826;
    public static int ID_7F090627 = 2131297831;
    public static int ID_7F09062A = 2131297834;
    public static int ID_7F09062C = 2131297836;
    public static int ID_7F09062E = 2131297838;
    public static int ID_7F09062F = 2131297839;
    public static int ID_7F090642 = 2131297858;
    public static int ID_7F090643 = 2131297859;
    public static int ID_7F090644 = 2131297860;
    public static int ID_7F090645 = 2131297861;
    public static int ID_7F090646 = 2131297862;
    public static int ID_7F090665 = 2131297893;
    public static int ID_7F09066C = 2131297900;
    public static int ID_7F090676 = 2131297910;
    public static int ID_7F090679 = 2131297913;
    public static int ID_7F090680 = 2131297920;
    public static int ID_7F0906A5 = 2131297957;
    public static int ID_7F0906D9 = 2131298009;
    public static int ID_7F0906E4 = 2131298020;
    public static int ID_7F0906ED = 2131298029;
    public static int ID_7F0906F1 = 2131298033;
    public static int ID_7F0906F9 = 2131298041;
    public static int ID_7F0906FA = 2131298042;
    public static int ID_7F0906FC = 2131298044;
    public static int ID_7F090712 = 2131298066;
    public static int ID_7F09071E = 2131298078;
    public static int ID_7F090726 = 2131298086;
    public static int ID_7F09073A = 2131298106;
    public static int ID_7F09073E = 2131298110;
    public static int ID_7F090750 = 2131298128;
    public static int ID_7F090752 = 2131298130;
    public static int ID_7F090774 = 2131298164;
    public static int ID_7F090775 = 2131298165;
    /**
     * This is the densest stretch, from 0x0781 to 0x07AD. The gaps are at 0x0789, at 0x078D to
     * 0x078F, at 0x0796 and at 0x07AC. For example, 0x0788 (2131298184) is followed by 0x078A
     * (2131298186), a step of two.
     */
    public static int ID_7F090781 = 2131298177;
    public static int ID_7F090782 = 2131298178;
    public static int ID_7F090783 = 2131298179;
    public static int ID_7F090784 = 2131298180;
    public static int ID_7F090785 = 2131298181;
    public static int ID_7F090786 = 2131298182;
    public static int ID_7F090787 = 2131298183;
    public static int ID_7F090788 = 2131298184;
    public static int ID_7F09078A = 2131298186;
    public static int ID_7F09078B = 2131298187;
    public static int ID_7F09078C = 2131298188;
    public static int ID_7F090790 = 2131298192;
    public static int ID_7F090791 = 2131298193;
    public static int ID_7F090792 = 2131298194;
    public static int ID_7F090793 = 2131298195;
    public static int ID_7F090794 = 2131298196;
    public static int ID_7F090795 = 2131298197;
    public static int ID_7F090797 = 2131298199;
    public static int ID_7F090798 = 2131298200;
    public static int ID_7F090799 = 2131298201;
    public static int ID_7F09079A = 2131298202;
    public static int ID_7F09079B = 2131298203;
    public static int ID_7F09079C = 2131298204;
    public static int ID_7F09079D = 2131298205;
    public static int ID_7F09079E = 2131298206;
    public static int ID_7F09079F = 2131298207;
    public static int ID_7F0907A0 = 2131298208;
    public static int ID_7F0907A1 = 2131298209;
    public static int ID_7F0907A2 = 2131298210;
    public static int ID_7F0907A3 = 2131298211;
    public static int ID_7F0907A4 = 2131298212;
    public static int ID_7F0907A5 = 2131298213;
    public static int ID_7F0907A6 = 2131298214;
    public static int ID_7F0907A7 = 2131298215;
    public static int ID_7F0907A8 = 2131298216;
    public static int ID_7F0907A9 = 2131298217;
    public static int ID_7F0907AA = 2131298218;
    public static int ID_7F0907AB = 2131298219;
    public static int ID_7F0907AD = 2131298221;
    public static int ID_7F0907B4 = 2131298228;
    public static int ID_7F0907B5 = 2131298229;
    public static int ID_7F0907B8 = 2131298232;
    public static int ID_7F0907C2 = 2131298242;
    public static int ID_7F0907C4 = 2131298244;
    public static int ID_7F0907C7 = 2131298247;
    public static int ID_7F0907D0 = 2131298256;
    public static int ID_7F0907DC = 2131298268;
    public static int ID_7F0907E2 = 2131298274;
    public static int ID_7F0907E3 = 2131298275;
    public static int ID_7F0907EE = 2131298286;
    /**
     * The hex carry in the name does not disturb the sum. 0x0800 is 2048, and 2131296256 + 2048 =
     * 2131298304. 0x07FF would have been 2131298303, but no field uses it; the field before this
     * one is 0x07EE (2131298286).
     */
    public static int ID_7F090800 = 2131298304;
    public static int ID_7F090801 = 2131298305;
    public static int ID_7F09080A = 2131298314;
    public static int ID_7F090818 = 2131298328;
    public static int ID_7F09081C = 2131298332;
    public static int ID_7F09081F = 2131298335;
    public static int ID_7F090821 = 2131298337;
    public static int ID_7F090823 = 2131298339;
    public static int ID_7F090825 = 2131298341;
    public static int ID_7F09082E = 2131298350;
    public static int ID_7F090830 = 2131298352;
    public static int ID_7F09083A = 2131298362;
    public static int ID_7F090846 = 2131298374;
    public static int ID_7F090847 = 2131298375;
    public static int ID_7F09084E = 2131298382;
    public static int ID_7F090850 = 2131298384;
    public static int ID_7F09085F = 2131298399;
    public static int ID_7F090862 = 2131298402;
    public static int ID_7F090867 = 2131298407;
    public static int ID_7F090868 = 2131298408;
    public static int ID_7F090869 = 2131298409;
    public static int ID_7F090879 = 2131298425;
    public static int ID_7F090887 = 2131298439;
    public static int ID_7F090888 = 2131298440;
    public static int ID_7F09088A = 2131298442;
    public static int ID_7F09088C = 2131298444;
    public static int ID_7F09088D = 2131298445;
    public static int ID_7F090896 = 2131298454;
    public static int ID_7F0908B9 = 2131298489;
    /**
     * The 0x08CC to 0x08FF cluster starts here at 2131298508, which is 2131296256 + 2252. Within
     * it, 0x08D4, 0x08D5, 0x08D8, 0x08DA, 0x08DD and 0x08E8 to 0x08EA are absent.
     */
    public static int ID_7F0908CC = 2131298508;
    public static int ID_7F0908CD = 2131298509;
    public static int ID_7F0908CE = 2131298510;
    public static int ID_7F0908CF = 2131298511;
    public static int ID_7F0908D0 = 2131298512;
    public static int ID_7F0908D1 = 2131298513;
    public static int ID_7F0908D2 = 2131298514;
    public static int ID_7F0908D3 = 2131298515;
    public static int ID_7F0908D6 = 2131298518;
    public static int ID_7F0908D7 = 2131298519;
    public static int ID_7F0908D9 = 2131298521;
    public static int ID_7F0908DB = 2131298523;
    public static int ID_7F0908DC = 2131298524;
    public static int ID_7F0908DE = 2131298526;
    public static int ID_7F0908DF = 2131298527;
    public static int ID_7F0908E0 = 2131298528;
    public static int ID_7F0908E1 = 2131298529;
    public static int ID_7F0908E2 = 2131298530;
    public static int ID_7F0908E3 = 2131298531;
    public static int ID_7F0908E4 = 2131298532;
    public static int ID_7F0908E5 = 2131298533;
    public static int ID_7F0908E6 = 2131298534;
    public static int ID_7F0908E7 = 2131298535;
    public static int ID_7F0908EB = 2131298539;
    public static int ID_7F0908EC = 2131298540;
    public static int ID_7F0908ED = 2131298541;
    public static int ID_7F0908EE = 2131298542;
    public static int ID_7F0908EF = 2131298543;
    public static int ID_7F0908F0 = 2131298544;
    public static int ID_7F0908F2 = 2131298546;
    public static int ID_7F0908F4 = 2131298548;
    public static int ID_7F0908F5 = 2131298549;
    public static int ID_7F0908F7 = 2131298551;
    public static int ID_7F0908FB = 2131298555;
    public static int ID_7F0908FF = 2131298559;
    public static int ID_7F090908 = 2131298568;
    public static int ID_7F090909 = 2131298569;
    public static int ID_7F09090A = 2131298570;
    public static int ID_7F09090D = 2131298573;
    public static int ID_7F090917 = 2131298583;
    public static int ID_7F09092A = 2131298602;
    public static int ID_7F09092C = 2131298604;
    public static int ID_7F090935 = 2131298613;
    /**
     * Suffix 0x0941 is 2369, so this field is 2131298625. The run up to 0x0946 is contiguous. From
     * there to 0x0964 the only holes are 0x0947, 0x094A, 0x094D to 0x094F, 0x0951 to 0x0953,
     * 0x0955 to 0x095A and 0x0962.
     */
    public static int ID_7F090941 = 2131298625;
    public static int ID_7F090942 = 2131298626;
    public static int ID_7F090943 = 2131298627;
    public static int ID_7F090944 = 2131298628;
    public static int ID_7F090945 = 2131298629;
    public static int ID_7F090946 = 2131298630;
    public static int ID_7F090948 = 2131298632;
    public static int ID_7F090949 = 2131298633;
    public static int ID_7F09094B = 2131298635;
    public static int ID_7F09094C = 2131298636;
    public static int ID_7F090950 = 2131298640;
    public static int ID_7F090954 = 2131298644;
    public static int ID_7F09095B = 2131298651;
    public static int ID_7F09095C = 2131298652;
    public static int ID_7F09095D = 2131298653;
    public static int ID_7F09095E = 2131298654;
    public static int ID_7F09095F = 2131298655;
    public static int ID_7F090960 = 2131298656;
    public static int ID_7F090961 = 2131298657;
    public static int ID_7F090963 = 2131298659;
    public static int ID_7F090964 = 2131298660;
    public static int ID_7F090982 = 2131298690;
    public static int ID_7F09099F = 2131298719;
    public static int ID_7F0909A9 = 2131298729;
    public static int ID_7F0909D3 = 2131298771;
    /**
     * The name changes in two digits, 0x09FF to 0x0A07, yet the value rises by only eight, from
     * 2131298815 to 2131298823. The hex suffix and the decimal value always move together by the
     * same amount.
     */
    public static int ID_7F0909FF = 2131298815;
    public static int ID_7F090A07 = 2131298823;
    public static int ID_7F090A1E = 2131298846;
    public static int ID_7F090A30 = 2131298864;
    public static int ID_7F090A32 = 2131298866;
    public static int ID_7F090A91 = 2131298961;
    public static int ID_7F090ABA = 2131299002;
    public static int ID_7F090AFD = 2131299069;
    public static int ID_7F090AFF = 2131299071;
    public static int ID_7F090B10 = 2131299088;
    public static int ID_7F090B45 = 2131299141;
    public static int ID_7F090B54 = 2131299156;
    public static int ID_7F090B67 = 2131299175;
    public static int ID_7F090B6B = 2131299179;
    public static int ID_7F090B9A = 2131299226;
    /**
     * Suffix 0x0C2B is 3115, so the value is 2131299371. It is paired with 0x0C2C at 2131299372;
     * the next field, 0x0C34, is eight higher.
     */
    public static int ID_7F090C2B = 2131299371;
    public static int ID_7F090C2C = 2131299372;
    public static int ID_7F090C34 = 2131299380;
    public static int ID_7F090C35 = 2131299381;
    public static int ID_7F090C3F = 2131299391;
    public static int ID_7F090C5A = 2131299418;
    public static int ID_7F090C5C = 2131299420;
    public static int ID_7F090C5D = 2131299421;
    public static int ID_7F090C70 = 2131299440;
    public static int ID_7F090CB4 = 2131299508;
    public static int ID_7F090CBD = 2131299517;
    public static int ID_7F090CC0 = 2131299520;
    public static int ID_7F090CC4 = 2131299524;
    public static int ID_7F090CDC = 2131299548;
    public static int ID_7F090CDD = 2131299549;
    public static int ID_7F090CE2 = 2131299554;
    public static int ID_7F090CE5 = 2131299557;
    public static int ID_7F090CE6 = 2131299558;
    public static int ID_7F090D13 = 2131299603;
    public static int ID_7F090D17 = 2131299607;
    public static int ID_7F090D20 = 2131299616;
    public static int ID_7F090D21 = 2131299617;
    public static int ID_7F090D22 = 2131299618;
    public static int ID_7F090D35 = 2131299637;
    public static int ID_7F090D43 = 2131299651;
    public static int ID_7F090D8D = 2131299725;
    public static int ID_7F090D8E = 2131299726;
    public static int ID_7F090D9A = 2131299738;
    public static int ID_7F090D9E = 2131299742;
    /**
     * This is a run from 0x0DAC (3500, so 2131299756) to 0x0DB5 (2131299765), with only 0x0DB2
     * missing.
     */
    public static int ID_7F090DAC = 2131299756;
    public static int ID_7F090DAD = 2131299757;
    public static int ID_7F090DAE = 2131299758;
    public static int ID_7F090DAF = 2131299759;
    public static int ID_7F090DB0 = 2131299760;
    public static int ID_7F090DB1 = 2131299761;
    public static int ID_7F090DB3 = 2131299763;
    public static int ID_7F090DB4 = 2131299764;
    public static int ID_7F090DB5 = 2131299765;
    public static int ID_7F090DC1 = 2131299777;
    public static int ID_7F090DC2 = 2131299778;
    public static int ID_7F090DC4 = 2131299780;
    public static int ID_7F090DC5 = 2131299781;
    public static int ID_7F090DC9 = 2131299785;
    public static int ID_7F090DCA = 2131299786;
    public static int ID_7F090DDA = 2131299802;
    public static int ID_7F090DDB = 2131299803;
    public static int ID_7F090DEC = 2131299820;
    public static int ID_7F090DF2 = 2131299826;
    public static int ID_7F090DF5 = 2131299829;
    public static int ID_7F090E0E = 2131299854;
    public static int ID_7F090E38 = 2131299896;
    public static int ID_7F090E39 = 2131299897;
    public static int ID_7F090E8E = 2131299982;
    public static int ID_7F090E8F = 2131299983;
    public static int ID_7F090E90 = 2131299984;
    public static int ID_7F090E91 = 2131299985;
    public static int ID_7F090E92 = 2131299986;
    public static int ID_7F090EC6 = 2131300038;
    public static int ID_7F090ED9 = 2131300057;
    public static int ID_7F090EF0 = 2131300080;
    public static int ID_7F090EF2 = 2131300082;
    public static int ID_7F090EF3 = 2131300083;
    public static int ID_7F090EF6 = 2131300086;
    public static int ID_7F090EFA = 2131300090;
    public static int ID_7F090F19 = 2131300121;
    public static int ID_7F090F1E = 2131300126;
    public static int ID_7F090F20 = 2131300128;
    /**
     * From 0x0F3E (2131300158) to 0x0F61 (2131300193) most suffixes have a field. The holes are
     * 0x0F43, 0x0F44, 0x0F4B, 0x0F53, 0x0F56 and 0x0F5A.
     */
    public static int ID_7F090F3E = 2131300158;
    public static int ID_7F090F3F = 2131300159;
    public static int ID_7F090F40 = 2131300160;
    public static int ID_7F090F41 = 2131300161;
    public static int ID_7F090F42 = 2131300162;
    public static int ID_7F090F45 = 2131300165;
    public static int ID_7F090F46 = 2131300166;
    public static int ID_7F090F47 = 2131300167;
    public static int ID_7F090F48 = 2131300168;
    public static int ID_7F090F49 = 2131300169;
    public static int ID_7F090F4A = 2131300170;
    public static int ID_7F090F4C = 2131300172;
    public static int ID_7F090F4D = 2131300173;
    public static int ID_7F090F4E = 2131300174;
    public static int ID_7F090F4F = 2131300175;
    public static int ID_7F090F50 = 2131300176;
    public static int ID_7F090F51 = 2131300177;
    public static int ID_7F090F52 = 2131300178;
    public static int ID_7F090F54 = 2131300180;
    public static int ID_7F090F55 = 2131300181;
    public static int ID_7F090F57 = 2131300183;
    public static int ID_7F090F58 = 2131300184;
    public static int ID_7F090F59 = 2131300185;
    public static int ID_7F090F5B = 2131300187;
    public static int ID_7F090F5C = 2131300188;
    public static int ID_7F090F5D = 2131300189;
    public static int ID_7F090F5E = 2131300190;
    public static int ID_7F090F5F = 2131300191;
    public static int ID_7F090F60 = 2131300192;
    public static int ID_7F090F61 = 2131300193;
    public static int ID_7F090F6A = 2131300202;
    public static int ID_7F090F6B = 2131300203;
    public static int ID_7F090F77 = 2131300215;
    public static int ID_7F090F86 = 2131300230;
    public static int ID_7F090F92 = 2131300242;
    public static int ID_7F090F94 = 2131300244;
    public static int ID_7F090F95 = 2131300245;
    public static int ID_7F090FC3 = 2131300291;
    public static int ID_7F090FD1 = 2131300305;
    public static int ID_7F090FF9 = 2131300345;
    public static int ID_7F090FFA = 2131300346;
    public static int ID_7F090FFB = 2131300347;
    /**
     * Crossing into a fourth significant hex digit still adds just one. 0x0FFF is 4095, giving
     * 2131300351, and the next field, 0x1000, is 4096, giving 2131300352. The names stay eight hex
     * digits long because the suffix keeps its leading zero.
     */
    public static int ID_7F090FFF = 2131300351;
    public static int ID_7F091000 = 2131300352;
    public static int ID_7F091001 = 2131300353;
    public static int ID_7F091002 = 2131300354;
    public static int ID_7F091003 = 2131300355;
    public static int ID_7F091004 = 2131300356;
    public static int ID_7F091005 = 2131300357;
    public static int ID_7F091006 = 2131300358;
    public static int ID_7F091007 = 2131300359;
    public static int ID_7F09100B = 2131300363;
    public static int ID_7F09100C = 2131300364;
    public static int ID_7F09100D = 2131300365;
    public static int ID_7F09100E = 2131300366;
    public static int ID_7F09100F = 2131300367;
    public static int ID_7F091010 = 2131300368;
    public static int ID_7F091011 = 2131300369;
    public static int ID_7F091014 = 2131300372;
    public static int ID_7F091015 = 2131300373;
    public static int ID_7F091016 = 2131300374;
    public static int ID_7F091017 = 2131300375;
    public static int ID_7F091018 = 2131300376;
    public static int ID_7F091019 = 2131300377;
    public static int ID_7F09101A = 2131300378;
    public static int ID_7F09101B = 2131300379;
    public static int ID_7F09104C = 2131300428;
    public static int ID_7F09104D = 2131300429;
    public static int ID_7F09105A = 2131300442;
    public static int ID_7F09105B = 2131300443;
    public static int ID_7F09105C = 2131300444;
    public static int ID_7F09105D = 2131300445;
    public static int ID_7F09105E = 2131300446;
    public static int ID_7F09105F = 2131300447;
    public static int ID_7F091061 = 2131300449;
    public static int ID_7F091069 = 2131300457;
    public static int ID_7F09106F = 2131300463;
    public static int ID_7F091071 = 2131300465;
    public static int ID_7F091072 = 2131300466;
    public static int ID_7F091076 = 2131300470;
    public static int ID_7F091077 = 2131300471;
    public static int ID_7F09107A = 2131300474;
    public static int ID_7F09107F = 2131300479;
    public static int ID_7F091082 = 2131300482;
    /**
     * Suffix 0x10A3 is 4259, so the value is 2131300515. This is 33 above the preceding 0x1082
     * (2131300482).
     */
    public static int ID_7F0910A3 = 2131300515;
    public static int ID_7F0910AD = 2131300525;
    public static int ID_7F0910B8 = 2131300536;
    public static int ID_7F0910B9 = 2131300537;
    public static int ID_7F0910BA = 2131300538;
    public static int ID_7F0910BC = 2131300540;
    public static int ID_7F0910C1 = 2131300545;
    public static int ID_7F0910C6 = 2131300550;
    public static int ID_7F0910C8 = 2131300552;
    public static int ID_7F0910C9 = 2131300553;
    public static int ID_7F0910CD = 2131300557;
    public static int ID_7F0910E0 = 2131300576;
    public static int ID_7F0910FB = 2131300603;
    public static int ID_7F091109 = 2131300617;
    public static int ID_7F091119 = 2131300633;
    public static int ID_7F091122 = 2131300642;
    public static int ID_7F091129 = 2131300649;
    public static int ID_7F09112D = 2131300653;
    public static int ID_7F091137 = 2131300663;
    /**
     * This group runs from 0x1150 (2131300688) to 0x1168 (2131300712). Inside it, 0x1153, 0x1154,
     * 0x1156 to 0x115A, 0x115D to 0x1160 and 0x1164 have no field.
     */
    public static int ID_7F091150 = 2131300688;
    public static int ID_7F091151 = 2131300689;
    public static int ID_7F091152 = 2131300690;
    public static int ID_7F091155 = 2131300693;
    public static int ID_7F09115B = 2131300699;
    public static int ID_7F09115C = 2131300700;
    public static int ID_7F091161 = 2131300705;
    public static int ID_7F091162 = 2131300706;
    public static int ID_7F091163 = 2131300707;
    public static int ID_7F091165 = 2131300709;
    public static int ID_7F091166 = 2131300710;
    public static int ID_7F091167 = 2131300711;
    public static int ID_7F091168 = 2131300712;
    public static int ID_7F091184 = 2131300740;
    public static int ID_7F09119B = 2131300763;
    public static int ID_7F0911E1 = 2131300833;
    public static int ID_7F0911E8 = 2131300840;
    public static int ID_7F0911E9 = 2131300841;
    public static int ID_7F0911EC = 2131300844;
    public static int ID_7F0911ED = 2131300845;
    public static int ID_7F0911F9 = 2131300857;
    public static int ID_7F0911FA = 2131300858;
    public static int ID_7F0911FB = 2131300859;
    public static int ID_7F0911FC = 2131300860;
    public static int ID_7F0911FD = 2131300861;
    public static int ID_7F091205 = 2131300869;
    public static int ID_7F09120F = 2131300879;
    public static int ID_7F091210 = 2131300880;
    public static int ID_7F091212 = 2131300882;
    public static int ID_7F091213 = 2131300883;
    public static int ID_7F091215 = 2131300885;
    public static int ID_7F09121B = 2131300891;
    /**
     * Suffix 0x1264 is 4708, so the value is 2131300964. The next field, 0x1265, is 2131300965.
     */
    public static int ID_7F091264 = 2131300964;
    public static int ID_7F091265 = 2131300965;
    public static int ID_7F09127C = 2131300988;
    public static int ID_7F09127D = 2131300989;
    public static int ID_7F09128D = 2131301005;
    public static int ID_7F0912AD = 2131301037;
    public static int ID_7F0912AF = 2131301039;
    public static int ID_7F0912B0 = 2131301040;
    public static int ID_7F0912B1 = 2131301041;
    public static int ID_7F0912B2 = 2131301042;
    public static int ID_7F0912B3 = 2131301043;
    public static int ID_7F0912B5 = 2131301045;
    public static int ID_7F0912B6 = 2131301046;
    public static int ID_7F0912B7 = 2131301047;
    public static int ID_7F0912BB = 2131301051;
    public static int ID_7F0912BC = 2131301052;
    public static int ID_7F0912CC = 2131301068;
    public static int ID_7F0912D6 = 2131301078;
    public static int ID_7F0912DD = 2131301085;
    public static int ID_7F0912EF = 2131301103;
    public static int ID_7F0912FD = 2131301117;
    public static int ID_7F091307 = 2131301127;
    /**
     * The table ends with twelve consecutive values, 0x1326 to 0x1331, which are 2131301158 to
     * 2131301169. The last one is the largest value here, 2131296256 + 4913. Because every name
     * begins 7F09, every value stays below 2147483647 (0x7FFFFFFF), with 16182478 to spare, so all
     * of them remain positive ints.
     */
    public static int ID_7F091326 = 2131301158;
    public static int ID_7F091327 = 2131301159;
    public static int ID_7F091328 = 2131301160;
    public static int ID_7F091329 = 2131301161;
    public static int ID_7F09132A = 2131301162;
    public static int ID_7F09132B = 2131301163;
    public static int ID_7F09132C = 2131301164;
    public static int ID_7F09132D = 2131301165;
    public static int ID_7F09132E = 2131301166;
    public static int ID_7F09132F = 2131301167;
    public static int ID_7F091330 = 2131301168;
    public static int ID_7F091331 = 2131301169;
}
