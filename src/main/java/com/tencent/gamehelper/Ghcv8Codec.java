/*
 * Packs a checked record into a 512-bit codeword with error protection, then paints that codeword
 * as a 544 by 512 pixel array. encodePayload lays the fields out as 211 bits ending in a CRC.
 * encodeBits puts 300 polynomial parity bits ahead of them and adds one overall parity bit. The
 * render methods spread every codeword bit twice over a 64 by 16 tile grid. The generator, a fixed
 * 32-of-64 bit pattern and the color tables are built once at class load and never change
 * afterwards.
 */
package com.tencent.gamehelper;

import java.math.BigInteger;
import java.util.Arrays;

public abstract class Ghcv8Codec {
    /**
     * Only bits 0 to 300 are read, by encodeBits.
     */
    private static final BigInteger generatorPolynomial = new BigInteger(
            "1afacb7265f767a72b944cd8262f8e5da4fc52abda8671e54039803464e5c000fede5061fc03", 16);
    /**
     * Exactly 32 of the 64 entries are true. renderWithTables uses entry row as the seventeenth
     * tile of each row.
     */
    private static final boolean[] balancedBits = buildBalancedBits();
    private static final int[][] colorTables = {buildTable(false), buildTable(true)};
    private static final int[][] previewColorTables = {buildScaledTable(false, 2), buildScaledTable(true, 2)};

    private static int writeBits(boolean[] bits, int offset, long value, int width) {
        for (int i = 0; i < width; i++) {
            bits[offset + i] = ((value >>> i) & 1L) != 0L;
        }
        return offset + width;
    }

    private static int[] buildTable(boolean inverse) {
        return buildScaledTable(inverse, 1);
    }

    private static int[] buildScaledTable(boolean inverse, int sampleCount) {
        return buildGradientTable(inverse, sampleCount, 4);
    }

    /**
     * One full sine period spans the 32 entries. For the default tables (sampleCount 1,
     * denominator 4), entry 0 has position 0.451, which gives channel 0, blue 2 and pixel
     * 0x04000080. The inverse table gets channel 1, rgb 64 and pixel 0x04404080.
     */
    private static int[] buildGradientTable(boolean inverse, int sampleCount, int sampleDenominator) {
        int[] table = new int[32];
        for (int i = 0; i < 32; i++) {
            double edge = Math.sin((i + 0.5D) * Math.PI * 2.0D / 32.0D);
            if (inverse) {
                edge = -edge;
            }
            double position = (1.0D - edge) / 2.0D;
            int channel = (int) Math.floor(position * sampleCount + 0.5D);
            int blue = (int) Math.floor((1.0D - position) * sampleDenominator + 0.5D);
            int rgb = (channel * 255 + sampleDenominator / 2) / sampleDenominator;
            // the alpha byte holds the denominator itself
            table[i] = (sampleDenominator << 24) | (rgb << 16) | (rgb << 8) | ((blue * 255 + sampleDenominator / 2) / sampleDenominator);
        }
        return table;
    }

    /**
     * Shifts bits in most significant first through a 24-bit register, with no final XOR. Only
     * bits below limit are covered, so the CRC never covers its own field.
     */
    private static int crc24(boolean[] bits, int limit) {
        int crc = 0xB704CE;
        for (int i = 0; i < limit; i++) {
            boolean high = ((crc >>> 23) & 1) != 0;
            crc = (crc << 1) & 0xFFFFFF;
            if (high ^ bits[i]) {
                crc ^= 0x864CFB;
            }
        }
        return crc;
    }

    public static byte[] encodePayload(long transformId, int sceneTag, long timestamp, long reserved) {
        // Counts 30-unit steps from the fixed base. It is computed before the check, but negative
        // or non-multiple inputs are rejected there. For example, base plus 90 gives 3, while base
        // plus 45 fails the modulo test.
        long minutes = (timestamp - 1767225600L) / 30L;
        if (transformId < 0L || transformId > 9223372036854775807L || sceneTag < 0 || sceneTag > 65535
                || timestamp < 1767225600L || (timestamp - 1767225600L) % 30L != 0L || minutes >= 67108864L) {
            throw new IllegalArgumentException("GHCV8 payload out of range");
        }
        // Layout, least significant bit first: a 4-bit field, a 64-bit constant, 63-bit
        // transformId, 16-bit sceneTag and the 26-bit count. Bits 173 to 186 stay false and bits
        // 187 to 210 hold the CRC.
        boolean[] bits = new boolean[211];
        writeBits(bits, 0, 8L, 4);
        writeBits(bits, 4, 3953982515365939997L, 64);
        writeBits(bits, 68, transformId, 63);
        writeBits(bits, 131, sceneTag, 16);
        writeBits(bits, 147, minutes, 26);
        writeBits(bits, 187, crc24(bits, 187), 24);
        return encodeBits(bits);
    }

