/*
 * Limits an EditText to a decimal number of bounded size, and offers a helper that formats a
 * number string to two decimals and drops a zero fraction.
 */
package com.britebex.pinscreenlib;

import android.text.InputFilter;
import android.text.Spanned;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class NumberInputFilter implements InputFilter {

    int digitsBeforeZero,digitsAfterZero;

    public NumberInputFilter(int digitsBeforeZero,int digitsAfterZero){
        this.digitsBeforeZero=digitsBeforeZero;
        this.digitsAfterZero=digitsAfterZero;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

        StringBuilder builder = new StringBuilder(dest);
        builder.replace(dstart, dend, source.subSequence(start, end).toString());

        // Tests the whole text as it would be after the edit. With bounds 8 and 4, up to 8 integer
        // digits and an optional dot with up to 4 decimals are accepted, and an empty result also
        // matches. A rejected deletion returns the removed text so it stays, a rejected insertion
        // returns "" so nothing is added, and null keeps the edit.
        if (!builder.toString().matches(
                "(([0-9]{1})([0-9]{0,"+(digitsBeforeZero-1)+"})?)?(\\.[0-9]{0,"+digitsAfterZero+"})?"

        )) {
            if (source.length() == 0)
                return dest.subSequence(dstart, dend);
            return "";
        }

        return null;
    }



    /**
     * Null, blank or letters-only input gives "0", and other text Double.parseDouble cannot read
     * throws NumberFormatException. For example, "3" gives "3" and "2.5" gives "2.50".
     */
    public static String roundOffDecimalNo(String value) {
        String val = "0";
        if (value != null && value.trim().length() > 0) {
            if (!value.matches("[a-zA-Z_]+")) {
                double decimal = Double.parseDouble(value);
                DecimalFormat df = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
                val = df.format(decimal);
                if (val.endsWith(".00")) {
                    val = val.substring(0, val.indexOf("."));
                }
            }
        }
        return val;
    }


}
