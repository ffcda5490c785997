package com.fennolor.util.live;

public class LiveDigitUtil {

    /**
     * "0a1B" gives {0x0a, 0x1b}. Throws IllegalArgumentException on odd length or a character
     * that isn't a hex digit.
     */
    public static byte[] hexStringToBytes(String hex) {
        if (hex.length() % 2 != 0) {
            throw new IllegalArgumentException("hex string of odd length: " + hex);
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            int high = Character.digit(hex.charAt(i * 2), 16);
            int low = Character.digit(hex.charAt(i * 2 + 1), 16);
            if (high < 0 || low < 0) {
                throw new IllegalArgumentException("not a hex string: " + hex);
            }
            bytes[i] = (byte) (high * 16 + low);
        }
        return bytes;
    }
}
