/*
 * Supplies 896 named int values as public static fields of an abstract class with no methods, so
 * it cannot be created with new and other code reads each value through the class name. The fields
 * are not final, so they are not compile-time constants. Every use reads the field at run time, a
 * reassignment anywhere changes the value for all later readers in the same class loader, and none
 * of them can serve as a switch case label. Each name is the stem resId, one letter, and an
 * optional suffix 0 to 9 or a to f; lowercase a to l also take g.
 */
package com.tencent.gamehelper.biz.chat;

// Resource id constants.
public abstract class ChatResourceIds
{
	/**
	 * First uppercase group, listed first in the file though not lowest in value: its seventeen
	 * fields climb from 2131296509 at resIdA to 2131300871 at resIdAf. resIdA is exactly one above
	 * resIdz (2131296508), so in value order the uppercase single letters carry straight on from
	 * the lowercase ones declared later in the file.
	 */
	public static int resIdA = 2131296509;
	/**
	 * The step from resIdA to resIdA0 is 266, while the step from resIdA0 to resIdA1 is 197. Gaps
	 * between neighbours vary throughout, so no field can be worked out from another by adding a
	 * fixed step.
	 */
	public static int resIdA0 = 2131296775;
	public static int resIdA1 = 2131296972;
	public static int resIdA2 = 2131297291;
	public static int resIdA3 = 2131297625;
	public static int resIdA4 = 2131297893;
	public static int resIdA5 = 2131298086;
	public static int resIdA6 = 2131298556;
	public static int resIdA7 = 2131298863;
	public static int resIdA8 = 2131299171;
	public static int resIdA9 = 2131299344;
	/**
	 * After the digit suffixes come the letter suffixes a to f. resIdAa (2131299534) is larger
	 * than resIdA9 (2131299344), so within this group the order of declaration is also the order
	 * of value.
	 */
	public static int resIdAa = 2131299534;
	public static int resIdAb = 2131299858;
	public static int resIdAc = 2131300150;
	public static int resIdAd = 2131300588;
	public static int resIdAe = 2131300774;
	public static int resIdAf = 2131300871;
	/**
	 * B group, 2131296519 to 2131300872. Letters do not sit a fixed distance apart: resIdB is 10
	 * above resIdA but resIdBf is only 1 above resIdAf, so an offset seen on one suffix does not
	 * carry over to another.
	 */
	public static int resIdB = 2131296519;
	public static int resIdB0 = 2131296785;
	public static int resIdB1 = 2131296973;
	public static int resIdB2 = 2131297293;
	public static int resIdB3 = 2131297634;
	public static int resIdB4 = 2131297894;
	public static int resIdB5 = 2131298099;
	public static int resIdB6 = 2131298558;
	public static int resIdB7 = 2131298888;
	public static int resIdB8 = 2131299172;
	public static int resIdB9 = 2131299345;
	public static int resIdBa = 2131299545;
	public static int resIdBb = 2131299859;
	public static int resIdBc = 2131300151;
	public static int resIdBd = 2131300594;
	public static int resIdBe = 2131300775;
	public static int resIdBf = 2131300872;
	/**
	 * C group, 2131296526 to 2131300877; resIdC is 7 above resIdB and resIdCf is 5 above resIdBf,
	 * another case of uneven spacing between letters.
	 */
	public static int resIdC = 2131296526;
	public static int resIdC0 = 2131296793;
	public static int resIdC1 = 2131296974;
	public static int resIdC2 = 2131297295;
	public static int resIdC3 = 2131297636;
	public static int resIdC4 = 2131297895;
	public static int resIdC5 = 2131298106;
	public static int resIdC6 = 2131298564;
	public static int resIdC7 = 2131298904;
	public static int resIdC8 = 2131299176;
	public static int resIdC9 = 2131299346;
	public static int resIdCa = 2131299561;
	public static int resIdCb = 2131299863;
	public static int resIdCc = 2131300152;
	public static int resIdCd = 2131300599;
	public static int resIdCe = 2131300776;
	public static int resIdCf = 2131300877;
	/**
	 * D group, 2131296532 to 2131300885. resIdD3 = 2131297725 lies 89 above resIdC3 = 2131297636,
	 * while resIdD is only 6 above resIdC.
	 */
	public static int resIdD = 2131296532;
	public static int resIdD0 = 2131296807;
	public static int resIdD1 = 2131296975;
	public static int resIdD2 = 2131297296;
	public static int resIdD3 = 2131297725;
	public static int resIdD4 = 2131297896;
	public static int resIdD5 = 2131298107;
	public static int resIdD6 = 2131298580;
	public static int resIdD7 = 2131298905;
	public static int resIdD8 = 2131299178;
	public static int resIdD9 = 2131299348;
	public static int resIdDa = 2131299572;
	public static int resIdDb = 2131299864;
	public static int resIdDc = 2131300153;
	public static int resIdDd = 2131300600;
	public static int resIdDe = 2131300777;
	public static int resIdDf = 2131300885;
	/**
	 * E group, 2131296550 to 2131300888. resIdE, resIdF, resIdG and resIdH hold the four
	 * consecutive values 2131296550 to 2131296553, so adjacent letters can differ by as little as
	 * one.
	 */
	public static int resIdE = 2131296550;
	public static int resIdE0 = 2131296819;
	public static int resIdE1 = 2131296976;
	public static int resIdE2 = 2131297297;
	public static int resIdE3 = 2131297726;
	public static int resIdE4 = 2131297897;
	public static int resIdE5 = 2131298131;
	public static int resIdE6 = 2131298583;
	public static int resIdE7 = 2131298906;
	public static int resIdE8 = 2131299180;
	public static int resIdE9 = 2131299349;
	public static int resIdEa = 2131299591;
	public static int resIdEb = 2131299866;
	public static int resIdEc = 2131300154;
	public static int resIdEd = 2131300602;
	public static int resIdEe = 2131300778;
	public static int resIdEf = 2131300888;
	/**
	 * F group, 2131296551 to 2131300889. resIdFf is again only one above resIdEf (2131300888), the
	 * same single step as between resIdE and resIdF.
	 */
	public static int resIdF = 2131296551;
	public static int resIdF0 = 2131296822;
	public static int resIdF1 = 2131296977;
	public static int resIdF2 = 2131297299;
	public static int resIdF3 = 2131297729;
	public static int resIdF4 = 2131297906;
	public static int resIdF5 = 2131298152;
	public static int resIdF6 = 2131298612;
	public static int resIdF7 = 2131298907;
	public static int resIdF8 = 2131299181;
	public static int resIdF9 = 2131299350;
	public static int resIdFa = 2131299603;
	public static int resIdFb = 2131299878;
	public static int resIdFc = 2131300155;
	public static int resIdFd = 2131300612;
	public static int resIdFe = 2131300779;
	public static int resIdFf = 2131300889;
	/**
	 * G group, 2131296552 to 2131300891. resIdGc = 2131300215 stands 60 above resIdFc = 2131300155
	 * even though resIdG and resIdF differ by 1, so the spacing in each suffix row is independent
	 * of the others.
	 */
	public static int resIdG = 2131296552;
	public static int resIdG0 = 2131296837;
	public static int resIdG1 = 2131296978;
	public static int resIdG2 = 2131297304;
	public static int resIdG3 = 2131297735;
	public static int resIdG4 = 2131297910;
	public static int resIdG5 = 2131298153;
	public static int resIdG6 = 2131298615;
	public static int resIdG7 = 2131298909;
	public static int resIdG8 = 2131299182;
	public static int resIdG9 = 2131299351;
	public static int resIdGa = 2131299604;
	public static int resIdGb = 2131299882;
	public static int resIdGc = 2131300215;
	public static int resIdGd = 2131300622;
	public static int resIdGe = 2131300780;
	public static int resIdGf = 2131300891;
	/**
	 * H group, 2131296553 to 2131300900, with resIdH the last of the four consecutive
	 * single-letter values that start at resIdE.
	 */
	public static int resIdH = 2131296553;
	public static int resIdH0 = 2131296839;
	public static int resIdH1 = 2131296979;
	public static int resIdH2 = 2131297313;
	public static int resIdH3 = 2131297746;
	public static int resIdH4 = 2131297920;
	public static int resIdH5 = 2131298154;
	public static int resIdH6 = 2131298616;
	public static int resIdH7 = 2131298914;
	public static int resIdH8 = 2131299183;
	public static int resIdH9 = 2131299352;
	public static int resIdHa = 2131299606;
	public static int resIdHb = 2131299883;
	public static int resIdHc = 2131300223;
	public static int resIdHd = 2131300623;
	public static int resIdHe = 2131300781;
	public static int resIdHf = 2131300900;
	public static int resIdI = 2131296568;
	public static int resIdI0 = 2131296844;
	public static int resIdI1 = 2131296981;
	public static int resIdI2 = 2131297315;
	public static int resIdI3 = 2131297747;
	public static int resIdI4 = 2131297925;
	public static int resIdI5 = 2131298155;
	public static int resIdI6 = 2131298617;
	public static int resIdI7 = 2131298915;
	public static int resIdI8 = 2131299193;
	public static int resIdI9 = 2131299353;
	public static int resIdIa = 2131299620;
	public static int resIdIb = 2131299884;
	public static int resIdIc = 2131300224;
	public static int resIdId = 2131300627;
	public static int resIdIe = 2131300782;
	/**
	 * resIdIf sits in the uppercase f row, between resIdHf (2131300900) and resIdJf (2131300907),
	 * and holds 2131300902. That differs from the 2131300808 held by resIdIf2, so using one name
	 * for the other still compiles and yields a different value.
	 */
	public static int resIdIf = 2131300902;
	/**
	 * J group, 2131296572 to 2131300907; resIdJ is 4 above resIdI.
	 */
	public static int resIdJ = 2131296572;
	public static int resIdJ0 = 2131296845;
	public static int resIdJ1 = 2131296983;
	public static int resIdJ2 = 2131297323;
	public static int resIdJ3 = 2131297748;
	public static int resIdJ4 = 2131297927;
	public static int resIdJ5 = 2131298156;
	public static int resIdJ6 = 2131298620;
	public static int resIdJ7 = 2131298922;
	public static int resIdJ8 = 2131299195;
	public static int resIdJ9 = 2131299354;
	public static int resIdJa = 2131299621;
	public static int resIdJb = 2131299885;
	public static int resIdJc = 2131300225;
	public static int resIdJd = 2131300631;
	public static int resIdJe = 2131300783;
	public static int resIdJf = 2131300907;
	/**
	 * K group, 2131296577 to 2131300991. resIdKf sits 84 above resIdJf, a far larger step than the
	 * 5 between resIdJ and resIdK.
	 */
	public static int resIdK = 2131296577;
	public static int resIdK0 = 2131296846;
	public static int resIdK1 = 2131296984;
	public static int resIdK2 = 2131297324;
	public static int resIdK3 = 2131297749;
	public static int resIdK4 = 2131297942;
	public static int resIdK5 = 2131298157;
	public static int resIdK6 = 2131298623;
	public static int resIdK7 = 2131298924;
	public static int resIdK8 = 2131299196;
	public static int resIdK9 = 2131299355;
	public static int resIdKa = 2131299624;
	public static int resIdKb = 2131299886;
	public static int resIdKc = 2131300232;
	public static int resIdKd = 2131300635;
	public static int resIdKe = 2131300784;
	public static int resIdKf = 2131300991;
	/**
	 * L group, 2131296578 to 2131300993; resIdL is one above resIdK and resIdLf is two above
	 * resIdKf.
	 */
	public static int resIdL = 2131296578;
	public static int resIdL0 = 2131296848;
	public static int resIdL1 = 2131296986;
	public static int resIdL2 = 2131297328;
	public static int resIdL3 = 2131297750;
	public static int resIdL4 = 2131297943;
	public static int resIdL5 = 2131298172;
	public static int resIdL6 = 2131298624;
	public static int resIdL7 = 2131298932;
	public static int resIdL8 = 2131299197;
	public static int resIdL9 = 2131299356;
	public static int resIdLa = 2131299629;
	public static int resIdLb = 2131299887;
	public static int resIdLc = 2131300237;
	public static int resIdLd = 2131300642;
	public static int resIdLe = 2131300785;
	public static int resIdLf = 2131300993;
	/**
	 * M group, 2131296580 to 2131300995. resIdM7 = 2131298990 is 58 above resIdL7 = 2131298932.
	 */
	public static int resIdM = 2131296580;
	public static int resIdM0 = 2131296849;
	public static int resIdM1 = 2131296987;
	public static int resIdM2 = 2131297332;
	public static int resIdM3 = 2131297751;
	public static int resIdM4 = 2131297944;
	public static int resIdM5 = 2131298173;
	public static int resIdM6 = 2131298637;
	public static int resIdM7 = 2131298990;
	public static int resIdM8 = 2131299198;
	public static int resIdM9 = 2131299357;
	public static int resIdMa = 2131299630;
	public static int resIdMb = 2131299888;
	public static int resIdMc = 2131300243;
	public static int resIdMd = 2131300649;
	public static int resIdMe = 2131300786;
	public static int resIdMf = 2131300995;
	/**
	 * N group, 2131296581 to 2131300997. resIdN0, resIdN1, resIdN3 and resIdN4 are each one above
	 * the matching M field, but resIdN2 is two above resIdM2, so even neighbouring letters do not
	 * keep a constant gap.
	 */
	public static int resIdN = 2131296581;
	public static int resIdN0 = 2131296850;
	public static int resIdN1 = 2131296988;
	public static int resIdN2 = 2131297334;
	public static int resIdN3 = 2131297752;
	public static int resIdN4 = 2131297945;
	public static int resIdN5 = 2131298191;
	public static int resIdN6 = 2131298661;
	public static int resIdN7 = 2131299008;
	public static int resIdN8 = 2131299199;
	public static int resIdN9 = 2131299358;
	public static int resIdNa = 2131299631;
	public static int resIdNb = 2131299891;
	public static int resIdNc = 2131300254;
	public static int resIdNd = 2131300650;
	public static int resIdNe = 2131300787;
	public static int resIdNf = 2131300997;
	/**
	 * O group, 2131296584 to 2131301000; resIdOf is 3 above resIdNf.
	 */
	public static int resIdO = 2131296584;
	public static int resIdO0 = 2131296851;
	public static int resIdO1 = 2131296989;
	public static int resIdO2 = 2131297335;
	public static int resIdO3 = 2131297753;
	public static int resIdO4 = 2131297946;
	public static int resIdO5 = 2131298233;
	public static int resIdO6 = 2131298674;
	public static int resIdO7 = 2131299009;
	public static int resIdO8 = 2131299200;
	public static int resIdO9 = 2131299359;
	public static int resIdOa = 2131299632;
	public static int resIdOb = 2131299895;
	public static int resIdOc = 2131300267;
	public static int resIdOd = 2131300654;
	public static int resIdOe = 2131300788;
	public static int resIdOf = 2131301000;
	/**
	 * P group, 2131296586 to 2131301039. resIdP2 = 2131297390 is 55 above resIdO2 = 2131297335.
	 */
	public static int resIdP = 2131296586;
	public static int resIdP0 = 2131296854;
	public static int resIdP1 = 2131296990;
	public static int resIdP2 = 2131297390;
	public static int resIdP3 = 2131297754;
	public static int resIdP4 = 2131297947;
	public static int resIdP5 = 2131298238;
	public static int resIdP6 = 2131298679;
	public static int resIdP7 = 2131299011;
	public static int resIdP8 = 2131299201;
	public static int resIdP9 = 2131299360;
	public static int resIdPa = 2131299634;
	public static int resIdPb = 2131299896;
	public static int resIdPc = 2131300268;
	public static int resIdPd = 2131300664;
	public static int resIdPe = 2131300789;
	public static int resIdPf = 2131301039;
	/**
	 * Q group, 2131296589 to 2131301057; resIdQf is 18 above resIdPf.
	 */
	public static int resIdQ = 2131296589;
	public static int resIdQ0 = 2131296855;
	public static int resIdQ1 = 2131296991;
	public static int resIdQ2 = 2131297420;
	public static int resIdQ3 = 2131297755;
	public static int resIdQ4 = 2131297948;
	public static int resIdQ5 = 2131298257;
	public static int resIdQ6 = 2131298684;
	public static int resIdQ7 = 2131299012;
	public static int resIdQ8 = 2131299202;
	public static int resIdQ9 = 2131299361;
	public static int resIdQa = 2131299635;
	public static int resIdQb = 2131299898;
	public static int resIdQc = 2131300269;
	public static int resIdQd = 2131300665;
	public static int resIdQe = 2131300790;
	public static int resIdQf = 2131301057;
	/**
	 * R group, 2131296600 to 2131301062; resIdR is 11 above resIdQ.
	 */
	public static int resIdR = 2131296600;
	public static int resIdR0 = 2131296859;
	public static int resIdR1 = 2131296992;
	public static int resIdR2 = 2131297423;
	public static int resIdR3 = 2131297756;
	public static int resIdR4 = 2131297949;
	public static int resIdR5 = 2131298266;
	public static int resIdR6 = 2131298685;
	public static int resIdR7 = 2131299016;
	public static int resIdR8 = 2131299203;
	public static int resIdR9 = 2131299362;
	public static int resIdRa = 2131299638;
	public static int resIdRb = 2131299899;
	public static int resIdRc = 2131300274;
	public static int resIdRd = 2131300667;
	public static int resIdRe = 2131300791;
	public static int resIdRf = 2131301062;
	/**
	 * S group, 2131296627 to 2131301064. resIdS0 = 2131296923 is 64 above resIdR0 = 2131296859.
	 */
	public static int resIdS = 2131296627;
	public static int resIdS0 = 2131296923;
	public static int resIdS1 = 2131296993;
	public static int resIdS2 = 2131297424;
	public static int resIdS3 = 2131297757;
	public static int resIdS4 = 2131297950;
	public static int resIdS5 = 2131298269;
	public static int resIdS6 = 2131298686;
	public static int resIdS7 = 2131299019;
	public static int resIdS8 = 2131299213;
	public static int resIdS9 = 2131299363;
	public static int resIdSa = 2131299642;
	public static int resIdSb = 2131299906;
	public static int resIdSc = 2131300275;
	public static int resIdSd = 2131300670;
	public static int resIdSe = 2131300792;
	public static int resIdSf = 2131301064;
	/**
	 * T group, 2131296630 to 2131301077; resIdTf is 13 above resIdSf.
	 */
	public static int resIdT = 2131296630;
	public static int resIdT0 = 2131296934;
	public static int resIdT1 = 2131296994;
	public static int resIdT2 = 2131297426;
	public static int resIdT3 = 2131297758;
	public static int resIdT4 = 2131297951;
	public static int resIdT5 = 2131298270;
	public static int resIdT6 = 2131298689;
	public static int resIdT7 = 2131299020;
	public static int resIdT8 = 2131299215;
	public static int resIdT9 = 2131299364;
	public static int resIdTa = 2131299646;
	public static int resIdTb = 2131299907;
	public static int resIdTc = 2131300276;
	public static int resIdTd = 2131300677;
	public static int resIdTe = 2131300793;
	public static int resIdTf = 2131301077;
	/**
	 * U group, 2131296636 to 2131301079; resIdU is 6 above resIdT.
	 */
	public static int resIdU = 2131296636;
	public static int resIdU0 = 2131296935;
	public static int resIdU1 = 2131296995;
	public static int resIdU2 = 2131297451;
	public static int resIdU3 = 2131297759;
	public static int resIdU4 = 2131297952;
	public static int resIdU5 = 2131298283;
	public static int resIdU6 = 2131298691;
	public static int resIdU7 = 2131299021;
	public static int resIdU8 = 2131299216;
	public static int resIdU9 = 2131299365;
	public static int resIdUa = 2131299648;
	public static int resIdUb = 2131299910;
	public static int resIdUc = 2131300277;
	public static int resIdUd = 2131300686;
	public static int resIdUe = 2131300794;
	public static int resIdUf = 2131301079;
	/**
	 * V group, 2131296672 to 2131301080; resIdV sits 36 above resIdU, while resIdVf is only one
	 * above resIdUf.
	 */
	public static int resIdV = 2131296672;
	public static int resIdV0 = 2131296936;
	public static int resIdV1 = 2131296996;
	public static int resIdV2 = 2131297493;
	public static int resIdV3 = 2131297760;
	public static int resIdV4 = 2131297953;
	public static int resIdV5 = 2131298284;
	public static int resIdV6 = 2131298695;
	public static int resIdV7 = 2131299022;
	public static int resIdV8 = 2131299217;
	public static int resIdV9 = 2131299377;
	public static int resIdVa = 2131299654;
	public static int resIdVb = 2131299913;
	public static int resIdVc = 2131300278;
	public static int resIdVd = 2131300694;
	public static int resIdVe = 2131300795;
	public static int resIdVf = 2131301080;
	/**
	 * W group, 2131296678 to 2131301081; resIdWf is one above resIdVf.
	 */
	public static int resIdW = 2131296678;
	public static int resIdW0 = 2131296937;
	public static int resIdW1 = 2131296997;
	public static int resIdW2 = 2131297504;
	public static int resIdW3 = 2131297761;
	public static int resIdW4 = 2131297965;
	public static int resIdW5 = 2131298298;
	public static int resIdW6 = 2131298704;
	public static int resIdW7 = 2131299048;
	public static int resIdW8 = 2131299218;
	public static int resIdW9 = 2131299378;
	public static int resIdWa = 2131299655;
	public static int resIdWb = 2131299917;
	public static int resIdWc = 2131300281;
	public static int resIdWd = 2131300702;
	public static int resIdWe = 2131300796;
	public static int resIdWf = 2131301081;
	/**
	 * X group, 2131296681 to 2131301104; resIdXf is 23 above resIdWf.
	 */
	public static int resIdX = 2131296681;
	public static int resIdX0 = 2131296938;
	public static int resIdX1 = 2131296998;
	public static int resIdX2 = 2131297506;
	public static int resIdX3 = 2131297762;
	public static int resIdX4 = 2131297966;
	public static int resIdX5 = 2131298301;
	public static int resIdX6 = 2131298709;
	public static int resIdX7 = 2131299051;
	public static int resIdX8 = 2131299221;
	public static int resIdX9 = 2131299379;
	public static int resIdXa = 2131299658;
	public static int resIdXb = 2131299923;
	public static int resIdXc = 2131300282;
	public static int resIdXd = 2131300715;
	public static int resIdXe = 2131300797;
	public static int resIdXf = 2131301104;
	/**
	 * Y group, 2131296682 to 2131301105, one above X at both ends.
	 */
	public static int resIdY = 2131296682;
	public static int resIdY0 = 2131296941;
	public static int resIdY1 = 2131297006;
	public static int resIdY2 = 2131297508;
	public static int resIdY3 = 2131297763;
	public static int resIdY4 = 2131297967;
	public static int resIdY5 = 2131298318;
	public static int resIdY6 = 2131298710;
	public static int resIdY7 = 2131299053;
	public static int resIdY8 = 2131299222;
	public static int resIdY9 = 2131299381;
	public static int resIdYa = 2131299662;
	public static int resIdYb = 2131299927;
	public static int resIdYc = 2131300306;
	public static int resIdYd = 2131300716;
	public static int resIdYe = 2131300798;
	public static int resIdYf = 2131301105;
	/**
	 * Z group, the last uppercase one, 2131296683 to 2131301108. The next row's first lowercase
	 * field starts just above each Z field: resIdZ = 2131296683 precedes resIda0 = 2131296692,
	 * resIdZ0 = 2131296942 precedes resIda1 = 2131296943, and resIdZf = 2131301108 precedes
	 * resIdag = 2131301109.
	 */
	public static int resIdZ = 2131296683;
	public static int resIdZ0 = 2131296942;
	public static int resIdZ1 = 2131297009;
	public static int resIdZ2 = 2131297510;
	public static int resIdZ3 = 2131297764;
	public static int resIdZ4 = 2131297969;
	public static int resIdZ5 = 2131298325;
	public static int resIdZ6 = 2131298712;
	public static int resIdZ7 = 2131299054;
	public static int resIdZ8 = 2131299223;
	public static int resIdZ9 = 2131299383;
	public static int resIdZa = 2131299684;
	public static int resIdZb = 2131299928;
	public static int resIdZc = 2131300339;
	public static int resIdZd = 2131300717;
	public static int resIdZe = 2131300799;
	public static int resIdZf = 2131301108;
	/**
	 * Lowercase a group, with eighteen fields because lowercase a to l also carry a g suffix.
	 * resIda = 2131296294 is the smallest value in the file.
	 */
	public static int resIda = 2131296294;
	/**
	 * resIda0 = 2131296692 is 9 above resIdZ (2131296683). Each suffix row starts with the
	 * lowercase letters and only then continues into uppercase, so in value order a0 comes after
	 * every single-letter field, uppercase included.
	 */
	public static int resIda0 = 2131296692;
	public static int resIda1 = 2131296943;
	public static int resIda2 = 2131297012;
	public static int resIda3 = 2131297511;
	public static int resIda4 = 2131297770;
	public static int resIda5 = 2131297985;
	public static int resIda6 = 2131298335;
	public static int resIda7 = 2131298724;
	public static int resIda8 = 2131299055;
	public static int resIda9 = 2131299224;
	/**
	 * resIdaa = 2131299384 is one above resIdZ9 = 2131299383, so the letter suffixes continue the
	 * sequence where the digit suffixes end.
	 */
	public static int resIdaa = 2131299384;
	public static int resIdab = 2131299689;
	public static int resIdac = 2131299929;
	public static int resIdad = 2131300344;
	public static int resIdae = 2131300718;
	public static int resIdaf = 2131300800;
	/**
	 * resIdag is one above resIdZf, so the g row, which only lowercase a to l have, comes after
	 * every f field.
	 */
	public static int resIdag = 2131301109;
	/**
	 * b group, 2131296295 to 2131301110, one above the a group at both its first and its last
	 * field.
	 */
	public static int resIdb = 2131296295;
	public static int resIdb0 = 2131296693;
	public static int resIdb1 = 2131296944;
	public static int resIdb2 = 2131297074;
	public static int resIdb3 = 2131297512;
	public static int resIdb4 = 2131297778;
	public static int resIdb5 = 2131297986;
	public static int resIdb6 = 2131298338;
	public static int resIdb7 = 2131298726;
	public static int resIdb8 = 2131299056;
	public static int resIdb9 = 2131299228;
	public static int resIdba = 2131299393;
	public static int resIdbb = 2131299690;
	public static int resIdbc = 2131299938;
	public static int resIdbd = 2131300380;
	public static int resIdbe = 2131300721;
	public static int resIdbf = 2131300801;
	public static int resIdbg = 2131301110;
	/**
	 * c group, 2131296296 to 2131301176. resIdcg is 66 above resIdbg (2131301110), the only step
	 * larger than one in the g row.
	 */
	public static int resIdc = 2131296296;
	public static int resIdc0 = 2131296694;
	public static int resIdc1 = 2131296945;
	public static int resIdc2 = 2131297105;
	public static int resIdc3 = 2131297515;
	public static int resIdc4 = 2131297781;
	public static int resIdc5 = 2131297987;
	public static int resIdc6 = 2131298340;
	public static int resIdc7 = 2131298730;
	public static int resIdc8 = 2131299057;
	public static int resIdc9 = 2131299230;
	public static int resIdca = 2131299394;
	public static int resIdcb = 2131299696;
	public static int resIdcc = 2131299942;
	public static int resIdcd = 2131300381;
	public static int resIdce = 2131300728;
	public static int resIdcf = 2131300802;
	public static int resIdcg = 2131301176;
	/**
	 * d group, 2131296298 to 2131301177. resIdd is two above resIdc, not one, so even the first
	 * lowercase letters are not packed without gaps.
	 */
	public static int resIdd = 2131296298;
	public static int resIdd0 = 2131296695;
	public static int resIdd1 = 2131296946;
	public static int resIdd2 = 2131297106;
	public static int resIdd3 = 2131297516;
	public static int resIdd4 = 2131297790;
	public static int resIdd5 = 2131297989;
	public static int resIdd6 = 2131298343;
	public static int resIdd7 = 2131298743;
	public static int resIdd8 = 2131299058;
	public static int resIdd9 = 2131299242;
	public static int resIdda = 2131299399;
	public static int resIddb = 2131299697;
	public static int resIddc = 2131299943;
	public static int resIddd = 2131300387;
	public static int resIdde = 2131300729;
	public static int resIddf = 2131300803;
	public static int resIddg = 2131301177;
	/**
	 * e group, 2131296366 to 2131301178; resIde lies 68 above resIdd.
	 */
	public static int resIde = 2131296366;
	public static int resIde0 = 2131296697;
	public static int resIde1 = 2131296947;
	public static int resIde2 = 2131297107;
	public static int resIde3 = 2131297517;
	public static int resIde4 = 2131297806;
	public static int resIde5 = 2131297992;
	public static int resIde6 = 2131298345;
	public static int resIde7 = 2131298747;
	public static int resIde8 = 2131299060;
	public static int resIde9 = 2131299266;
	public static int resIdea = 2131299420;
	public static int resIdeb = 2131299702;
	public static int resIdec = 2131299944;
	public static int resIded = 2131300388;
	public static int resIdee = 2131300730;
	public static int resIdef = 2131300804;
	public static int resIdeg = 2131301178;
	/**
	 * f group, 2131296393 to 2131301179; resIdf is 27 above resIde.
	 */
	public static int resIdf = 2131296393;
	public static int resIdf0 = 2131296699;
	public static int resIdf1 = 2131296948;
	public static int resIdf2 = 2131297108;
	public static int resIdf3 = 2131297518;
	public static int resIdf4 = 2131297816;
	public static int resIdf5 = 2131297993;
	public static int resIdf6 = 2131298357;
	public static int resIdf7 = 2131298753;
	public static int resIdf8 = 2131299069;
	public static int resIdf9 = 2131299268;
	public static int resIdfa = 2131299421;
	public static int resIdfb = 2131299703;
	public static int resIdfc = 2131299948;
	public static int resIdfd = 2131300389;
	public static int resIdfe = 2131300737;
	public static int resIdff = 2131300805;
	public static int resIdfg = 2131301179;
	/**
	 * g group, 2131296432 to 2131301180; its last field, resIdgg, is the g suffix applied to the
	 * letter g.
	 */
	public static int resIdg = 2131296432;
	public static int resIdg0 = 2131296700;
	public static int resIdg1 = 2131296949;
	public static int resIdg2 = 2131297114;
	public static int resIdg3 = 2131297519;
	public static int resIdg4 = 2131297818;
	public static int resIdg5 = 2131297994;
	public static int resIdg6 = 2131298358;
	public static int resIdg7 = 2131298754;
	public static int resIdg8 = 2131299108;
	public static int resIdg9 = 2131299269;
	public static int resIdga = 2131299422;
	public static int resIdgb = 2131299710;
	public static int resIdgc = 2131299949;
	public static int resIdgd = 2131300390;
	public static int resIdge = 2131300738;
	public static int resIdgf = 2131300806;
	public static int resIdgg = 2131301180;
	/**
	 * h group, 2131296434 to 2131301181.
	 */
	public static int resIdh = 2131296434;
	public static int resIdh0 = 2131296701;
	public static int resIdh1 = 2131296950;
	public static int resIdh2 = 2131297127;
	public static int resIdh3 = 2131297562;
	public static int resIdh4 = 2131297826;
	public static int resIdh5 = 2131298001;
	public static int resIdh6 = 2131298361;
	public static int resIdh7 = 2131298755;
	public static int resIdh8 = 2131299109;
	public static int resIdh9 = 2131299270;
	public static int resIdha = 2131299428;
	public static int resIdhb = 2131299717;
	public static int resIdhc = 2131299950;
	public static int resIdhd = 2131300449;
	public static int resIdhe = 2131300739;
	public static int resIdhf = 2131300807;
	public static int resIdhg = 2131301181;
	/**
	 * i group, 2131296446 to 2131301182. Its f-suffix place is held by resIdIf2 and no field is
	 * spelled resIdif, so anything that builds lowercase names by pattern must use that spelling
	 * here.
	 */
	public static int resIdi = 2131296446;
	public static int resIdi0 = 2131296702;
	public static int resIdi1 = 2131296951;
	public static int resIdi2 = 2131297251;
	public static int resIdi3 = 2131297565;
	public static int resIdi4 = 2131297831;
	public static int resIdi5 = 2131298005;
	public static int resIdi6 = 2131298363;
	public static int resIdi7 = 2131298766;
	public static int resIdi8 = 2131299111;
	public static int resIdi9 = 2131299271;
	public static int resIdia = 2131299456;
	public static int resIdib = 2131299719;
	public static int resIdic = 2131299953;
	public static int resIdid = 2131300455;
	public static int resIdie = 2131300740;
	/**
	 * resIdIf2 belongs with the lowercase i fields: its value 2131300808 falls between resIdhf
	 * (2131300807) and resIdjf (2131300809), where the f suffix sits in the neighbouring groups.
	 * It is a separate field from resIdIf, which holds 2131300902.
	 */
	public static int resIdIf2 = 2131300808;
	public static int resIdig = 2131301182;
	/**
	 * j group, 2131296466 to 2131301183; resIdj is 20 above resIdi.
	 */
	public static int resIdj = 2131296466;
	public static int resIdj0 = 2131296708;
	public static int resIdj1 = 2131296952;
	public static int resIdj2 = 2131297252;
	public static int resIdj3 = 2131297568;
	public static int resIdj4 = 2131297832;
	public static int resIdj5 = 2131298006;
	public static int resIdj6 = 2131298368;
	public static int resIdj7 = 2131298770;
	public static int resIdj8 = 2131299112;
	public static int resIdj9 = 2131299273;
	public static int resIdja = 2131299457;
	public static int resIdjb = 2131299721;
	public static int resIdjc = 2131299954;
	public static int resIdjd = 2131300463;
	public static int resIdje = 2131300741;
	public static int resIdjf = 2131300809;
	public static int resIdjg = 2131301183;
	/**
	 * k group, 2131296468 to 2131301184.
	 */
	public static int resIdk = 2131296468;
	public static int resIdk0 = 2131296715;
	public static int resIdk1 = 2131296953;
	public static int resIdk2 = 2131297253;
	public static int resIdk3 = 2131297570;
	public static int resIdk4 = 2131297843;
	public static int resIdk5 = 2131298027;
	public static int resIdk6 = 2131298376;
	public static int resIdk7 = 2131298771;
	public static int resIdk8 = 2131299113;
	public static int resIdk9 = 2131299274;
	public static int resIdka = 2131299459;
	public static int resIdkb = 2131299722;
	public static int resIdkc = 2131299955;
	public static int resIdkd = 2131300464;
	public static int resIdke = 2131300742;
	public static int resIdkf = 2131300810;
	public static int resIdkg = 2131301184;
	/**
	 * l group, 2131296474 to 2131301185. resIdlg holds the largest value in the file and closes
	 * the last lowercase group that has a g suffix.
	 */
	public static int resIdl = 2131296474;
	public static int resIdl0 = 2131296717;
	public static int resIdl1 = 2131296955;
	public static int resIdl2 = 2131297254;
	public static int resIdl3 = 2131297578;
	public static int resIdl4 = 2131297847;
	public static int resIdl5 = 2131298030;
	public static int resIdl6 = 2131298377;
	public static int resIdl7 = 2131298778;
	public static int resIdl8 = 2131299114;
	public static int resIdl9 = 2131299324;
	public static int resIdla = 2131299460;
	public static int resIdlb = 2131299724;
	public static int resIdlc = 2131299995;
	public static int resIdld = 2131300467;
	public static int resIdle = 2131300746;
	public static int resIdlf = 2131300811;
	public static int resIdlg = 2131301185;
	/**
	 * m group, 2131296485 to 2131300812. From m to z the lowercase groups stop at the f suffix and
	 * have seventeen fields each, like the uppercase groups, so names such as resIdmg do not
	 * exist.
	 */
	public static int resIdm = 2131296485;
	public static int resIdm0 = 2131296719;
	public static int resIdm1 = 2131296956;
	public static int resIdm2 = 2131297257;
	public static int resIdm3 = 2131297580;
	public static int resIdm4 = 2131297850;
	public static int resIdm5 = 2131298032;
	public static int resIdm6 = 2131298379;
	public static int resIdm7 = 2131298797;
	public static int resIdm8 = 2131299115;
	public static int resIdm9 = 2131299328;
	public static int resIdma = 2131299481;
	public static int resIdmb = 2131299730;
	public static int resIdmc = 2131299996;
	public static int resIdmd = 2131300471;
	public static int resIdme = 2131300749;
	public static int resIdmf = 2131300812;
	/**
	 * n group, 2131296491 to 2131300813. The single-letter fields resIdn through resIds run from
	 * 2131296491 to 2131296496 in steps of one.
	 */
	public static int resIdn = 2131296491;
	public static int resIdn0 = 2131296720;
	public static int resIdn1 = 2131296957;
	public static int resIdn2 = 2131297259;
	public static int resIdn3 = 2131297590;
	public static int resIdn4 = 2131297852;
	public static int resIdn5 = 2131298043;
	public static int resIdn6 = 2131298380;
	public static int resIdn7 = 2131298805;
	public static int resIdn8 = 2131299116;
	public static int resIdn9 = 2131299329;
	public static int resIdna = 2131299484;
	public static int resIdnb = 2131299743;
	public static int resIdnc = 2131299997;
	public static int resIdnd = 2131300473;
	public static int resIdne = 2131300752;
	public static int resIdnf = 2131300813;
	/**
	 * o group, 2131296492 to 2131300814.
	 */
	public static int resIdo = 2131296492;
	public static int resIdo0 = 2131296724;
	public static int resIdo1 = 2131296958;
	public static int resIdo2 = 2131297275;
	public static int resIdo3 = 2131297606;
	public static int resIdo4 = 2131297855;
	public static int resIdo5 = 2131298045;
	public static int resIdo6 = 2131298395;
	public static int resIdo7 = 2131298806;
	public static int resIdo8 = 2131299117;
	public static int resIdo9 = 2131299332;
	public static int resIdoa = 2131299486;
	public static int resIdob = 2131299744;
	public static int resIdoc = 2131299999;
	public static int resIdod = 2131300474;
	public static int resIdoe = 2131300757;
	public static int resIdof = 2131300814;
	/**
	 * p group, 2131296493 to 2131300815; resIdp0 = 2131296742 is 18 above resIdo0 = 2131296724.
	 */
	public static int resIdp = 2131296493;
	public static int resIdp0 = 2131296742;
	public static int resIdp1 = 2131296960;
	public static int resIdp2 = 2131297280;
	public static int resIdp3 = 2131297607;
	public static int resIdp4 = 2131297858;
	public static int resIdp5 = 2131298046;
	public static int resIdp6 = 2131298403;
	public static int resIdp7 = 2131298807;
	public static int resIdp8 = 2131299118;
	public static int resIdp9 = 2131299333;
	public static int resIdpa = 2131299490;
	public static int resIdpb = 2131299748;
	public static int resIdpc = 2131300000;
	public static int resIdpd = 2131300480;
	public static int resIdpe = 2131300760;
	public static int resIdpf = 2131300815;
	/**
	 * q group, 2131296494 to 2131300816.
	 */
	public static int resIdq = 2131296494;
	public static int resIdq0 = 2131296752;
	public static int resIdq1 = 2131296961;
	public static int resIdq2 = 2131297281;
	public static int resIdq3 = 2131297608;
	public static int resIdq4 = 2131297864;
	public static int resIdq5 = 2131298065;
	public static int resIdq6 = 2131298405;
	public static int resIdq7 = 2131298808;
	public static int resIdq8 = 2131299119;
	public static int resIdq9 = 2131299334;
	public static int resIdqa = 2131299492;
	public static int resIdqb = 2131299789;
	public static int resIdqc = 2131300001;
	public static int resIdqd = 2131300483;
	public static int resIdqe = 2131300764;
	public static int resIdqf = 2131300816;
	/**
	 * r group, 2131296495 to 2131300817, closing the run of f fields that rises by one from
	 * resIdmf to resIdrf.
	 */
	public static int resIdr = 2131296495;
	public static int resIdr0 = 2131296753;
	public static int resIdr1 = 2131296962;
	public static int resIdr2 = 2131297282;
	public static int resIdr3 = 2131297610;
	public static int resIdr4 = 2131297866;
	public static int resIdr5 = 2131298068;
	public static int resIdr6 = 2131298406;
	public static int resIdr7 = 2131298809;
	public static int resIdr8 = 2131299120;
	public static int resIdr9 = 2131299335;
	public static int resIdra = 2131299500;
	public static int resIdrb = 2131299797;
	public static int resIdrc = 2131300002;
	public static int resIdrd = 2131300496;
	public static int resIdre = 2131300765;
	public static int resIdrf = 2131300817;
	/**
	 * s group, 2131296496 to 2131300835; resIdsf is 18 above resIdrf, ending that run of single
	 * steps.
	 */
	public static int resIds = 2131296496;
	public static int resIds0 = 2131296755;
	public static int resIds1 = 2131296963;
	public static int resIds2 = 2131297283;
	public static int resIds3 = 2131297614;
	public static int resIds4 = 2131297868;
	public static int resIds5 = 2131298069;
	public static int resIds6 = 2131298419;
	public static int resIds7 = 2131298810;
	public static int resIds8 = 2131299122;
	public static int resIds9 = 2131299336;
	public static int resIdsa = 2131299501;
	public static int resIdsb = 2131299837;
	public static int resIdsc = 2131300015;
	public static int resIdsd = 2131300505;
	public static int resIdse = 2131300766;
	public static int resIdsf = 2131300835;
	/**
	 * t group, 2131296498 to 2131300843; resIdt is two above resIds.
	 */
	public static int resIdt = 2131296498;
	public static int resIdt0 = 2131296758;
	public static int resIdt1 = 2131296964;
	public static int resIdt2 = 2131297284;
	public static int resIdt3 = 2131297615;
	public static int resIdt4 = 2131297869;
	public static int resIdt5 = 2131298070;
	public static int resIdt6 = 2131298425;
	public static int resIdt7 = 2131298829;
	public static int resIdt8 = 2131299123;
	public static int resIdt9 = 2131299337;
	public static int resIdta = 2131299502;
	public static int resIdtb = 2131299838;
	public static int resIdtc = 2131300032;
	public static int resIdtd = 2131300506;
	public static int resIdte = 2131300767;
	public static int resIdtf = 2131300843;
	/**
	 * u group, 2131296499 to 2131300846.
	 */
	public static int resIdu = 2131296499;
	public static int resIdu0 = 2131296759;
	public static int resIdu1 = 2131296965;
	public static int resIdu2 = 2131297285;
	public static int resIdu3 = 2131297616;
	public static int resIdu4 = 2131297873;
	public static int resIdu5 = 2131298071;
	public static int resIdu6 = 2131298468;
	public static int resIdu7 = 2131298834;
	public static int resIdu8 = 2131299142;
	public static int resIdu9 = 2131299338;
	public static int resIdua = 2131299503;
	public static int resIdub = 2131299841;
	public static int resIduc = 2131300090;
	public static int resIdud = 2131300522;
	public static int resIdue = 2131300768;
	public static int resIduf = 2131300846;
	/**
	 * v group, 2131296500 to 2131300849.
	 */
	public static int resIdv = 2131296500;
	public static int resIdv0 = 2131296760;
	public static int resIdv1 = 2131296966;
	public static int resIdv2 = 2131297286;
	public static int resIdv3 = 2131297617;
	public static int resIdv4 = 2131297879;
	public static int resIdv5 = 2131298072;
	public static int resIdv6 = 2131298481;
	public static int resIdv7 = 2131298835;
	public static int resIdv8 = 2131299144;
	public static int resIdv9 = 2131299339;
	public static int resIdva = 2131299505;
	public static int resIdvb = 2131299842;
	public static int resIdvc = 2131300142;
	public static int resIdvd = 2131300535;
	public static int resIdve = 2131300769;
	public static int resIdvf = 2131300849;
	/**
	 * w group, 2131296501 to 2131300852.
	 */
	public static int resIdw = 2131296501;
	public static int resIdw0 = 2131296762;
	public static int resIdw1 = 2131296967;
	public static int resIdw2 = 2131297287;
	public static int resIdw3 = 2131297618;
	public static int resIdw4 = 2131297884;
	public static int resIdw5 = 2131298073;
	public static int resIdw6 = 2131298482;
	public static int resIdw7 = 2131298837;
	public static int resIdw8 = 2131299148;
	public static int resIdw9 = 2131299340;
	public static int resIdwa = 2131299526;
	public static int resIdwb = 2131299843;
	public static int resIdwc = 2131300143;
	public static int resIdwd = 2131300561;
	public static int resIdwe = 2131300770;
	public static int resIdwf = 2131300852;
	/**
	 * x group, 2131296502 to 2131300862; resIdxf is 10 above resIdwf.
	 */
	public static int resIdx = 2131296502;
	public static int resIdx0 = 2131296765;
	public static int resIdx1 = 2131296968;
	public static int resIdx2 = 2131297288;
	public static int resIdx3 = 2131297619;
	public static int resIdx4 = 2131297885;
	public static int resIdx5 = 2131298074;
	public static int resIdx6 = 2131298483;
	public static int resIdx7 = 2131298838;
	public static int resIdx8 = 2131299151;
	public static int resIdx9 = 2131299341;
	public static int resIdxa = 2131299530;
	public static int resIdxb = 2131299844;
	public static int resIdxc = 2131300144;
	public static int resIdxd = 2131300562;
	public static int resIdxe = 2131300771;
	public static int resIdxf = 2131300862;
	/**
	 * y group, 2131296503 to 2131300863.
	 */
	public static int resIdy = 2131296503;
	public static int resIdy0 = 2131296767;
	public static int resIdy1 = 2131296969;
	public static int resIdy2 = 2131297289;
	public static int resIdy3 = 2131297620;
	public static int resIdy4 = 2131297887;
	public static int resIdy5 = 2131298076;
	public static int resIdy6 = 2131298520;
	public static int resIdy7 = 2131298841;
	public static int resIdy8 = 2131299153;
	public static int resIdy9 = 2131299342;
	public static int resIdya = 2131299531;
	public static int resIdyb = 2131299846;
	public static int resIdyc = 2131300148;
	public static int resIdyd = 2131300574;
	public static int resIdye = 2131300772;
	public static int resIdyf = 2131300863;
	/**
	 * z group, the last in the file, 2131296508 to 2131300867. Each of its fields sits just below
	 * the matching uppercase A field: resIdz = 2131296508 against resIdA = 2131296509, and resIdzf
	 * = 2131300867 against resIdAf = 2131300871.
	 */
	public static int resIdz = 2131296508;
	public static int resIdz0 = 2131296774;
	public static int resIdz1 = 2131296970;
	public static int resIdz2 = 2131297290;
	public static int resIdz3 = 2131297621;
	public static int resIdz4 = 2131297890;
	public static int resIdz5 = 2131298077;
	public static int resIdz6 = 2131298555;
	public static int resIdz7 = 2131298862;
	public static int resIdz8 = 2131299170;
	public static int resIdz9 = 2131299343;
	public static int resIdza = 2131299533;
	public static int resIdzb = 2131299853;
	public static int resIdzc = 2131300149;
	public static int resIdzd = 2131300586;
	public static int resIdze = 2131300773;
	/**
	 * resIdzf is the last field declared but not the largest value, since the g row and every
	 * uppercase f field lie above it.
	 */
	public static int resIdzf = 2131300867;
}
