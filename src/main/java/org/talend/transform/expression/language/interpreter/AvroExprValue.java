package org.talend.transform.expression.language.interpreter;

import java.math.BigDecimal;

/**
 * A value of an expression, read in the form that a function needs.
 */
public class AvroExprValue {

    private final Object _value;

    public AvroExprValue(Object value) {
        _value = value;
    }

    /**
     * @return the value as a BigDecimal, read from its string form
     */
    public BigDecimal bigDecimalValue() {
        return new BigDecimal(_value.toString());
    }
}
