/*
 * Stateless static helpers: a network check, a mobile-number check, dotted-version comparison, a
 * cross-fade between a content view and a progress view, and an MD5 hex digest.
 */
package com.alnotix.android.common.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class AppUtils {

    private AppUtils() {
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means there is no connection at all, and a network that exists but
        // is still connecting also counts as unavailable.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * 中国大陆手机号：1 开头的 11 位数字。
     */
    public static boolean isMobileNumber(String number) {
        // matches needs the whole string to fit, and the second digit must be 3 to 9. So
        // 13812345678 passes, while 12812345678 and 1381234567 fail.
        return number != null && number.matches("1[3-9]\\d{9}");
    }

    /**
     * Compares dotted version names part by part as numbers: negative, zero or positive as
     * version1 is older than, the same as or newer than version2. A missing part counts as 0.
     */
    public static int compareVersions(String version1, String version2) {
        String[] parts1 = version1.split("\\.");
        String[] parts2 = version2.split("\\.");
        // Runs to the longer part count and pads the shorter one with zeros. For example, 1.2
        // against 1.10 compares 1 with 1, then 2 with 10, and returns -1, while 1.0 against 1
        // returns 0. A part that is not an integer after trimming throws NumberFormatException.
        for (int i = 0; i < Math.max(parts1.length, parts2.length); i++) {
            int part1 = i < parts1.length ? Integer.parseInt(parts1[i].trim()) : 0;
            int part2 = i < parts2.length ? Integer.parseInt(parts2[i].trim()) : 0;
            if (part1 != part2) {
                return part1 < part2 ? -1 : 1;
            }
        }
        return 0;
    }

    /**
     * show true fades the content view out and the progress view in; false does the reverse.
     */
    public static void crossFadeViews(Context context, final View contentView,
                                      final View progressView, final boolean show) {
        // Each view is set to its final visibility at once and again when its fade ends. Each
        // animate call also replaces that view's earlier end listener.
        int shortAnimTime = context.getResources().getInteger(android.R.integer.config_shortAnimTime);

        contentView.setVisibility(show ? View.GONE : View.VISIBLE);
        contentView.animate().setDuration(shortAnimTime).alpha(show ? 0 : 1)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        contentView.setVisibility(show ? View.GONE : View.VISIBLE);
                    }
                });

        progressView.setVisibility(show ? View.VISIBLE : View.GONE);
        progressView.animate().setDuration(shortAnimTime).alpha(show ? 1 : 0)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        progressView.setVisibility(show ? View.VISIBLE : View.GONE);
                    }
                });
    }

    /**
     * Lower-case hex MD5 of the UTF-8 bytes.
     */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff turns the signed byte into 0 to 255, so %02x always gives two digits;
                // byte -1, for example, becomes ff. The 16-byte digest therefore always gives 32
                // characters.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Rethrown unchecked, so callers need no try block.
            throw new RuntimeException(e);
        }
    }
}
