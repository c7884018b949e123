/*
 * Implements the expression function substringAfter, returning the text after the first occurrence
 * of a separator in a string. An empty string comes back unchanged, and a separator that is absent
 * yields an empty string.
 */
package org.talend.transform.expression.language.interpreter.function;

import org.talend.transform.expression.language.interpreter.AbstractAvroExprFunction;
import org.talend.transform.expression.language.interpreter.AvroExprException;

public class SubstringAfter extends AbstractAvroExprFunction {

    public static final String NAME = "substringAfter";

    public static final String EMPTY = "";

    public SubstringAfter() {
        super(NAME);
    }

    @Override
    public Object call(Object... parms) throws AvroExprException {
        checkNbrOfArguments(parms, 2);
        checkArgumentClass(parms, 0, String.class);
        checkArgumentClass(parms, 1, String.class);

        String str = parms[0].toString();

        String afterValue = parms[1].toString();

        if (str == null || str.length() == 0) {
            return str;
        }
        if (afterValue == null) {
            return EMPTY;
        }

        // For ("key=value=x", "=") the position is 3, so "value=x" is returned; an empty separator
        // matches at 0 and returns the whole string.
        int pos = str.indexOf(afterValue);
        if (pos == -1) {
            return EMPTY;
        }
        return str.substring(pos + afterValue.length());

    }

}
