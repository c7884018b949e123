package org.talend.transform.expression.language.interpreter;

/**
 * Thrown when an expression function can't be called with the arguments it was given.
 */
public class AvroExprException extends Exception {

    private static final long serialVersionUID = 1L;

    public AvroExprException(String message) {
        super(message);
    }
}
