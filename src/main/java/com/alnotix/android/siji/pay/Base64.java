/*
 * Converts between bytes and standard Base64 text with '=' padding. encode walks the input three
 * bytes at a time and maps each 6-bit group through ALPHABET. decode first strips whitespace in
 * place, then maps characters back through INVERSE_ALPHABET, four at a time, and checks the
 * padding of the final group. Both methods return null for null input. decode also returns null
 * for any malformed input, never throwing for it. RsaSigner in this package uses both directions.
 */
package com.alnotix.android.siji.pay;

import java.util.Arrays;

/**
 * Base64编码、解码
 * 
 */
public final class Base64 {

    /**
     * The index of each character is the 6-bit value it encodes, from 0 for 'A' to 63 for '/'.
     */
    private final static char[] ALPHABET = { 
        'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 
        'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 
        'T', 'U', 'V', 'W', 'X', 'Y', 'Z', 'a', 'b', 
        'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j', 'k', 
        'l', 'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 
        'u', 'v', 'w', 'x', 'y', 'z', '0', '1', '2', 
        '3', '4', '5', '6', '7', '8', '9', '+', '/' };

    /**
     * Covers ASCII 0..127; entries stay -1 for characters outside the alphabet, '=' included.
     */
    private final static byte[] INVERSE_ALPHABET = new byte[128];

    // Preparing the inverse alphabet ...
    static {
        Arrays.fill(INVERSE_ALPHABET, (byte) -1);
        for (int i = 0, iS = ALPHABET.length; i < iS; i++) {
            // All alphabet characters are below 128, so the cast index always lands inside the
            // table.
            INVERSE_ALPHABET[ALPHABET[i]] = (byte) i;
        }
    }

    /**
     * Encodes a byte[] containing binary data, into a String containing
     * characters in the Base64 alphabet.
     * 
     * @param pArray
     *            a byte array containing binary data
     * @return A String containing only Base64 character data
     */
    public static String encode(final byte[] pArray) {
        String result = null;
        if (pArray != null) {
            int totalBits = pArray.length * Byte.SIZE;
            if (totalBits == 0) {
                result = "";
            } else {
                // Pre-compute the length of the character array to be returned ...
                int cRemainderBits = totalBits % 24;
                int cTriplets = totalBits / 24;
                // Example: 5 bytes is 40 bits, giving cTriplets = 1 and cRemainderBits = 16, so (1
                // + 1) * 4 = 8 characters.
                char[] pResultArray = new char[(cRemainderBits != 0 ? cTriplets + 1 : cTriplets) * 4];

                int l = 0;
                int k = 0;
                for (int iTriplet = 0; iTriplet < cTriplets; iTriplet++) {
                    byte b1 = pArray[l++];
                    byte b2 = pArray[l++];
                    byte b3 = pArray[l++];
                    // The low 4 bits of b2 and the low 2 bits of b1 carry over into the next
                    // output character.
                    byte low2 = (byte) (b2 & 0xf);
                    byte low1 = (byte) (b1 & 3);
                    // Shift right without carrying the sign bit into the result.
                    byte val1 = (b1 & ~0x7f) == 0 ? (byte) (b1 >> 2) : (byte) (b1 >> 2 ^ 0xc0);
                    byte val2 = (b2 & ~0x7f) == 0 ? (byte) (b2 >> 4) : (byte) (b2 >> 4 ^ 0xf0);
                    byte val3 = (b3 & ~0x7f) == 0 ? (byte) (b3 >> 6) : (byte) (b3 >> 6 ^ 0xfc);
                    pResultArray[k++] = ALPHABET[val1];
                    // Worked example with bytes 77, 97, 110: val1 = 19 gives 'T'; 6 | 1 << 4 = 22
                    // gives 'W'; 1 | 1 << 2 = 5 gives 'F'; 110 & 0x3f = 46 gives 'u'.
                    pResultArray[k++] = ALPHABET[val2 | low1 << 4];
                    pResultArray[k++] = ALPHABET[val3 | low2 << 2];
                    pResultArray[k++] = ALPHABET[b3 & 0x3f];
                }

                // One leftover byte gives two characters and two pads; two leftover bytes give
                // three characters and one pad.
                if (cRemainderBits == 8) {
                    byte b1 = pArray[l];
                    byte low1 = (byte) (b1 & 3);
                    byte val1 = (b1 & ~0x7f) == 0 ? (byte) (b1 >> 2) : (byte) (b1 >> 2 ^ 0xc0);
                    pResultArray[k++] = ALPHABET[val1];
                    pResultArray[k++] = ALPHABET[low1 << 4];
                    pResultArray[k++] = '=';
                    pResultArray[k++] = '=';
                } else if (cRemainderBits == 16) {
                    byte b1 = pArray[l];
                    byte b2 = pArray[l + 1];
                    byte low2 = (byte) (b2 & 0xf);
                    byte low1 = (byte) (b1 & 3);
                    byte val1 = (b1 & ~0x7f) == 0 ? (byte) (b1 >> 2) : (byte) (b1 >> 2 ^ 0xc0);
                    byte val2 = (b2 & ~0x7f) == 0 ? (byte) (b2 >> 4) : (byte) (b2 >> 4 ^ 0xf0);
                    pResultArray[k++] = ALPHABET[val1];
                    pResultArray[k++] = ALPHABET[val2 | low1 << 4];
                    pResultArray[k++] = ALPHABET[low2 << 2];
                    pResultArray[k++] = '=';
                }

                result = new String(pResultArray);
            }
        }
        return result;
    }

