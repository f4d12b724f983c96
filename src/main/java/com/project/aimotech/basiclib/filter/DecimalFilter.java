/*
 * Limits a text field to a decimal number with at most a set count of integer digits and decimal
 * places. setDigit stores the two limits, and filter checks each edit against a pattern built from
 * them. filter rebuilds the text as it would read after the edit, accepts the edit if that text
 * matches, and otherwise undoes or drops it.
 */
package com.project.aimotech.basiclib.filter;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DecimalFilter implements InputFilter {
    private int beforePoint;
    private int afterPoint;

    /**
     * Returns this so the call can be chained onto the constructor when installing the filter.
     */
    public DecimalFilter setDigit(int beforePoint, int afterPoint){
        this.beforePoint = beforePoint;
        this.afterPoint = afterPoint;
        return this;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Builds the full prospective text by splicing the new characters into the current text,
        // so the check covers the whole value and not just the typed part.
        StringBuilder builder = new StringBuilder(dest);
        builder.replace(dstart, dend, source.subSequence(start, end).toString());
        // With setDigit(3, 2) the pattern allows one digit, up to two more digits, then an
        // optional point with up to two digits. So "123.45", "1." and ".5" pass, while "1234" and
        // "1.234" do not.
        String inputRegex = "(([0-9]{1})([0-9]{0," + (beforePoint-1) + "})?)?(\\.[0-9]{0," + afterPoint + "})?";
        Pattern compile = Pattern.compile(inputRegex);
        Matcher matcher = compile.matcher(builder.toString());
        if (matcher.matches()) {
            // Null tells the framework to keep the source text unchanged.
            return null;
        }
        // An empty source means a deletion; returning the removed span from dest puts it back. Any
        // other invalid edit is dropped by returning an empty string.
        if (source.length() == 0) {
            return dest.subSequence(dstart, dend);
        }
        return "";
    }
}
