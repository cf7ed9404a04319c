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
	public static int C7 = R.id.c7;
	public static int D7 = R.id.d7;
	public static int G6 = R.id.g6;
	public static int L1 = R.id.l1;
	public static int M1 = R.id.m1;
	public static int Oc = R.id.oc;
	public static int P5 = R.id.p5;
	public static int Pc = R.id.pc;
	public static int Qc = R.id.qc;
	public static int S7 = R.id.s7;
	public static int U0 = R.id.u0;
	public static int U6 = R.id.u6;
	public static int V6 = R.id.v6;
	public static int W0 = R.id.w0;
	public static int X0 = R.id.x0;
	public static int Y0 = R.id.y0;
	public static int a7 = R.id.a7;
	public static int actionBarBack = R.id.action_bar_back;
	public static int actionBarLayout = R.id.action_bar_layout;
	public static int actionBarRight = R.id.action_bar_right;
	public static int actionBarTitle = R.id.action_bar_title;
	public static int actionButton = R.id.action_button;
	public static int actionButtonId = R.id.action_button_id;
	public static int actionContainer = R.id.action_container;
	public static int actionLayout = R.id.action_layout;
	public static int actionText = R.id.action_text;
	public static int addFriendButton = R.id.add_friend_button;
	public static int addFriendEntry = R.id.add_friend_entry;
	public static int adminDivider = R.id.admin_divider;
	public static int adminItem = R.id.admin_item;
	public static int adminSettingButton = R.id.admin_setting_button;
	public static int albumButton = R.id.album_button;
	public static int album_button = R.id.album_button;
	public static int alphabet_overlay = R.id.alphabet_overlay;
	public static int amountArea = R.id.amount_area;
	public static int anchor_avatar = R.id.anchor_avatar;
	public static int anchor_bar = R.id.anchor_bar;
	public static int anchor_controls = R.id.anchor_controls;
	public static int anchor_info = R.id.anchor_info;
	public static int anchor_input_button = R.id.anchor_input_button;
	public static int applyAdminButton = R.id.apply_admin_button;
	public static int atCount = R.id.at_count;
	public static int atEntry = R.id.at_entry;
	public static int audience_bar = R.id.audience_bar;
	public static int audience_controls = R.id.audience_controls;
	public static int audience_input_button = R.id.audience_input_button;
	public static int audio_control_button = R.id.audio_control_button;
	public static int auth_tag_dot = R.id.auth_tag_dot;
	public static int auth_tag_heart = R.id.auth_tag_heart;
	public static int avatar = R.id.avatar;
	public static int avatar1 = R.id.avatar1;
	public static int avatar2 = R.id.avatar2;
	public static int avatar3 = R.id.avatar3;
	public static int avatar4 = R.id.avatar4;
	public static int avatar5 = R.id.avatar5;
	public static int avatar6 = R.id.avatar6;
	public static int avatarBadge = R.id.avatar_badge;
	public static int avatarBorder = R.id.avatar_border;
	public static int avatarClickTag = R.id.avatar_click_tag;
	public static int avatarFrame = R.id.avatar_frame;
	public static int avatarGroup = R.id.avatar_group;
	public static int avatarImage = R.id.avatar_image;
	public static int avatarLongClickTag = R.id.avatar_long_click_tag;
	public static int avatarPendant = R.id.avatar_pendant;
	public static int avatarTag = R.id.avatar_tag;
	public static int avatarView = R.id.avatar_view;
	public static int avatar_border = R.id.avatar_border;
	public static int back = R.id.back;
	public static int backButton = R.id.back_button;
	public static int background_view = R.id.background_view;
	public static int badgeIcon = R.id.badge_icon;
	public static int badgeImage = R.id.badge_image;
	public static int balanceText = R.id.balance_text;
	public static int bannedContentText = R.id.banned_content_text;
	public static int battleButton = R.id.battle_button;
	public static int battleEntry = R.id.battle_entry;
	public static int beauty_button = R.id.beauty_button;
	public static int bestLuckText = R.id.best_luck_text;
	public static int blankSpace = R.id.blank_space;
	public static int borderImage = R.id.border_image;
	public static int bottomSpace = R.id.bottom_space;
	public static int btnClose = R.id.btn_close;
	public static int btnGet = R.id.btn_get;
	public static int btn_close = R.id.btn_close;
	public static int btn_load_always = R.id.btn_load_always;
	public static int btn_load_once = R.id.btn_load_once;
	public static int btn_share = R.id.btn_share;
	public static int bubbleLayout = R.id.bubble_layout;
	public static int button = R.id.button;
	public static int c7 = R.id.c7;
	public static int cameraButton = R.id.camera_button;
	public static int camera_button = R.id.camera_button;
	public static int camera_function = R.id.camera_function;
	public static int cancelButton = R.id.cancel_button;
	public static int cancelLink = R.id.cancel_link;
	public static int categoryArrow = R.id.category_arrow;
	public static int categoryList = R.id.category_list;
	public static int categoryName = R.id.category_name;
	public static int categoryOnlineCount = R.id.category_online_count;
	public static int changeRoleAvatar = R.id.change_role_avatar;
	public static int changeRoleBar = R.id.change_role_bar;
	public static int changeRoleButton = R.id.change_role_button;
	public static int chargeAmountInput = R.id.charge_amount_input;
	public static int chargeContent = R.id.charge_content;
	public static int chargeOption1 = R.id.charge_option1;
	public static int chargeOption2 = R.id.charge_option2;
	public static int chargeOption3 = R.id.charge_option3;
	public static int chargeOption4 = R.id.charge_option4;
	public static int chargeOption5 = R.id.charge_option5;
	public static int chargeOption6 = R.id.charge_option6;
	public static int chargeOptionIcon = R.id.charge_option_icon;
	public static int chargeSelectedBottom = R.id.charge_selected_bottom;
	public static int chargeSelectedLeft = R.id.charge_selected_left;
	public static int chargeSelectedRight = R.id.charge_selected_right;
	public static int chargeSelectedText = R.id.charge_selected_text;
	public static int chargeSelectedTop = R.id.charge_selected_top;
	public static int chatContent = R.id.chat_content;
	public static int chatInput = R.id.chat_input;
	public static int chatList = R.id.chat_list;
	public static int chatText = R.id.chat_text;
	public static int chat_action_tv = R.id.chat_action_tv;
	public static int chat_album = R.id.chat_album;
	public static int chat_back = R.id.chat_back;
	public static int chat_camera = R.id.chat_camera;
	public static int chat_connecting_layout = R.id.chat_connecting_layout;
	public static int chat_connecting_text = R.id.chat_connecting_text;
	public static int chat_content = R.id.chat_content;
	public static int chat_content_container = R.id.chat_content_container;
	public static int chat_emoji_toggle = R.id.chat_emoji_toggle;
	public static int chat_extra_entry = R.id.chat_extra_entry;
	public static int chat_friend_role_count = R.id.chat_friend_role_count;
	public static int chat_hidden_entry = R.id.chat_hidden_entry;
	public static int chat_hint = R.id.chat_hint;
	public static int chat_history_loading = R.id.chat_history_loading;
	public static int chat_history_loading_text = R.id.chat_history_loading_text;
	public static int chat_image_scroll = R.id.chat_image_scroll;
	public static int chat_image_scroll_container = R.id.chat_image_scroll_container;
	public static int chat_input = R.id.chat_input;
	public static int chat_input_layout = R.id.chat_input_layout;
	public static int chat_list = R.id.chat_list;
	public static int chat_loading_layout = R.id.chat_loading_layout;
	public static int chat_location = R.id.chat_location;
	public static int chat_more_panel = R.id.chat_more_panel;
	public static int chat_more_toggle = R.id.chat_more_toggle;
	public static int chat_new_msg_count = R.id.chat_new_msg_count;
	public static int chat_photo_icon = R.id.chat_photo_icon;
	// the red-packet entry, whose click listener BaseChatFragment.initFunctionView sets under moneyButton
	public static int chat_pkg_money = R.id.money_button;
	public static int chat_root = R.id.chat_root;
	public static int chat_send = R.id.chat_send;
	public static int chat_send_photo = R.id.chat_send_photo;
	public static int chat_setting = R.id.chat_setting;
	public static int chat_title = R.id.chat_title;
	public static int chat_title_bar = R.id.chat_title_bar;
	public static int chat_vip_list = R.id.chat_vip_list;
	public static int checkBoxTag = R.id.check_box_tag;
	public static int checkbox = R.id.checkbox;
	public static int checkboxTag = R.id.checkbox_tag;
	public static int circleRoleBadge = R.id.circle_role_badge;
	public static int circle_chat_item_oper_layout = R.id.circle_chat_item_oper_layout;
	public static int circle_chat_item_oper_ok_layout = R.id.circle_chat_item_oper_ok_layout;
	public static int circle_chat_item_oper_receipt_layout = R.id.circle_chat_item_oper_receipt_layout;
	public static int circle_check_color_tv = R.id.circle_check_color_tv;
	public static int circle_check_receipt_tv = R.id.circle_check_receipt_tv;
	public static int circle_content_layout = R.id.circle_content_layout;
	public static int circle_item_apply_tv = R.id.circle_item_apply_tv;
	public static int circle_item_desc_tv = R.id.circle_item_desc_tv;
	public static int circle_item_message_tv = R.id.circle_item_message_tv;
	public static int circle_item_nick_tv = R.id.circle_item_nick_tv;
	public static int circle_item_time_tv = R.id.circle_item_time_tv;
	public static int circle_item_title_tv = R.id.circle_item_title_tv;
	public static int circle_item_yes_tv = R.id.circle_item_yes_tv;
	public static int closeButton = R.id.close_button;
	public static int closePanelButton = R.id.close_panel_button;
	public static int close_button = R.id.close_button;
	public static int collapse_button = R.id.collapse_button;
	public static int commentCount = R.id.comment_count;
	public static int commentEntry = R.id.comment_entry;
	public static int commonLeftView = R.id.common_left_view;
	public static int confirmButton = R.id.confirm_button;
	public static int connectingLayout = R.id.connecting_layout;
	public static int connectingText = R.id.connecting_text;
	public static int connecting_layout = R.id.connecting_layout;
	public static int connecting_tips = R.id.connecting_tips;
	public static int contactAvatar = R.id.contact_avatar;
	public static int contactCell = R.id.contact_cell;
	public static int contactIcon = R.id.contact_icon;
	public static int contactIndicator = R.id.contact_indicator;
	public static int contactList = R.id.contact_list;
	public static int contactListContainer = R.id.contact_list_container;
	public static int contactListView = R.id.contact_list_view;
	public static int contactName = R.id.contact_name;
	public static int contactNickname = R.id.contact_nickname;
	public static int contactRoleDesc = R.id.contact_role_desc;
	public static int contactRoleGameIcon = R.id.contact_role_game_icon;
	public static int contactTag = R.id.contact_tag;
	public static int contact_list = R.id.contact_list;
	public static int contentBgLayout = R.id.content_bg_layout;
	public static int contentContainer = R.id.content_container;
	public static int contentLayout = R.id.content_layout;
	public static int contentText = R.id.content_text;
	public static int contentView = R.id.content_view;
	public static int contentViewPager = R.id.content_view_pager;
	public static int content_layout = R.id.content_layout;
	public static int countLabel = R.id.count_label;
	public static int count_view = R.id.pick_button;
	public static int counterText = R.id.counter_text;
	public static int customView = R.id.custom_view;
	public static int customViewContainer = R.id.custom_view_container;
	public static int custom_root = R.id.custom_root;
	public static int d1 = R.id.d1;
	public static int d7 = R.id.d7;
	public static int danmaku_container = R.id.danmaku_container;
	public static int danmaku_view = R.id.danmaku_view;
	public static int deleteAdminIcon = R.id.delete_admin_icon;
	public static int deleteItem = R.id.delete_item;
	public static int dialogMessage = R.id.dialog_message;
	public static int dialogTip = R.id.dialog_tip;
	public static int dialogTitle = R.id.dialog_title;
	public static int diceButton = R.id.dice_button;
	public static int diceContent = R.id.dice_content;
	public static int diceImage = R.id.dice_image;
	public static int dice_button = R.id.dice_button;
	public static int dice_img = R.id.dice_img;
	public static int distance = R.id.distance;
	public static int distanceEntry = R.id.distance_entry;
	public static int distanceImage = R.id.distance_image;
	public static int distance_img = R.id.distance_img;
	public static int divider = R.id.divider;
	public static int dividerFour = R.id.divider_four;
	public static int dividerOne = R.id.divider_one;
	public static int dividerThree = R.id.divider_three;
	public static int dividerTwo = R.id.divider_two;
	public static int dragFloatView = R.id.drag_float_view;
	public static int durationGrid = R.id.duration_grid;
	public static int durationOptionLayout = R.id.duration_option_layout;
	public static int e0 = R.id.e0;
	public static int editToggleButton = R.id.edit_toggle_button;
	public static int emojiCheck = R.id.emoji_check;
	public static int emojiCheckBox = R.id.emoji_check_box;
	public static int emojiIndicator = R.id.emoji_indicator;
	public static int emojiPageIndicator = R.id.emoji_page_indicator;
	public static int emojiPager = R.id.emoji_pager;
	public static int emojiPanel = R.id.emoji_panel;
	public static int emojiToggle = R.id.emoji_toggle;
	public static int emojiViewPager = R.id.emoji_view_pager;
	public static int emoji_checkbox = R.id.emoji_checkbox;
	public static int emoji_indicator = R.id.emoji_indicator;
	public static int emoji_pager = R.id.emoji_pager;
	public static int emoji_panel = R.id.emoji_panel;
	public static int emoji_toggle = R.id.emoji_toggle;
	public static int emptyLayout = R.id.empty_layout;
	public static int emptyText = R.id.empty_text;
	public static int emptyTipText = R.id.empty_tip_text;
	public static int emptyView = R.id.empty_view;
	public static int empty_text = R.id.empty_text;
	public static int empty_tip = R.id.empty_tip;
	public static int empty_tip_layout = R.id.empty_tip_layout;
	public static int empty_tip_text = R.id.empty_tip_text;
	public static int empty_view = R.id.empty_view;
	public static int entryCount = R.id.entry_count;
	public static int entryIcon = R.id.entry_icon;
	public static int entryTitle = R.id.entry_title;
	public static int equipBuffText = R.id.equip_buff_text;
	public static int equipDamageText = R.id.equip_damage_text;
	public static int equipDetailLayout = R.id.equip_detail_layout;
	public static int equipJobText = R.id.equip_job_text;
	public static int equipPicImage = R.id.equip_pic_image;
	public static int equipPicList = R.id.equip_pic_list;
	public static int equipRecommendEntry = R.id.equip_recommend_entry;
	public static int equipRoleIcon = R.id.equip_role_icon;
	public static int equipTagImage = R.id.equip_tag_image;
	public static int equipTitleText = R.id.equip_title_text;
	public static int equip_share_button = R.id.equip_share_button;
	public static int equip_share_layout = R.id.equip_share_layout;
	public static int errorTipText = R.id.error_tip_text;
	public static int extraDescGroup = R.id.extra_desc_group;
	public static int extraFunctionItem = R.id.extra_function_item;
	public static int f0 = R.id.f0;
	public static int failIcon = R.id.fail_icon;
	public static int fanAvatar = R.id.fan_avatar;
	public static int fanName = R.id.fan_name;
	public static int fanRank = R.id.fan_rank;
	public static int fanScore = R.id.fan_score;
	public static int fanSex = R.id.fan_sex;
	public static int fanText = R.id.fan_text;
	public static int fan_ranking_entry = R.id.fan_ranking_entry;
	public static int femaleIcon = R.id.female_icon;
	public static int filterButton = R.id.filter_button;
	public static int filter_list = R.id.filter_list;
	public static int filter_title = R.id.filter_title;
	public static int findMoreButton = R.id.find_more_button;
	public static int fiveIconsContainer = R.id.five_icons_container;
	public static int fiveIconsFifth = R.id.five_icons_fifth;
	public static int fiveIconsFirst = R.id.five_icons_first;
	public static int fiveIconsFourth = R.id.five_icons_fourth;
	public static int fiveIconsSecond = R.id.five_icons_second;
	public static int fiveIconsThird = R.id.five_icons_third;
	public static int floatCameraButton = R.id.float_camera_button;
	public static int floatChatMsgToggle = R.id.float_chat_msg_toggle;
	public static int floatGiftMsgToggle = R.id.float_gift_msg_toggle;
	public static int floatPanel = R.id.float_panel;
	public static int floatPanelToggle = R.id.float_panel_toggle;
	public static int floatPrivacyButton = R.id.float_privacy_button;
	public static int floatSystemMsgToggle = R.id.float_system_msg_toggle;
	public static int flyContent = R.id.fly_content;
	public static int flyLayout = R.id.fly_layout;
	public static int followLayout = R.id.follow_layout;
	public static int follow_button = R.id.follow_button;
	public static int footerResendButton = R.id.right_button;
	public static int footerView = R.id.footer_view;
	public static int footer_layout = R.id.footer_layout;
	public static int fourIconsContainer = R.id.four_icons_container;
	public static int fourIconsFirst = R.id.four_icons_first;
	public static int fourIconsFourth = R.id.four_icons_fourth;
	public static int fourIconsSecond = R.id.four_icons_second;
	public static int fourIconsThird = R.id.four_icons_third;
	public static int fragmentContainer = R.id.fragment_container;
	public static int fragment_container = R.id.fragment_container;
	public static int friendInfoLayout = R.id.friend_info_layout;
	public static int friendLimitTip = R.id.friend_limit_tip;
	public static int friendListView = R.id.friend_list_view;
	public static int friendTitle = R.id.friend_title;
	public static int friendTypeIcon = R.id.friend_type_icon;
	public static int full_volume_icon = R.id.full_volume_icon;
	public static int functionBadge = R.id.function_badge;
	public static int functionButton = R.id.function_button;
	public static int functionIcon = R.id.function_icon;
	public static int functionName = R.id.function_name;
	public static int functionPadding = R.id.function_padding;
	public static int functionTabLayout = R.id.function_tab_layout;
	public static int functionTagLayout = R.id.function_tag_layout;
	public static int functionText = R.id.function_text;
	public static int gameChangeLink = R.id.game_change_link;
	// the red-packet entry, whose click listener BaseChatFragment.initFunctionView sets under moneyButton
	public static int gameIcon = R.id.money_button;
	public static int gameLayout = R.id.game_layout;
	public static int gameName = R.id.game_name;
	public static int gameSwitchIcon = R.id.game_switch_icon;
	public static int gameTagLayout = R.id.game_tag_layout;
	public static int game_logo = R.id.game_logo;
	public static int game_name = R.id.game_name;
	public static int gifImageLeft = R.id.gif_image_left;
	public static int gifImageRight = R.id.gif_image_right;
	public static int giftAvatar = R.id.gift_avatar;
	public static int giftCount = R.id.gift_count;
	public static int giftDesc = R.id.gift_desc;
	public static int giftImage = R.id.gift_image;
	public static int giftMultiplier = R.id.gift_multiplier;
	public static int giftSenderName = R.id.gift_sender_name;
	public static int giftSexIcon = R.id.gift_sex_icon;
	public static int giftText = R.id.gift_text;
	public static int gift_animation_container = R.id.gift_animation_container;
	public static int gift_button = R.id.gift_button;
	public static int goWallTagButton = R.id.go_wall_tag_button;
	public static int go_wall_tag_container = R.id.go_wall_tag_container;
	public static int gridAvatar = R.id.grid_avatar;
	public static int gridCellLayout = R.id.grid_cell_layout;
	public static int gridContactTag = R.id.grid_contact_tag;
	public static int gridMemberCount = R.id.grid_member_count;
	public static int gridName = R.id.grid_name;
	public static int grid_view = R.id.grid_view;
	public static int groupAdminTag = R.id.group_admin_tag;
	public static int groupArrow = R.id.group_arrow;
	public static int groupAvatarGrid = R.id.group_avatar_grid;
	public static int groupContainer = R.id.group_container;
	public static int groupCount = R.id.group_count;
	public static int groupIcon = R.id.group_icon;
	public static int groupName = R.id.group_name;
	public static int groupNameInput = R.id.group_name_input;
	public static int groupPanel = R.id.group_panel;
	public static int groupPkgTitle = R.id.group_pkg_title;
	public static int groupPosIcon = R.id.group_pos_icon;
	public static int groupRecruitIcon = R.id.group_recruit_icon;
	public static int groupRecruitLayout = R.id.group_recruit_layout;
	public static int groupRecruitText = R.id.group_recruit_text;
	public static int groupText = R.id.group_text;
	public static int groupTipIcon = R.id.group_tip_icon;
	public static int groupTipLayout = R.id.group_tip_layout;
	public static int groupTipText = R.id.group_tip_text;
	public static int group_name = R.id.group_name;
	public static int guide_close = R.id.guide_close;
	public static int hall_container = R.id.hall_container;
	public static int hall_entry = R.id.hall_entry;
	public static int hall_list_container = R.id.hall_list_container;
	public static int headerLoadingText = R.id.header_loading_text;
	public static int headerProgress = R.id.header_progress;
	public static int headerTitle = R.id.header_title;
	public static int headerView = R.id.header_view;
	public static int header_layout = R.id.header_layout;
	public static int heart_layout = R.id.heart_layout;
	public static int hidden_function_first = R.id.hidden_function_first;
	public static int hidden_function_second = R.id.hidden_function_second;
	public static int highlightBackground = R.id.highlight_background;
	public static int hostCountText = R.id.host_count_text;
	public static int hostOnlineText = R.id.host_online_text;
	public static int hostPreviewContainer = R.id.host_preview_container;
	public static int hostRowsContainer = R.id.host_rows_container;
	public static int iconImg = R.id.icon_img;
	public static int image = R.id.image;
	public static int imageContainerLeft = R.id.image_container_left;
	public static int imageContainerRight = R.id.image_container_right;
	public static int imageEmptyView = R.id.image_empty_view;
	public static int imageItem = R.id.image_item;
	public static int imageLayoutLeft = R.id.image_layout_left;
	public static int imageLayoutRight = R.id.image_layout_right;
	public static int imageProgressLeft = R.id.image_progress_left;
	public static int imageRowLayout = R.id.image_row_layout;
	public static int imageScrollView = R.id.image_scroll_view;
	public static int image_empty_view = R.id.image_empty_view;
	public static int image_scroll_view = R.id.image_scroll_view;
	public static int indicatorContainer = R.id.indicator_container;
	public static int indicatorViewPager = R.id.indicator_view_pager;
	public static int infoText = R.id.info_text;
	public static int inputBar = R.id.input_bar;
	public static int inputEditText = R.id.input_edit_text;
	public static int inputLayout = R.id.input_layout;
	public static int inputOutsideArea = R.id.input_outside_area;
	public static int inputPanel = R.id.input_panel;
	public static int input_edit = R.id.input_edit;
	public static int itemAvatar = R.id.item_avatar;
	public static int itemNickname = R.id.item_nickname;
	public static int itemSexIcon = R.id.item_sex_icon;
	public static int itemTag = R.id.item_tag;
	public static int itemText = R.id.item_text;
	public static int item_check = R.id.item_check;
	public static int item_name = R.id.item_name;
	public static int item_tag = R.id.item_tag;
	public static int ivArrowLeft = R.id.iv_arrow_left;
	public static int ivArrowRight = R.id.iv_arrow_right;
	public static int ivAvatar = R.id.iv_avatar;
	public static int ivPing = R.id.iv_ping;
	public static int iv_botschat_vip = R.id.iv_botschat_vip;
	public static int iv_icon = R.id.iv_icon;
	public static int iv_left_logo = R.id.iv_left_logo;
	public static int iv_right_logo = R.id.iv_right_logo;
	public static int layout_empty = R.id.layout_empty;
	public static int league_bar_panel = R.id.league_bar_panel;
	public static int league_expand_panel = R.id.league_expand_panel;
	public static int league_live_bar = R.id.league_live_bar;
	public static int leftCrown = R.id.left_crown;
	public static int leftItem = R.id.left_item;
	public static int left_badge = R.id.left_badge;
	public static int left_bar = R.id.left_bar;
	public static int left_team_area = R.id.left_team_area;
	public static int letter_dialog = R.id.letter_dialog;
	public static int levelIcon = R.id.level_icon;
	public static int licenseAgreeButton = R.id.license_agree_button;
	public static int licenseAgreeCheckBox = R.id.license_agree_check_box;
	public static int licenseContentLayout = R.id.license_content_layout;
	public static int licenseDescriptionText = R.id.license_description_text;
	public static int licenseEntry = R.id.license_entry;
	public static int licenseTipsView = R.id.license_tips_view;
	public static int licenseWebView = R.id.license_web_view;
	public static int likeCount = R.id.like_count;
	public static int likeEntry = R.id.like_entry;
	public static int linkContent = R.id.link_content;
	public static int linkIcon = R.id.link_icon;
	public static int linkIconImage = R.id.link_icon_image;
	public static int linkLayout = R.id.link_layout;
	public static int linkSummary = R.id.link_summary;
	public static int linkSummaryText = R.id.link_summary_text;
	public static int linkTitle = R.id.link_title;
	public static int linkTitleText = R.id.link_title_text;
	public static int list = R.id.list;
	public static int listHeaderProgress = R.id.list_header_progress;
	public static int listHeaderText = R.id.list_header_text;
	public static int listView = R.id.list_view;
	public static int list_layout = R.id.list_layout;
	public static int liveCameraButton = R.id.live_camera_button;
	public static int liveExitButton = R.id.live_exit_button;
	public static int livePrivacyButton = R.id.live_privacy_button;
	public static int live_content_container = R.id.live_content_container;
	public static int live_indicator = R.id.live_indicator;
	public static int load_more_progress = R.id.load_more_progress;
	public static int load_more_text = R.id.load_more_text;
	public static int load_more_tips = R.id.load_more_tips;
	public static int loadingArmLeft = R.id.loading_arm_left;
	public static int loadingArmRight = R.id.loading_arm_right;
	public static int loadingBody = R.id.loading_body;
	public static int loadingProgress = R.id.loading_progress;
	public static int loadingText = R.id.loading_text;
	public static int loadingView = R.id.loading_view;
	public static int loading_text = R.id.loading_text;
	public static int loading_view = R.id.loading_view;
	public static int localFailIcon = R.id.local_fail_icon;
	public static int localGifLeft = R.id.local_gif_left;
	public static int localGifRight = R.id.local_gif_right;
	public static int localImage = R.id.local_image;
	public static int locationButton = R.id.location_button;
	public static int location_button = R.id.location_button;
	public static int location_function = R.id.location_function;
	public static int mainMsgList = R.id.main_msg_list;
	public static int mainNewMsgTip = R.id.main_new_msg_tip;
	public static int makeTeamView = R.id.make_team_view;
	public static int maleIcon = R.id.male_icon;
	public static int marquee_container = R.id.marquee_container;
	public static int medal_icon = R.id.medal_icon;
	public static int memberAvatar = R.id.member_avatar;
	public static int memberContainer = R.id.member_container;
	public static int memberCountText = R.id.member_count_text;
	public static int memberEntry = R.id.member_entry;
	public static int memberIcon1 = R.id.member_icon1;
	public static int memberIcon2 = R.id.member_icon2;
	public static int memberIcon3 = R.id.member_icon3;
	public static int memberItemRoot = R.id.member_item_root;
	public static int memberOnlineText = R.id.member_online_text;
	public static int member_count = R.id.member_count;
	public static int member_list = R.id.member_list;
	public static int menuDecor = R.id.menu_decor;
	public static int menuItemFive = R.id.menu_item_five;
	public static int menuItemFour = R.id.menu_item_four;
	public static int menuPick = R.id.menu_pick;
	public static int menuPkgRecord = R.id.menu_pkg_record;
	public static int menuRechargeHelp = R.id.menu_recharge_help;
	public static int menuRules = R.id.menu_rules;
	public static int menuTransferRecord = R.id.menu_transfer_record;
	public static int messageHeader = R.id.message_header;
	public static int messageRoot = R.id.message_root;
	public static int messageText = R.id.message_text;
	public static int moneyButton = R.id.money_button;
	public static int moneyEntry = R.id.money_entry;
	public static int moreButton = R.id.more_button;
	public static int moreFunctionPanel = R.id.more_function_panel;
	public static int moreIcon = R.id.more_icon;
	public static int morePanel = R.id.more_panel;
	public static int moreToggle = R.id.more_toggle;
	public static int more_checkbox = R.id.more_checkbox;
	public static int more_icon = R.id.more_icon;
	public static int more_panel = R.id.more_panel;
	public static int more_toggle = R.id.more_toggle;
	public static int msgContent = R.id.msg_content;
	public static int msgFailIcon = R.id.msg_fail_icon;
	public static int msgIdTag = R.id.msg_id_tag;
	public static int msgInfoTag = R.id.msg_info_tag;
	public static int msgProgress = R.id.msg_progress;
	public static int msg_bubble = R.id.msg_bubble;
	public static int msg_count_reminder = R.id.msg_count_reminder;
	public static int musicConfirmButton = R.id.music_confirm_button;
	public static int musicItemDuration = R.id.music_item_duration;
	public static int musicItemTitle = R.id.music_item_title;
	public static int musicListView = R.id.music_list_view;
	public static int musicSelectTitle = R.id.music_select_title;
	public static int muteDivider = R.id.mute_divider;
	public static int muteItem = R.id.mute_item;
	public static int my_msg_bubble = R.id.my_msg_bubble;
	public static int my_net_img = R.id.my_net_img;
	public static int nameText = R.id.name_text;
	public static int netImageLeft = R.id.net_image_left;
	public static int netImageRight = R.id.net_image_right;
	public static int net_img = R.id.net_img;
	public static int net_img_progress = R.id.net_img_progress;
	public static int newMessageCount = R.id.new_message_count;
	public static int new_message_count = R.id.new_message_count;
	public static int nickName = R.id.nick_name;
	public static int nickNameGroup = R.id.nick_name_group;
	public static int noTeamTip = R.id.no_team_tip;
	public static int no_record_layout = R.id.no_record_layout;
	public static int noble_icon = R.id.noble_icon;
	public static int normalPkgTab = R.id.pkg_group_first_tab;
	public static int noteCancel = R.id.note_cancel;
	public static int noteConfirm = R.id.note_confirm;
	public static int noteContent = R.id.note_content;
	public static int noticeArrow = R.id.notice_arrow;
	public static int noticeBadge = R.id.notice_badge;
	public static int noticeContentText = R.id.notice_content_text;
	public static int noticeDisplayLayout = R.id.notice_display_layout;
	public static int noticeEdit = R.id.notice_edit;
	public static int noticeEntry = R.id.notice_entry;
	public static int noticeIcon = R.id.notice_icon;
	public static int noticeLayout = R.id.notice_layout;
	public static int noticeManagerName = R.id.notice_manager_name;
	public static int noticeSubtitle = R.id.notice_subtitle;
	public static int noticeTimeText = R.id.notice_time_text;
	public static int noticeTitle = R.id.notice_title;
	public static int noticeView = R.id.notice_view;
	public static int notifyOnlineCheckBox = R.id.notify_online_check_box;
	public static int o5 = R.id.o5;
	public static int officialAvatar = R.id.official_avatar;
	public static int officialCancelFollow = R.id.official_cancel_follow;
	public static int officialContainer = R.id.official_container;
	public static int officialContent = R.id.official_content;
	public static int officialDesc = R.id.official_desc;
	public static int officialDivider = R.id.official_divider;
	public static int officialFollowButton = R.id.official_follow_button;
	public static int officialIcon = R.id.official_icon;
	public static int officialInfoLayout = R.id.official_info_layout;
	public static int officialName = R.id.official_name;
	public static int officialNotice = R.id.official_notice;
	public static int officialPushTopCheck = R.id.official_push_top_check;
	public static int officialSettingCheck = R.id.official_setting_check;
	public static int officialSettingContainer = R.id.official_setting_container;
	public static int officialSettingIcon = R.id.official_setting_icon;
	public static int officialSettingIcons = R.id.official_setting_icons;
	public static int officialSettingList = R.id.official_setting_list;
	public static int officialSettingName = R.id.official_setting_name;
	public static int officialTime = R.id.official_time;
	public static int officialTips = R.id.official_tips;
	public static int official_account_icon = R.id.official_account_icon;
	public static int official_account_list = R.id.official_account_list;
	public static int official_account_name = R.id.official_account_name;
	public static int official_account_refresh = R.id.official_account_refresh;
	public static int oneIconContainer = R.id.one_icon_container;
	public static int onlineNotifyList = R.id.online_notify_list;
	public static int onlineNum = R.id.online_num;
	public static int onlineStatus = R.id.online_status;
	public static int onlineStatusIcon = R.id.online_status_icon;
	public static int onlineStatusText = R.id.online_status_text;
	public static int online_count = R.id.online_count;
	public static int openButton = R.id.open_button;
	public static int openCloseButton = R.id.open_close_button;
	public static int optionDataTag = R.id.option_data_tag;
	public static int optionText = R.id.option_text;
	public static int optionTypeTag = R.id.option_type_tag;
	public static int outsideArea = R.id.outside_area;
	public static int p5 = R.id.p5;
	public static int p_list = R.id.p_list;
	public static int packetCountText = R.id.packet_count_text;
	public static int pageListView = R.id.page_list_view;
	public static int payAmountText = R.id.pay_amount_text;
	public static int payButton = R.id.pay_button;
	public static int peopleCount = R.id.people_count;
	public static int peopleDistance = R.id.people_distance;
	public static int peopleEmpty = R.id.people_empty;
	public static int peopleLayout = R.id.people_layout;
	public static int peopleList = R.id.people_list;
	public static int peopleMyAvatar = R.id.people_my_avatar;
	public static int peopleMyName = R.id.people_my_name;
	public static int peopleMySexFrame = R.id.people_my_sex_frame;
	public static int peopleOtherAvatar = R.id.people_other_avatar;
	public static int peopleOtherName = R.id.people_other_name;
	public static int peopleOtherSexFrame = R.id.people_other_sex_frame;
	public static int perm_request_button = R.id.perm_request_button;
	public static int perm_request_layout = R.id.perm_request_layout;
	public static int photoButton = R.id.photo_button;
	public static int photoEmpty = R.id.photo_empty;
	public static int photoPanel = R.id.photo_panel;
	public static int photoScroll = R.id.photo_scroll;
	public static int photoSendButton = R.id.photo_send_button;
	public static int photoView = R.id.photo_view;
	public static int pickButton = R.id.pick_button;
	public static int pinItem = R.id.pin_item;
	public static int pkgAmount = R.id.pkg_amount;
	public static int pkgAvatar = R.id.pkg_avatar;
	public static int pkgBubble = R.id.pkg_bubble;
	public static int pkgButton = R.id.pkg_button;
	public static int pkgContentLayout = R.id.pkg_content_layout;
	public static int pkgCount = R.id.pkg_count;
	public static int pkgDetailList = R.id.pkg_detail_list;
	public static int pkgGroupFirstTab = R.id.pkg_group_first_tab;
	public static int pkgGroupPager = R.id.pkg_group_pager;
	public static int pkgGroupSecondTab = R.id.pkg_group_second_tab;
	public static int pkgGroupTitleText = R.id.pkg_group_title_text;
	public static int pkgItemTag = R.id.pkg_item_tag;
	public static int pkgLevel = R.id.pkg_level;
	public static int pkgLoadingLayout = R.id.pkg_loading_layout;
	public static int pkgMark = R.id.pkg_mark;
	public static int pkgMessage = R.id.pkg_message;
	public static int pkgNickName = R.id.pkg_nick_name;
	public static int pkgNoRecord = R.id.pkg_no_record;
	public static int pkgNormalButton = R.id.button;
	public static int pkgNormalCheckBox = R.id.pkg_normal_check_box;
	public static int pkgNormalEditText1 = R.id.pkg_normal_edit_text1;
	public static int pkgNormalEditText2 = R.id.pkg_normal_edit_text2;
	public static int pkgNormalEditText3 = R.id.pkg_normal_edit_text3;
	public static int pkgNormalLayout1 = R.id.pkg_normal_layout1;
	public static int pkgNormalLayout2 = R.id.pkg_normal_layout2;
	public static int pkgNormalLayout3 = R.id.pkg_normal_layout3;
	public static int pkgNormalTextView1 = R.id.textView1;
	public static int pkgNormalTextView2 = R.id.pkg_normal_text_view2;
	public static int pkgNormalTextView3 = R.id.pkg_normal_text_view3;
	public static int pkgNormalTextView4 = R.id.textView4;
	public static int pkgNormalTextView5 = R.id.textView5;
	public static int pkgNormalTextView6 = R.id.textView6;
	public static int pkgNormalTextView7 = R.id.pkg_normal_text_view7;
	public static int pkgNormalTextView8 = R.id.pkg_normal_text_view8;
	public static int pkgOpenButton = R.id.pkg_open_button;
	public static int pkgPickList = R.id.pkg_pick_list;
	public static int pkgProgressBar = R.id.pkg_progress_bar;
	public static int pkgRandomButton = R.id.confirm_button;
	public static int pkgRandomCheckBox = R.id.pkg_random_check_box;
	public static int pkgRandomEditText1 = R.id.pkg_random_edit_text1;
	public static int pkgRandomEditText2 = R.id.pkg_random_edit_text2;
	public static int pkgRandomEditText3 = R.id.pkg_random_edit_text3;
	public static int pkgRandomLayout1 = R.id.pkg_random_layout1;
	public static int pkgRandomLayout2 = R.id.pkg_random_layout2;
	public static int pkgRandomLayout3 = R.id.pkg_random_layout3;
	public static int pkgRandomTextView1 = R.id.game_change_link;
	public static int pkgRandomTextView2 = R.id.pkg_random_text_view2;
	public static int pkgRandomTextView3 = R.id.pkg_random_text_view3;
	public static int pkgRandomTextView4 = R.id.pkg_random_text_view4;
	public static int pkgRandomTextView5 = R.id.title_text;
	public static int pkgRandomTextView6 = R.id.pkg_random_text_view6;
	public static int pkgRandomTextView7 = R.id.cancel_link;
	public static int pkgRandomTextView8 = R.id.rules_link;
	public static int pkgReceiveAmountText = R.id.pkg_receive_amount_text;
	public static int pkgReceiveBottomView = R.id.pkg_receive_bottom_view;
	public static int pkgReceiveCountText = R.id.pkg_receive_count_text;
	public static int pkgReceiveEmptyLayout = R.id.pkg_receive_empty_layout;
	public static int pkgReceiveExpireLayout = R.id.pkg_receive_expire_layout;
	public static int pkgReceiveFirstImage = R.id.pkg_receive_first_image;
	public static int pkgReceiveFooterLayout = R.id.pkg_receive_footer_layout;
	public static int pkgReceiveFooterText1 = R.id.pkg_receive_footer_text1;
	public static int pkgReceiveFooterText2 = R.id.pkg_receive_footer_text2;
	public static int pkgReceiveFooterText3 = R.id.pkg_receive_footer_text3;
	public static int pkgReceiveFooterText4 = R.id.pkg_receive_footer_text4;
	public static int pkgReceiveFooterText5 = R.id.pick_button;
	public static int pkgReceiveInfoLayout = R.id.pkg_receive_info_layout;
	public static int pkgReceiveList = R.id.pkg_receive_list;
	public static int pkgReceiveNameText = R.id.pkg_receive_name_text;
	public static int pkgReceiveSecondImage = R.id.pkg_receive_second_image;
	public static int pkgReceiveStatusText = R.id.pkg_receive_status_text;
	public static int pkgReceiveTimeText = R.id.pkg_receive_time_text;
	public static int pkgReceiveTitleText = R.id.pkg_receive_title_text;
	public static int pkgReceiveWishText = R.id.pkg_receive_wish_text;
	public static int pkgRecordLayout1 = R.id.pkg_record_layout1;
	public static int pkgRecordLayout2 = R.id.pkg_record_layout2;
	public static int pkgRecordListView = R.id.pkg_record_list_view;
	public static int pkgRecordsAmountText = R.id.pkg_records_amount_text;
	public static int pkgRecordsCountText = R.id.pkg_records_count_text;
	public static int pkgRecordsNameText = R.id.pkg_records_name_text;
	public static int pkgRecordsPager = R.id.pkg_records_pager;
	public static int pkgRecordsStatusText = R.id.pkg_records_status_text;
	public static int pkgRecordsTabOne = R.id.pkg_records_tab_one;
	public static int pkgRecordsTabTwo = R.id.pkg_records_tab_two;
	public static int pkgRecordsTimeText = R.id.pkg_records_time_text;
	public static int pkgResult = R.id.pkg_result;
	public static int pkgRoleName = R.id.pkg_role_name;
	public static int pkgServerName = R.id.pkg_server_name;
	// the single red packet's form: the clickable ones carry the ids PkgSingleActivity.onClick compares (as the random form's)
	public static int pkgSingleAmountInput = R.id.pkg_single_amount_input;
	public static int pkgSingleCheckBox = R.id.pkg_single_check_box;
	public static int pkgSingleContainer = R.id.pkg_single_container;
	public static int pkgSingleLabel1 = R.id.pkg_single_label1;
	public static int pkgSingleLabel2 = R.id.rule_entry;
	public static int pkgSingleLabel3 = R.id.amount_area;
	public static int pkgSingleLabel4 = R.id.pkg_single_label4;
	public static int pkgSingleLabel5 = R.id.pkg_single_label5;
	public static int pkgSingleLabel6 = R.id.license_entry;
	public static int pkgSingleMessageInput = R.id.pkg_single_message_input;
	public static int pkgSingleSubmitButton = R.id.send_button;
	public static int pkgStatus = R.id.pkg_status;
	public static int pkgTag = R.id.pkg_tag;
	public static int pkgTime = R.id.pkg_time;
	public static int pkgTitleText = R.id.pkg_title_text;
	public static int pkgType = R.id.pkg_type;
	public static int placeholderView = R.id.placeholder_view;
	public static int player_view = R.id.player_view;
	public static int popularity_text = R.id.popularity_text;
	public static int popupActionItem = R.id.popup_action_item;
	public static int popupActionText = R.id.popup_action_text;
	public static int popupDivider = R.id.popup_divider;
	public static int popupMask = R.id.popup_mask;
	public static int positionTag = R.id.position_tag;
	public static int previewContentLayout = R.id.preview_content_layout;
	public static int previewImage = R.id.preview_image;
	public static int previewPager = R.id.preview_pager;
	public static int previewScroll = R.id.preview_scroll;
	public static int previewTitleBar = R.id.preview_title_bar;
	public static int previewTitleText = R.id.confirm_button;
	public static int privacy_button = R.id.privacy_button;
	public static int privateChatDivider = R.id.private_chat_divider;
	public static int privateChatItem = R.id.private_chat_item;
	public static int profileTag = R.id.profile_tag;
	public static int progressBar = R.id.progress_bar;
	public static int progressBarLeft = R.id.progress_bar_left;
	public static int progressBarRight = R.id.progress_bar_right;
	public static int progressText = R.id.progress_text;
	public static int progress_bar = R.id.progress_bar;
	public static int progress_layout = R.id.progress_layout;
	public static int progress_tip = R.id.progress_tip;
	public static int publish_setting_container = R.id.publish_setting_container;
	public static int pushTopCheckBox = R.id.push_top_check_box;
	public static int r4 = R.id.r4;
	public static int randomPkgTab = R.id.pkg_group_second_tab;
	public static int rankIndicator = R.id.rank_indicator;
	public static int rankViewPager = R.id.rank_view_pager;
	public static int reasonEditText = R.id.reason_edit_text;
	public static int reasonGrid = R.id.reason_grid;
	public static int reasonInputLayout = R.id.reason_input_layout;
	public static int recallDivider = R.id.recall_divider;
	public static int recallItem = R.id.recall_item;
	public static int receivedRecordButton = R.id.left_button;
	public static int recent_image_empty = R.id.recent_image_empty;
	public static int recent_image_scroll = R.id.recent_image_scroll;
	public static int recordButton = R.id.record_button;
	public static int recordCount = R.id.record_count;
	public static int recordRetry = R.id.record_retry;
	public static int recordRoleInfo = R.id.record_role_info;
	public static int recordRoleName = R.id.record_role_name;
	public static int recordStatus = R.id.record_status;
	public static int recordTag = R.id.record_tag;
	public static int recordTime = R.id.record_time;
	public static int record_list = R.id.record_list;
	public static int red_packet_button = R.id.red_packet_button;
	public static int refreshLayout = R.id.refresh_layout;
	public static int remarkItem = R.id.remark_item;
	public static int remindContent = R.id.remind_content;
	public static int remindEmojiLayout = R.id.remind_emoji_layout;
	public static int remindEmojiText = R.id.remind_emoji_text;
	public static int remindTime = R.id.remind_time;
	public static int remindTips = R.id.remind_tips;
	public static int remoteBodyText = R.id.remote_body_text;
	public static int remoteTailText = R.id.remote_tail_text;
	public static int resendButton = R.id.pkg_receive_footer_text2;
	public static int resend_button = R.id.resend_button;
	public static int returnButton = R.id.return_button;
	public static int rid = R.id.rid;
	public static int rightCrown = R.id.right_crown;
	public static int rightItem = R.id.right_item;
	public static int right_badge = R.id.right_badge;
	public static int right_bar = R.id.right_bar;
	public static int right_team_area = R.id.right_team_area;
	public static int rlTips = R.id.rl_tips;
	public static int robotHeader = R.id.robot_header;
	public static int roleDescGroup = R.id.role_desc_group;
	public static int roleInfoText = R.id.role_info_text;
	public static int roleListViewId = R.id.role_list_view_id;
	public static int roleName = R.id.role_name;
	public static int roleSwitchIcon = R.id.role_switch_icon;
	public static int roleSwitchText = R.id.role_switch_text;
	public static int roleSwitchView = R.id.role_switch_view;
	public static int roleSwitcherContainer = R.id.role_switcher_container;
	public static int role_list_frame = R.id.role_list_frame;
	public static int role_list_view = R.id.role_list_view;
	public static int roomAvatar = R.id.room_avatar;
	public static int roomGrid = R.id.room_grid;
	public static int roomItemLayout = R.id.room_item_layout;
	public static int roomMemberCount = R.id.room_member_count;
	public static int roomMemberDesc = R.id.room_member_desc;
	public static int roomName = R.id.room_name;
	public static int rootLayout = R.id.root_layout;
	public static int rowIndicator = R.id.row_indicator;
	public static int ruleEntry = R.id.rule_entry;
	public static int rulesLink = R.id.rules_link;
	public static int rv_team_functions = R.id.rv_team_functions;
	public static int rv_tool_functions = R.id.rv_tool_functions;
	public static int saveButton = R.id.save_button;
	public static int sc = R.id.sc;
	public static int searchButton = R.id.search_button;
	public static int searchCancel = R.id.search_cancel;
	public static int searchClear = R.id.search_clear;
	public static int searchEdit = R.id.search_edit;
	public static int searchInput = R.id.search_input;
	public static int searchTip = R.id.search_tip;
	public static int search_input = R.id.search_input;
	public static int sectionHint = R.id.section_hint;
	public static int sectionTitle = R.id.section_title;
	public static int selectCheckBox = R.id.select_check_box;
	public static int selectFriendList = R.id.select_friend_list;
	public static int selectFriendSearchInput = R.id.select_friend_search_input;
	// the chosen contact's avatar in the contact selector's strip: ContactListAdapter sets it under itemTag
	public static int selectedItemTag = R.id.item_tag;
	public static int selectedListView = R.id.selected_list_view;
	public static int selectedPic = R.id.selected_pic;
	public static int selfTag = R.id.self_tag;
	public static int sendButton = R.id.send_button;
	public static int sendFailIcon = R.id.send_fail_icon;
	public static int sendPhotoButton = R.id.send_photo_button;
	public static int sendProgress = R.id.send_progress;
	public static int send_button = R.id.send_button;
	public static int send_fail_img = R.id.send_fail_img;
	public static int send_photo_button = R.id.send_photo_button;
	public static int send_progress = R.id.send_progress;
	public static int senderAvatar = R.id.pkg_avatar;
	public static int settingButton = R.id.setting_button;
	public static int sexAnyLabel = R.id.sex_any_label;
	public static int sexAnyOption = R.id.sex_any_option;
	public static int sexAnyTick = R.id.sex_any_tick;
	public static int sexFemaleLabel = R.id.sex_female_label;
	public static int sexFemaleOption = R.id.sex_female_option;
	public static int sexFemaleTick = R.id.sex_female_tick;
	public static int sexFilterArrow = R.id.sex_filter_arrow;
	public static int sexFilterTab = R.id.sex_filter_tab;
	public static int sexFilterText = R.id.sex_filter_text;
	public static int sexIcon = R.id.sex_icon;
	public static int sexIcon1 = R.id.sex_icon1;
	public static int sexIcon2 = R.id.sex_icon2;
	public static int sexIcon3 = R.id.sex_icon3;
	public static int sexIcon4 = R.id.sex_icon4;
	public static int sexIcon5 = R.id.sex_icon5;
	public static int sexIcon6 = R.id.sex_icon6;
	public static int sexMaleLabel = R.id.sex_male_label;
	public static int sexMaleOption = R.id.sex_male_option;
	public static int sexMaleTick = R.id.sex_male_tick;
	public static int sex_icon = R.id.sex_icon;
	public static int shareDialogCancel = R.id.share_dialog_cancel;
	public static int shareDialogConfirm = R.id.share_dialog_confirm;
	public static int shareDialogIcon = R.id.share_dialog_icon;
	public static int shareDialogInput = R.id.share_dialog_input;
	public static int shareDialogSummary = R.id.share_dialog_summary;
	public static int shareDialogTitle = R.id.share_dialog_title;
	public static int singleDistance = R.id.single_distance;
	public static int singleIcon = R.id.single_icon;
	public static int singleLayout = R.id.single_layout;
	public static int singleMyAvatar = R.id.single_my_avatar;
	public static int singleMyName = R.id.single_my_name;
	public static int singleMySexFrame = R.id.single_my_sex_frame;
	public static int singleOtherAvatar = R.id.single_other_avatar;
	public static int singleOtherName = R.id.single_other_name;
	public static int singleOtherSexFrame = R.id.single_other_sex_frame;
	public static int sortArrow = R.id.sort_arrow;
	public static int sortButton = R.id.sort_button;
	public static int sortDistanceLabel = R.id.sort_distance_label;
	public static int sortDistanceTick = R.id.sort_distance_tick;
	public static int sortItemCheck = R.id.sort_item_check;
	public static int sortItemName = R.id.sort_item_name;
	public static int sortLayout = R.id.sort_layout;
	public static int sortList = R.id.sort_list;
	public static int sortTab = R.id.sort_tab;
	public static int sortText = R.id.sort_text;
	public static int sortTimeLabel = R.id.sort_time_label;
	public static int sortTimeTick = R.id.sort_time_tick;
	public static int stateContainer = R.id.state_container;
	public static int statusBarSpace = R.id.status_bar_space;
	public static int statusLayout = R.id.status_layout;
	public static int statusText = R.id.status_text;
	public static int status_overlay = R.id.status_overlay;
	public static int status_tip = R.id.status_tip;
	public static int styleContentText = R.id.style_content_text;
	public static int subGameIcon = R.id.sub_game_icon;
	public static int subMsgList = R.id.sub_msg_list;
	public static int subNewMsgTip = R.id.sub_new_msg_tip;
	public static int support_bar = R.id.support_bar;
	public static int support_bar_a = R.id.support_bar_a;
	public static int support_bar_b = R.id.support_bar_b;
	public static int support_flame = R.id.support_flame;
	public static int swipeRefresh = R.id.swipe_refresh;
	public static int swipeRefreshLayout = R.id.swipe_refresh_layout;
	public static int switch_camera = R.id.switch_camera;
	public static int t1 = R.id.t1;
	public static int tabReceived = R.id.pkg_records_tab_two;
	public static int tabSent = R.id.pkg_records_tab_one;
	public static int tagAttachListener = R.id.tag_attach_listener;
	public static int tagHostType = R.id.tag_host_type;
	public static int tagListType = R.id.tag_list_type;
	public static int tagLoadedImage = R.id.tag_loaded_image;
	public static int tagLoadedMsgSize = R.id.tag_loaded_msg_size;
	public static int tagMediaCount = R.id.tag_media_count;
	public static int tagMsgInfo = R.id.tag_msg_info;
	public static int tagText = R.id.tag_text;
	public static int tagTextWatcher = R.id.tag_text_watcher;
	public static int tag_friend_chart_id = R.id.tag_friend_chart_id;
	public static int tag_image_path = R.id.tag_image_path;
	public static int tag_msg_info = R.id.tag_msg_info;
	public static int teamEntryLeft = R.id.team_entry_left;
	public static int teamEntryLeftIcon = R.id.team_entry_left_icon;
	public static int teamEntryLeftText = R.id.team_entry_left_text;
	public static int teamEntryRight = R.id.team_entry_right;
	public static int teamEntryRightIcon = R.id.team_entry_right_icon;
	public static int teamEntryRightText = R.id.team_entry_right_text;
	public static int teamEntryStub = R.id.team_entry_stub;
	public static int team_a_logo = R.id.team_a_logo;
	public static int team_a_name = R.id.team_a_name;
	public static int team_a_support = R.id.team_a_support;
	public static int team_a_support_num = R.id.team_a_support_num;
	public static int team_b_logo = R.id.team_b_logo;
	public static int team_b_name = R.id.team_b_name;
	public static int team_b_support = R.id.team_b_support;
	public static int team_b_support_num = R.id.team_b_support_num;
	public static int textPrefixLayout = R.id.text_prefix_layout;
	public static int threeIconsContainer = R.id.three_icons_container;
	public static int threeIconsFirst = R.id.three_icons_first;
	public static int threeIconsSecond = R.id.three_icons_second;
	public static int threeIconsThird = R.id.three_icons_third;
	public static int ticketLayout = R.id.ticket_layout;
	public static int ticketView = R.id.ticket_view;
	public static int time = R.id.time;
	public static int timeText = R.id.time_text;
	public static int tipContainer = R.id.tip_container;
	public static int tipSpacer = R.id.tip_spacer;
	public static int tipText = R.id.tip_text;
	public static int tipsView = R.id.tips_view;
	public static int tips_content = R.id.tips_content;
	public static int title = R.id.title;
	public static int titleActionButton = R.id.title_action_button;
	public static int titleBackIcon = R.id.title_back_icon;
	public static int titleBar = R.id.title_bar;
	public static int titleNavMenu = R.id.title_nav_menu;
	public static int titleRightContainer = R.id.title_right_container;
	public static int titleSubtitle = R.id.title_subtitle;
	public static int titleText = R.id.title_text;
	public static int titleTextView = R.id.title_text_view;
	public static int titleViewId = R.id.title_view_id;
	public static int title_text = R.id.title_text;
	public static int title_view = R.id.title_view;
	public static int topPlaceHolder = R.id.top_place_holder;
	public static int topSpace = R.id.top_space;
	public static int tvArea = R.id.tv_area;
	public static int tvBusinessTabTitle = R.id.tv_business_tab_title;
	public static int tvCurrency = R.id.tv_currency;
	public static int tvJob = R.id.tv_job;
	public static int tvLevel = R.id.tv_level;
	public static int tvLucky = R.id.tv_lucky;
	public static int tvMoney = R.id.tv_money;
	public static int tvMsg = R.id.tv_msg;
	public static int tvName = R.id.tv_name;
	public static int tvNone = R.id.tv_none;
	public static int tvRemain = R.id.tv_remain;
	public static int tvServer = R.id.tv_server;
	public static int tvTabTitle = R.id.tv_tab_title;
	public static int tv_left_count = R.id.tv_left_count;
	public static int tv_left_name = R.id.tv_left_name;
	public static int tv_left_vote = R.id.tv_left_vote;
	public static int tv_right_count = R.id.tv_right_count;
	public static int tv_right_name = R.id.tv_right_name;
	public static int tv_right_vote = R.id.tv_right_vote;
	public static int tv_score = R.id.tv_score;
	public static int tv_title = R.id.tv_title;
	public static int twoIconsContainer = R.id.two_icons_container;
	public static int twoIconsFirst = R.id.two_icons_first;
	public static int twoIconsSecond = R.id.two_icons_second;
	public static int u1 = R.id.u1;
	public static int u4 = R.id.u4;
	public static int uploadProgress = R.id.upload_progress;
	public static int upload_progress = R.id.upload_progress;
	public static int upload_progress_text = R.id.upload_progress_text;
	public static int user_info_layout = R.id.user_info_layout;
	public static int v1 = R.id.v1;
	public static int video_view = R.id.video_view;
	public static int viewPager = R.id.view_pager;
	public static int vip_list = R.id.vip_list;
	public static int visitCount = R.id.visit_count;
	public static int visitEntry = R.id.visit_entry;
	public static int voiceCheck = R.id.voice_check;
	public static int x4 = R.id.x4;
	public static int y1 = R.id.y1;
	public static int z1 = R.id.z1;
}
