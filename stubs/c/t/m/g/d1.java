// Stand-in for an obfuscated class of the maker's location SDK (c.t.m.g.d1): only named as a hook target's parameter type.
package c.t.m.g;

public class d1 {
}
