/*
 * Builds styled text. colorize tints a whole string with a color resource, and format and
 * formatWithLocale run printf-style substitution inside a SpannableStringBuilder so that Spanned
 * arguments keep their styling.
 */
package com.pelnemex.company.util;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.style.ForegroundColorSpan;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SpanFormatter {

    /**
     * Group 1 is an argument index such as 2$ or <, group 2 holds flags, width and precision, and
     * group 3 is the conversion: one letter or % other than t and T, or t or T followed by a
     * letter.
     */
    public static final Pattern FORMAT_SEQUENCE = Pattern.compile("%([0-9]+\\$|<?)([^a-zA-z%]*)([[a-zA-Z%]&&[^tT]]|[tT][a-zA-Z])");

    public static Spannable colorize(Context context, String content, int color) {
        Spannable spannable = new SpannableString(content);
        int colorValue = ContextCompat.getColor(context, color);
        spannable.setSpan(new ForegroundColorSpan(colorValue), 0, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    public static SpannedString format(CharSequence format, Object... args) {
        return formatWithLocale(Locale.getDefault(), format, args);
    }

    // Works like String.format, but keeps the spans of Spanned arguments used with %s.
    public static SpannedString formatWithLocale(Locale locale, CharSequence format, Object... args) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(format);

        int i;
        int sequentialWalk = -1;

        CharSequence substitution;
        Matcher matcher = FORMAT_SEQUENCE.matcher(ssb);
        // After each replacement the scan resumes just past the inserted text, so % signs inside
        // substituted values are never formatted again. The matcher is rebuilt each pass because
        // the builder has changed.
        for (i = 0; i < ssb.length(); i = matcher.start() + substitution.length()) {
            matcher = FORMAT_SEQUENCE.matcher(ssb);
            if (!matcher.find(i)) break;

            final int start = matcher.start();
            final int end = matcher.end();

            String argIndexGroup = matcher.group(1);
            String flagsGroup = matcher.group(2);
            String conversionGroup = matcher.group(3);

            if (conversionGroup.equals("%")) {
                substitution = "%";
            } else if (conversionGroup.equals("n")) {
                substitution = "\n";
            } else {
                int variableToSubstitute;
                if (argIndexGroup.equals("")) {
                    sequentialWalk++;
                    variableToSubstitute = sequentialWalk;
                } else if (argIndexGroup.equals("<")) {
                    variableToSubstitute = sequentialWalk;
                } else {
                    // Explicit indexes are 1-based: in "%2$d and %1$s" with args ("a", 5), 2$
                    // picks args[1], giving "5 and a". The < form reuses the last argument taken
                    // without an index.
                    variableToSubstitute = Integer.parseInt(argIndexGroup.substring(0, argIndexGroup.length() - 1)) - 1;
                }

                Object substitutionValue = args[variableToSubstitute];
                if (conversionGroup.equals("s") && substitutionValue instanceof Spanned) {
                    substitution = (Spanned) substitutionValue;
                } else {
                    String fmt = "%" + flagsGroup + conversionGroup;
                    // Only the flags and conversion are passed on, so other conversions and
                    // non-Spanned values are formatted on their own and carry no spans.
                    substitution = String.format(locale, fmt, substitutionValue);
                }
            }

            ssb.replace(start, end, substitution);
        }
        return new SpannedString(ssb);
    }

}
