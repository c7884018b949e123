/*
 * Implements the expression function stringinlist, returning true when the first argument's text
 * equals one of the comma-separated entries of the second argument and false otherwise, including
 * for empty input.
 */
package org.talend.transform.expression.language.interpreter.function;

import java.util.Arrays;

import org.talend.transform.expression.language.interpreter.AbstractAvroExprFunction;
import org.talend.transform.expression.language.interpreter.AvroExprException;

public class StringInList extends AbstractAvroExprFunction {

    public static final String NAME = "stringinlist";

    public StringInList() {
        super(NAME);
    }

    @Override
    public Object call(Object... parms) throws AvroExprException {
        checkNbrOfArguments(parms, 2);
        String input = parms[0].toString();
        String inputList = parms[1].toString();
        if (input != null && !input.isEmpty() && inputList != null) {
            // Without a comma, the whole list must equal the input.
            if (inputList.contains(",")) {
                // Entries are not trimmed, so ("b", "a,b") is true but ("b", "a, b") is false.
                String[] parts = inputList.split(",");
                if (Arrays.asList(parts).contains(input)) {
                    return true;
                }
            } else {
                if (inputList.equals(input)) {
                    return true;
                }
            }
        }
        return false;
    }

}
