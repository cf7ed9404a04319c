/*
 * Implements the XXTEA block cipher on byte arrays with a four-word key. bytesToInts packs bytes
 * little-endian into 32-bit words and can append the original byte count as an extra word. The two
 * round functions mix those words in place, and intsToBytes unpacks them, optionally trimming to a
 * stored byte count. decrypt appends the length word before its additive rounds; encrypt runs the
 * subtractive rounds and then trims by that word, so encrypt undoes decrypt.
 */
package com.tencent.common.util;

// -1640531527 is the XXTEA delta 0x9E3779B9
public abstract class XxteaCipher {

    public static byte[] encrypt(byte[] data, byte[] key) {
        // Empty input is returned as the same array. After the rounds, the last word is read as
        // the byte length; if it is negative or exceeds four times the word count, null is
        // returned.
        return data.length == 0 ? data : intsToBytes(bteaEncode(bytesToInts(data, false), bytesToInts(key, false)), true);
    }

    public static int[] bteaEncode(int[] data, int[] key) {
        int n = data.length;
        int last = n - 1;
        // An array of fewer than two words is returned unchanged.
        if (last >= 1) {
            // Shorter keys are zero-padded to four words. Key words past the fourth are never
            // read, because every key index is masked with 3.
            if (key.length < 4) {
                int[] paddedKey = new int[4];
                System.arraycopy(key, 0, paddedKey, 0, key.length);
                key = paddedKey;
            }
            int y = data[0];
            // sum starts at the round count times the delta and counts down to zero. With 2 words
            // the round count is 52/2 + 6 = 32.
            for (int sum = (52 / n + 6) * -1640531527; sum != 0; sum -= -1640531527) {
                // e takes two bits of sum and, XORed with the low bits of p, picks which key word
                // each step uses.
                int e = sum >>> 2 & 3;
                int p;
                for (p = last; p > 0; p--) {
                    int z = data[p - 1];
                    y = data[p] - ((y ^ sum) + (z ^ key[p & 3 ^ e]) ^ (z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4));
                    data[p] = y;
                }
                int z = data[last];
                // After the inner loop p is 0, so the step for word 0 uses key[e] and reads the
                // last word as z.
                y = data[0] - ((y ^ sum) + (key[e ^ p & 3] ^ z) ^ (z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4));
                data[0] = y;
            }
        }
        return data;
    }

    public static byte[] decrypt(byte[] data, byte[] key) {
        return data.length == 0 ? data : intsToBytes(bteaDecode(bytesToInts(data, true), bytesToInts(key, false)), false);
    }

    public static int[] bteaDecode(int[] data, int[] key) {
        int n = data.length;
        int last = n - 1;
        if (last >= 1) {
            if (key.length < 4) {
                int[] paddedKey = new int[4];
                System.arraycopy(key, 0, paddedKey, 0, key.length);
                key = paddedKey;
            }
            int z = data[last];
            // Example: a 5-byte input packs to 2 words plus the length word, so 3 words give 52/3
            // + 6 = 23 rounds.
            int rounds = 52 / n + 6;
            int sum = 0;
            while (true) {
                int remaining = rounds - 1;
                // rounds is tested before it is decremented, so exactly the initial count of
                // rounds runs.
                if (rounds <= 0) {
                    return data;
                }
                sum -= 1640531527;
                int e = sum >>> 2 & 3;
                int p;
                int next;
                for (p = 0; p < last; p = next) {
                    next = p + 1;
                    int y = data[next];
                    int x = data[p];
                    z = ((z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4) ^ (y ^ sum) + (z ^ key[p & 3 ^ e])) + x;
                    data[p] = z;
                }
                int y = data[0];
                int x = data[last];
                // Here p equals last, so the wraparound step uses key[e ^ (last & 3)] and reads
                // word 0 as y.
                z = ((z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4) ^ (y ^ sum) + (z ^ key[e ^ p & 3])) + x;
                data[last] = z;
                rounds = remaining;
            }
        }
        return data;
    }

    private static byte[] intsToBytes(int[] data, boolean withLength) {
        int length = data.length << 2;
        if (withLength) {
            // Byte i comes from word i/4 at shift (i%4)*8. When the stored count is in range, the
            // length word itself is never copied out.
            int storedLength = data[data.length - 1];
            if (storedLength < 0 || storedLength > length) {
                return null;
            }
            length = storedLength;
        }
        byte[] result = new byte[length];
        for (int i = 0; i < length; i++) {
            result[i] = (byte) ((data[i >>> 2] >>> ((i & 3) << 3)) & 255);
        }
        return result;
    }

    private static int[] bytesToInts(byte[] data, boolean withLength) {
        // The word count rounds up: 5 bytes give 2 words, and the second holds only the fifth byte
        // in its low 8 bits.
        int n = (data.length & 3) == 0 ? data.length >>> 2 : (data.length >>> 2) + 1;
        int[] result = withLength ? new int[(n + 1)] : new int[n];
        if (withLength) {
            result[n] = data.length;
        }
        int length = data.length;
        for (int i = 0; i < length; i++) {
            result[i >>> 2] = result[i >>> 2] | ((data[i] & 255) << ((i & 3) << 3));
        }
        return result;
    }
}
