/*
 * Implements the expression function substringBefore, returning the text before the first
 * occurrence of a separator. An empty string comes back unchanged, an empty separator yields an
 * empty string, and an absent separator returns the whole string.
 */
package org.talend.transform.expression.language.interpreter.function;

import org.talend.transform.expression.language.interpreter.AbstractAvroExprFunction;
import org.talend.transform.expression.language.interpreter.AvroExprException;

public class SubstringBefore extends AbstractAvroExprFunction {

    public static final String NAME = "substringBefore";

    public static final String EMPTY = "";

    public SubstringBefore() {
        super(NAME);
    }

    @Override
    public Object call(Object... parms) throws AvroExprException {
        checkNbrOfArguments(parms, 2);
        checkArgumentClass(parms, 0, String.class);
        checkArgumentClass(parms, 1, String.class);

        String str = parms[0].toString();

        String beforeValue = parms[1].toString();

        if (str == null || beforeValue == null || str.length() == 0) {
            return str;
        }
        if (beforeValue.length() == 0) {
            return EMPTY;
        }

        int pos = str.indexOf(beforeValue);
        if (pos == -1) {
            return str;
        }
        // For ("key=value", "=") the position is 3, giving "key".
        return str.substring(0, pos);

    }

}