    /**
     * Decodes a given String containing characters in the Base64 alphabet into
     * a byte array containing binary data.
     * 
     * @param pString
     *            A String containing Base64 character data
     * @return a byte array containing binary data
     */
    public static byte[] decode(final String pString) {

        // Stays null unless every check below passes, so each early return yields null.
        byte[] bDecoded = null;
        if (pString != null) {
            // Whitespace is removed in place; only the first len characters stay valid.
            char[] in = pString.toCharArray();
            int len = removeWhitespace(in);

            // Checked after whitespace removal: 5 non-space characters fail here even if spaces
            // pad the raw length to 8.
            if (len % 4 != 0) {
                return bDecoded;
            }

            // Input that is empty or only whitespace decodes to an empty array, not null.
            if (len == 0) {
                bDecoded = new byte[0];
            } else {

                int iByte = 0;
                int iCharNo = 0;

                // Decode all but the last 4 characters.
                int cTrail = len / 4 - 1;
                // Sized as if no padding exists; the padded branches below copy into a shorter
                // array instead.
                byte[] aBase64 = new byte[(cTrail + 1) * 3];

                for (int iLineCount = 0; iLineCount < cTrail; iLineCount++) {
                    // '=' maps to -1, so a pad character inside an earlier group also rejects the
                    // input here.
                    if (!isBase64Char(in[iByte])) {
                        return bDecoded;
                    }
                    iByte++;
                    if (!isBase64Char(in[iByte])) {
                        return bDecoded;
                    }
                    iByte++;
                    if (!isBase64Char(in[iByte])) {
                        return bDecoded;
                    }
                    iByte++;
                    if (!isBase64Char(in[iByte])) {
                        return bDecoded;
                    }
                    iByte++;

                    // Spread the 24 bits of 4 characters over three bytes.
                    byte bTetrad_0 = INVERSE_ALPHABET[in[iByte - 4]];
                    byte bTetrad_1 = INVERSE_ALPHABET[in[iByte - 3]];
                    byte bTetrad_2 = INVERSE_ALPHABET[in[iByte - 2]];
                    byte bTetrad_3 = INVERSE_ALPHABET[in[iByte - 1]];
                    // Four 6-bit values hold 24 bits: the first byte takes 6 + 2 bits, the second
                    // 4 + 4 and the third 2 + 6.
                    aBase64[iCharNo++] = (byte) ((bTetrad_0 << 2) | (bTetrad_1 >> 4));
                    aBase64[iCharNo++] = (byte) (((bTetrad_1 & 0x0f) << 4) | ((bTetrad_2 >> 2) & 0x0f));
                    aBase64[iCharNo++] = (byte) ((bTetrad_2 << 6) | (bTetrad_3));
                }

                // The last 4 characters may end with one or two pad characters.
                if (!isBase64Char(in[iByte++]) || !isBase64Char(in[iByte++])) {
                    return bDecoded;
                }
                byte bTetrad_0 = INVERSE_ALPHABET[in[iByte - 2]];
                byte bTetrad_1 = INVERSE_ALPHABET[in[iByte - 1]];
                char cThird = in[iByte++];
                char cFourth = in[iByte++];

                // With no padding the full-size buffer is returned as it is.
                if (isBase64Char(cThird) && isBase64Char(cFourth)) {
                    byte bTetrad_2 = INVERSE_ALPHABET[cThird];
                    byte bTetrad_3 = INVERSE_ALPHABET[cFourth];
                    aBase64[iCharNo++] = (byte) ((bTetrad_0 << 2) | (bTetrad_1 >> 4));
                    aBase64[iCharNo++] = (byte) (((bTetrad_1 & 0x0f) << 4) | ((bTetrad_2 >> 2) & 0x0f));
                    aBase64[iCharNo++] = (byte) ((bTetrad_2 << 6) | (bTetrad_3));
                    bDecoded = aBase64;
                } else if (isPadChar(cThird) && isPadChar(cFourth)) {
                    // One byte left; the unused bits must be zero.
                    if ((bTetrad_1 & 0x0f) == 0) {
                        // iCharNo equals cTrail * 3 here, so the single byte lands right after the
                        // copied groups.
                        bDecoded = new byte[cTrail * 3 + 1];
                        System.arraycopy(aBase64, 0, bDecoded, 0, cTrail * 3);
                        bDecoded[iCharNo] = (byte) ((bTetrad_0 << 2) | (bTetrad_1 >> 4));
                    }
                } else if (isBase64Char(cThird) && isPadChar(cFourth)) {
                    // Two bytes left; the unused bits must be zero.
                    byte bTetrad_2 = INVERSE_ALPHABET[cThird];
                    // Here the 2 unused bits must be zero; any other combination, such as '='
                    // followed by a letter, matches no branch and returns null.
                    if ((bTetrad_2 & 3) == 0) {
                        bDecoded = new byte[cTrail * 3 + 2];
                        System.arraycopy(aBase64, 0, bDecoded, 0, cTrail * 3);
                        bDecoded[iCharNo++] = (byte) ((bTetrad_0 << 2) | (bTetrad_1 >> 4));
                        bDecoded[iCharNo++] = (byte) (((bTetrad_1 & 0x0f) << 4) | ((bTetrad_2 >> 2) & 0x0f));
                    }
                }
            }
        }
        return bDecoded;
    }

    /**
     * Compacts the kept characters to the front of pChars and returns their count; slots past that
     * count keep their old contents.
     */
    private static int removeWhitespace(final char[] pChars) {
        int length = 0;
        if (pChars != null) {
            for (int index = 0, pCharsS = pChars.length; index < pCharsS; index++) {
                if (!isWhitespace(pChars[index])) {
                    pChars[length++] = pChars[index];
                }
            }
        }
        return length;
    }

    private static boolean isWhitespace(final char aChar) {
        // Only these four characters are skipped; any other character is left for decode to
        // reject.
        return aChar == ' ' || aChar == '\r' || aChar == '\n' || aChar == '\t';
    }

    private static boolean isPadChar(final char aChar) {
        return aChar == '=';
    }

    private static boolean isBase64Char(final char aChar) {
        // Characters at 128 or above are rejected before they can index past the end of the
        // 128-entry table.
        return (aChar < 128) && (INVERSE_ALPHABET[aChar] != -1);
    }

}
