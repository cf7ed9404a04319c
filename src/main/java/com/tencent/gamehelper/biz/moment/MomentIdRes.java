/*
 * Holds a flat table of named int values in one abstract class. Each value is a public static
 * field, set once by its initializer when the class loads. Nothing here computes or checks
 * anything: other code reads a field by name and gets the value as it stands at that moment.
 * Because the fields are not final, any code with access can reassign one. The new value is then
 * what every later reader sees, since a non-final static is read from the field at run time rather
 * than copied into the caller.
 */
package com.tencent.gamehelper.biz.moment;

/**
 * The class is abstract and declares only static fields, so no instance is ever needed; uses go
 * through the class name, as in MomentIdRes.momentId7f0c01c0. Being abstract blocks new
 * MomentIdRes() but not a subclass, and a subclass would share these same static fields rather
 * than get copies.
 */
public abstract class MomentIdRes {
   /**
    * None of these fields is a compile-time constant, because final is absent. They therefore
    * cannot appear as case labels in a switch statement, so code that branches on them needs
    * if/else chains or a map. Changing a value here reaches callers without recompiling them,
    * because the value is not inlined into their code.
    */
   public static int momentId7f0c01c0 = 2131493312;
   public static int momentId7f0c022b = 2131493419;
   public static int momentId7f0c03e9 = 2131493865;
   public static int momentId7f0c01c1 = 2131493313;
   public static int momentId7f0c022c = 2131493420;
   public static int momentId7f0c03ff = 2131493887;
   public static int momentId7f0c01c9 = 2131493321;
   public static int momentId7f0c022d = 2131493421;
   public static int momentId7f0c0400 = 2131493888;
   public static int momentId7f0c01f8 = 2131493368;
   public static int momentId7f0c022e = 2131493422;
   public static int momentId7f0c0401 = 2131493889;
   public static int momentId7f0c01fa = 2131493370;
   public static int momentId7f0c022f = 2131493423;
   public static int momentId7f0c0402 = 2131493890;
   public static int momentId7f0c01fb = 2131493371;
   public static int momentId7f0c0230 = 2131493424;
   public static int momentId7f0c0403 = 2131493891;
   public static int momentId7f0c01fc = 2131493372;
   public static int momentId7f0c0231 = 2131493425;
   public static int momentId7f0c0404 = 2131493892;
   public static int momentId7f0c01fd = 2131493373;
   public static int momentId7f0c0232 = 2131493426;
   public static int momentId7f0c0405 = 2131493893;
   public static int momentId7f0c01fe = 2131493374;
   public static int momentId7f0c0233 = 2131493427;
   public static int momentId7f0c0408 = 2131493896;
   public static int momentId7f0c01ff = 2131493375;
   public static int momentId7f0c0234 = 2131493428;
   public static int momentId7f0c0409 = 2131493897;
   public static int momentId7f0c0200 = 2131493376;
   public static int momentId7f0c0235 = 2131493429;
   public static int momentId7f0c040a = 2131493898;
   public static int momentId7f0c0201 = 2131493377;
   public static int momentId7f0c0236 = 2131493430;
   public static int momentId7f0c040b = 2131493899;
   public static int momentId7f0c0202 = 2131493378;
   public static int momentId7f0c0237 = 2131493431;
   public static int momentId7f0c040c = 2131493900;
   public static int momentId7f0c0203 = 2131493379;
   public static int momentId7f0c0238 = 2131493432;
   public static int momentId7f0c040d = 2131493901;
   public static int momentId7f0c0204 = 2131493380;
   public static int momentId7f0c0239 = 2131493433;
   public static int momentId7f0c0411 = 2131493905;
   public static int momentId7f0c0205 = 2131493381;
   public static int momentId7f0c023a = 2131493434;
   public static int momentId7f0c0416 = 2131493910;
   public static int momentId7f0c0206 = 2131493382;
   public static int momentId7f0c023b = 2131493435;
   public static int momentId7f0c044a = 2131493962;
   public static int momentId7f0c0207 = 2131493383;
   public static int momentId7f0c023d = 2131493437;
   public static int momentId7f0c047d = 2131494013;
   public static int momentId7f0c0208 = 2131493384;
   public static int momentId7f0c0243 = 2131493443;
   public static int momentId7f0c047e = 2131494014;
   public static int momentId7f0c0209 = 2131493385;
   public static int momentId7f0c024a = 2131493450;
   public static int momentId7f0c0496 = 2131494038;
   public static int momentId7f0c020a = 2131493386;
   public static int momentId7f0c0256 = 2131493462;
   public static int momentId7f0c04aa = 2131494058;
   public static int momentId7f0c020b = 2131493387;
   public static int momentId7f0c0257 = 2131493463;
   public static int momentId7f0c04af = 2131494063;
   public static int momentId7f0c020c = 2131493388;
   public static int momentId7f0c0258 = 2131493464;
   public static int momentId7f0c04b1 = 2131494065;
   public static int momentId7f0c020d = 2131493389;
   public static int momentId7f0c025a = 2131493466;
   public static int momentId7f0c04b3 = 2131494067;
   public static int momentId7f0c020e = 2131493390;
   public static int momentId7f0c0260 = 2131493472;
   public static int momentId7f0c04d1 = 2131494097;
   public static int momentId7f0c020f = 2131493391;
   public static int momentId7f0c026e = 2131493486;
   public static int momentId7f0c04e5 = 2131494117;
   /**
    * The declarations are sorted neither by name nor by value. Here they start to cycle through
    * four separately climbing runs instead of three, so position in the file says nothing about a
    * value, and a new entry can go anywhere without affecting the others.
    */
   public static int momentId7f0c0036 = 2131492918;
   public static int momentId7f0c0210 = 2131493392;
   public static int momentId7f0c026f = 2131493487;
   public static int momentId7f0c04e6 = 2131494118;
   public static int momentId7f0c0060 = 2131492960;
   public static int momentId7f0c0211 = 2131493393;
   public static int momentId7f0c0273 = 2131493491;
   public static int momentId7f0c04e7 = 2131494119;
   public static int momentId7f0c006c = 2131492972;
   public static int momentId7f0c0212 = 2131493394;
   public static int momentId7f0c0274 = 2131493492;
   public static int momentId7f0c0520 = 2131494176;
   public static int momentId7f0c006d = 2131492973;
   public static int momentId7f0c0213 = 2131493395;
   public static int momentId7f0c0275 = 2131493493;
   public static int momentId7f0c0521 = 2131494177;
   public static int momentId7f0c006e = 2131492974;
   public static int momentId7f0c0214 = 2131493396;
   public static int momentId7f0c0276 = 2131493494;
   public static int momentId7f0c0522 = 2131494178;
   public static int momentId7f0c006f = 2131492975;
   public static int momentId7f0c0215 = 2131493397;
   public static int momentId7f0c0277 = 2131493495;
   public static int momentId7f0c0523 = 2131494179;
   public static int momentId7f0c0070 = 2131492976;
   public static int momentId7f0c0216 = 2131493398;
   public static int momentId7f0c0278 = 2131493496;
   public static int momentId7f0c0525 = 2131494181;
   public static int momentId7f0c0071 = 2131492977;
   public static int momentId7f0c0217 = 2131493399;
   public static int momentId7f0c0279 = 2131493497;
   public static int momentId7f0c0526 = 2131494182;
   public static int momentId7f0c0072 = 2131492978;
   public static int momentId7f0c0218 = 2131493400;
   public static int momentId7f0c027a = 2131493498;
   public static int momentId7f0c0527 = 2131494183;
   public static int momentId7f0c0073 = 2131492979;
   public static int momentId7f0c0219 = 2131493401;
   public static int momentId7f0c0287 = 2131493511;
   public static int momentId7f0c0528 = 2131494184;
   public static int momentId7f0c0075 = 2131492981;
   public static int momentId7f0c021a = 2131493402;
   public static int momentId7f0c0289 = 2131493513;
   public static int momentId7f0c0529 = 2131494185;
   public static int momentId7f0c0076 = 2131492982;
   public static int momentId7f0c021b = 2131493403;
   public static int momentId7f0c02ca = 2131493578;
   public static int momentId7f0c054c = 2131494220;
   public static int momentId7f0c0092 = 2131493010;
   public static int momentId7f0c021c = 2131493404;
   public static int momentId7f0c02d4 = 2131493588;
   public static int momentId7f0c054f = 2131494223;
   public static int momentId7f0c0093 = 2131493011;
   public static int momentId7f0c021d = 2131493405;
   public static int momentId7f0c02f2 = 2131493618;
   public static int momentId7f0c0556 = 2131494230;
   public static int momentId7f0c0095 = 2131493013;
   public static int momentId7f0c021e = 2131493406;
   public static int momentId7f0c0307 = 2131493639;
   public static int momentId7f0c0557 = 2131494231;
   public static int momentId7f0c00ab = 2131493035;
   public static int momentId7f0c021f = 2131493407;
   public static int momentId7f0c032f = 2131493679;
   public static int momentId7f0c0558 = 2131494232;
   public static int momentId7f0c00ac = 2131493036;
   public static int momentId7f0c0220 = 2131493408;
   public static int momentId7f0c0331 = 2131493681;
   public static int momentId7f0c056d = 2131494253;
   public static int momentId7f0c012f = 2131493167;
   public static int momentId7f0c0221 = 2131493409;
   public static int momentId7f0c0332 = 2131493682;
   public static int momentId7f0c056e = 2131494254;
   public static int momentId7f0c0132 = 2131493170;
   public static int momentId7f0c0222 = 2131493410;
   /**
    * From here the pattern drops back to three interleaved runs. Every name must stay unique,
    * which the compiler enforces, so a repeated name fails the build instead of quietly replacing
    * an earlier field.
    */
   public static int momentId7f0c036f = 2131493743;
   public static int momentId7f0c0149 = 2131493193;
   public static int momentId7f0c0223 = 2131493411;
   public static int momentId7f0c03d8 = 2131493848;
   public static int momentId7f0c0160 = 2131493216;
   public static int momentId7f0c0224 = 2131493412;
   public static int momentId7f0c03da = 2131493850;
   public static int momentId7f0c0185 = 2131493253;
   public static int momentId7f0c0225 = 2131493413;
   public static int momentId7f0c03db = 2131493851;
   public static int momentId7f0c018a = 2131493258;
   public static int momentId7f0c0226 = 2131493414;
   public static int momentId7f0c03dc = 2131493852;
   public static int momentId7f0c018b = 2131493259;
   public static int momentId7f0c0227 = 2131493415;
   public static int momentId7f0c03dd = 2131493853;
   public static int momentId7f0c01a1 = 2131493281;
   public static int momentId7f0c0229 = 2131493417;
   public static int momentId7f0c03de = 2131493854;
   /**
    * Static initializers run top to bottom as the class loads. No field here reads another, so
    * reordering, removing or inserting lines changes no other field's value.
    */
   public static int momentId7f0c01bf = 2131493311;
   public static int momentId7f0c022a = 2131493418;
   /**
    * This is the last entry. Since every field is public and mutable, finding what value a name
    * holds at a given point means searching for every write to that name, not just this
    * initializer.
    */
   public static int momentId7f0c03df = 2131493855;

}
