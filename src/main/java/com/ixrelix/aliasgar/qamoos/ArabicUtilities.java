/*
 * Holds one shared ICU ArabicShaping instance that swaps letters for contextual presentation forms
 * in logically ordered text.
 */
package com.ixrelix.aliasgar.qamoos;

import android.icu.text.ArabicShaping;
import android.icu.text.ArabicShapingException;

/**
 * Shapes Lisan ud-Dawat (Arabic-script) text for display: each letter is replaced by its
 * presentation form (isolated, initial, medial or final), in logical order.
 */
public class ArabicUtilities {

    private static final ArabicShaping SHAPER = new ArabicShaping(
            ArabicShaping.LETTERS_SHAPE | ArabicShaping.TEXT_DIRECTION_LOGICAL);

    public static String reshape(String text) {
        try {
            return SHAPER.shape(text);
        } catch (ArabicShapingException e) {
            // A shaping error returns the input unchanged, so callers get unshaped text instead of
            // an exception.
            return text;
        }
    }
}
