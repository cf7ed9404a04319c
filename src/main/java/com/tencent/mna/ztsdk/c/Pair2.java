/*
 * Immutable pair of two values that compares both fields with Objects.equals, so either field may
 * be null.
 */
package com.tencent.mna.ztsdk.c;

import java.util.Objects;

public class Pair2<A, B> {

    public final A first;
    public final B second;

    public Pair2(A first, B second) {
        this.first = first;
        this.second = second;
    }

    public static <A, B> Pair2<A, B> of(A first, B second) {
        return new Pair2<>(first, second);
    }

    @Override
    public boolean equals(Object o) {
        // instanceof makes equals false for null and ignores type arguments, so pairs with
        // different generic types but equal fields are equal.
        if (!(o instanceof Pair2)) {
            return false;
        }
        Pair2<?, ?> p = (Pair2<?, ?>) o;
        return Objects.equals((Object) p.first, first) && Objects.equals((Object) p.second, second);
    }

    @Override
    public int hashCode() {
        // The hash is the XOR of both hashes with null counted as 0. So Pair2.of(a, b) and
        // Pair2.of(b, a) share a hash code, and a pair of two equal values hashes to 0.
        return (first == null ? 0 : first.hashCode()) ^ (second == null ? 0 : second.hashCode());
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("com.tencent.ysdk.framework.channel.v2.Pair{");
        sb.append((Object) first);
        sb.append(" ");
        sb.append((Object) second);
        sb.append("}");
        return sb.toString();
    }

}