    private static byte[] encodeBits(boolean[] bits) {
        boolean[] working = new boolean[512];
        System.arraycopy(bits, 0, working, 300, bits.length);
        boolean[] partialParity = working.clone();
        // Long division from the top data bit down. Each set bit i XORs generator bits 0 to 300 in
        // at offset i minus 300, which leaves the remainder in positions 0 to 299.
        for (int i = 510; i >= 300; i--) {
            if (partialParity[i]) {
                for (int j = 0; j <= 300; j++) {
                    if (generatorPolynomial.testBit(j)) {
                        partialParity[i - 300 + j] = !partialParity[i - 300 + j];
                    }
                }
            }
        }
        System.arraycopy(partialParity, 0, working, 0, 300);
        // Bit 511 becomes the XOR of bits 0 to 510, so every codeword has an even number of set
        // bits.
        for (int i = 0; i < 511; i++) {
            working[511] = working[511] ^ working[i];
        }
        byte[] packed = new byte[64];
        for (int i = 0; i < 512; i++) {
            if (working[i]) {
                packed[i >>> 3] = (byte) (packed[i >>> 3] | (1 << (i & 7)));
            }
        }
        return packed;
    }

    private static long mixHash(int value) {
        long x = (value * 0x9E3779B9L + 0x7F4A7C15L) & 0xFFFFFFFFL;
        x = ((x ^ (x >>> 16)) * 0x85EBCA6BL) & 0xFFFFFFFFL;
        return x ^ (x >>> 13);
    }

    private static int compareMixed(Integer left, Integer right) {
        return Long.compare(mixHash(left), mixHash(right));
    }

    private static boolean[] buildBalancedBits() {
        Integer[] order = new Integer[64];
        for (int i = 0; i < order.length; i++) {
            order[i] = i;
        }
        // Object sorting in Arrays is stable, so equal hashes keep their index order.
        Arrays.sort(order, Ghcv8Codec::compareMixed);
        boolean[] result = new boolean[64];
        for (int i = 0; i < 32; i++) {
            result[order[i]] = true;
        }
        return result;
    }

    public static int[] renderDefault(byte[] codeword) {
        return renderWithTables(codeword, colorTables);
    }

    private static int[] renderWithTables(byte[] codeword, int[][] tableSet) {
        if (codeword.length != 64) {
            throw new IllegalArgumentException("Invalid codeword length");
        }
        int[] pixels = new int[278528];
        for (int row = 0; row < 64; row++) {
            for (int column = 0; column < 17; column++) {
                boolean value = balancedBits[row];
                if (column < 16) {
                    int bitIndex = row * 16 + column;
                    // 73 and 151 are odd, so each branch is a bijection on 0 to 511 and every
                    // codeword bit is drawn exactly twice. For example, bitIndex 0 reads bit 19
                    // (byte 2, bit 3), while bitIndex 512 reads bit 89.
                    int permuted = bitIndex < 512
                            ? (19 + 73 * bitIndex) % 512
                            : (89 + 151 * (bitIndex - 512)) % 512;
                    value = ((codeword[permuted >>> 3] >>> (permuted & 7)) & 1) != 0;
                    if ((mixHash(bitIndex) & 1L) != 0L) {
                        value = !value;
                    }
                }
                copyTile(pixels, row, column, value, tableSet);
            }
        }
        return pixels;
    }

    public static int[] renderScaled(byte[] codeword) {
        return renderWithTables(codeword, previewColorTables);
    }

    public static int[] renderPreview(byte[] codeword, int alphaMax) {
        if (alphaMax == 4) {
            return renderScaled(codeword);
        }
        // Only values 4 to 8 pass. Values 5 to 8 build fresh tables on each call with rgbMax
        // (alphaMax+1)/2, so 7 gives 4.
        if (alphaMax < 4 || alphaMax > 8) {
            throw new IllegalArgumentException("Invalid preview alpha");
        }
        int rgbMax = Math.max(1, (alphaMax + 1) / 2);
        int[][] tableSet = new int[2][];
        tableSet[0] = buildGradientTable(false, rgbMax, alphaMax);
        tableSet[1] = buildGradientTable(true, rgbMax, alphaMax);
        return renderWithTables(codeword, tableSet);
    }

    private static void copyTile(int[] pixels, int tileRow, int column, boolean complement, int[][] tableSet) {
        int[] tile = tableSet[complement ? 1 : 0];
        for (int y = 0; y < 8; y++) {
            // The same 32-pixel row fills 8 scanlines of a 544-wide image. Tile row 1, column 2
            // starts at 8*544+64 = 4416.
            System.arraycopy(tile, 0, pixels, (tileRow * 8 + y) * 544 + column * 32, 32);
        }
    }
}
