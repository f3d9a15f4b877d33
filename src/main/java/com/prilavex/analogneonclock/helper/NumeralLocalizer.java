/*
 * Rewrites the ASCII digits 0–9 in a string into another script's digits. It chooses the script
 * from the language index saved in preferences and returns the input unchanged for index 0 or any
 * index it does not map.
 */
package com.prilavex.analogneonclock.helper;

import android.content.Context;

import com.prilavex.analogneonclock.AppAnalogNeonClock;
import com.prilavex.analogneonclock.R;

public class NumeralLocalizer {

    public static String localizeNumerals(Context context, String input) {
        // Indexes 1 to 5 select the five converters below; 0 is the default when nothing is saved.
        int appLanguage = AppAnalogNeonClock.getPreferences().get(context.getString(R.string.prefKeyAppLanguage), 0);

        if (appLanguage == 1) {
            return toArabicDigits(input);
        } else if (appLanguage == 2) {
            return toBengaliDigits(input);
        } else if (appLanguage == 3) {
            return toGujaratiDigits(input);
        } else if (appLanguage == 4) {
            return toDevanagariDigits(input);
        } else if (appLanguage == 5) {
            return toGurmukhiDigits(input);
        } else {
            return input;
        }

    }

    /**
     * Each replaceAll swaps one ASCII digit for its counterpart; the patterns are single literal
     * digits, and the replacements are not ASCII digits, so later steps never rewrite earlier
     * output. For example "10:05" becomes the same text with each of its four digits swapped. A
     * null input throws NullPointerException.
     */
    public static String toArabicDigits(String in) {
        return in.replaceAll("1", "١")
                .replaceAll("2", "٢")
                .replaceAll("3", "٣")
                .replaceAll("4", "٤")
                .replaceAll("5", "٥")
                .replaceAll("6", "٦")
                .replaceAll("7", "٧")
                .replaceAll("8", "٨")
                .replaceAll("9", "٩")
                .replaceAll("0", "٠");
    }

    /**
     * Same one-digit-at-a-time substitution as toArabicDigits, using another digit set; letters
     * and punctuation pass through unchanged.
     */
    private static String toBengaliDigits(String in) {
        return in.replaceAll("1", "১")
                .replaceAll("2", "২")
                .replaceAll("3", "৩")
                .replaceAll("4", "৪")
                .replaceAll("5", "৫")
                .replaceAll("6", "৬")
                .replaceAll("7", "৭")
                .replaceAll("8", "৮")
                .replaceAll("9", "৯")
                .replaceAll("0", "০");
    }

    /**
     * Same per-digit substitution with a third digit set; only the ten ASCII digits change.
     */
    private static String toGujaratiDigits(String in) {
        return in.replaceAll("1", "૧")
                .replaceAll("2", "૨")
                .replaceAll("3", "૩")
                .replaceAll("4", "૪")
                .replaceAll("5", "૫")
                .replaceAll("6", "૬")
                .replaceAll("7", "૭")
                .replaceAll("8", "૮")
                .replaceAll("9", "૯")
                .replaceAll("0", "૦");
    }

    /**
     * Same per-digit substitution; selected when the saved language index is 4.
     */
    private static String toDevanagariDigits(String in) {
        return in.replaceAll("1", "१")
                .replaceAll("2", "२")
                .replaceAll("3", "३")
                .replaceAll("4", "४")
                .replaceAll("5", "५")
                .replaceAll("6", "६")
                .replaceAll("7", "७")
                .replaceAll("8", "८")
                .replaceAll("9", "९")
                .replaceAll("0", "०");
    }

    /**
     * Same per-digit substitution; selected when the saved language index is 5.
     */
    private static String toGurmukhiDigits(String in) {
        return in.replaceAll("1", "੧")
                .replaceAll("2", "੨")
                .replaceAll("3", "੩")
                .replaceAll("4", "੪")
                .replaceAll("5", "੫")
                .replaceAll("6", "੬")
                .replaceAll("7", "੭")
                .replaceAll("8", "੮")
                .replaceAll("9", "੯")
                .replaceAll("0", "੦");
    }
}
