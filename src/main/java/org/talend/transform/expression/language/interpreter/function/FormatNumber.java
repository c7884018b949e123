/*
 * Implements the expression function formatNumber, which takes a number and a DecimalFormat
 * pattern and returns the number as formatted text. The value goes through its string form into a
 * BigDecimal before formatting, and the default locale's symbols apply.
 */
package org.talend.transform.expression.language.interpreter.function;

import java.math.BigDecimal;
import java.text.DecimalFormat;

import org.talend.transform.expression.language.interpreter.AbstractAvroExprFunction;
import org.talend.transform.expression.language.interpreter.AvroExprException;
import org.talend.transform.expression.language.interpreter.AvroExprValue;

public class FormatNumber extends AbstractAvroExprFunction {

    public static final String NAME = "formatNumber";

    public FormatNumber() {
        super(NAME);
    }

    @Override
    public Object call(Object... parms) throws AvroExprException {
        // Exactly two arguments are required: a Number and a String pattern.
        checkNbrOfArguments(parms, 2);
        checkArgumentClass(parms, 0, Number.class);
        checkArgumentClass(parms, 1, String.class);

        String input = parms[0].toString();

        String pattern = parms[1].toString();
        if (input != null && !input.isEmpty() && pattern != null) {
            // For example 1234.5 becomes the text "1234.5", and with pattern "#,##0.00" in an
            // English locale the result is "1,234.50".
            BigDecimal bigDecimal = new AvroExprValue(input).bigDecimalValue();
            DecimalFormat df = new DecimalFormat(pattern);
            return df.format(bigDecimal);
        }

        return input;
    }
}
