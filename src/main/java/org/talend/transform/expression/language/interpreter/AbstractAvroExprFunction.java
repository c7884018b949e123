package org.talend.transform.expression.language.interpreter;

/**
 * Base of the expression functions: a caller creates a function and calls it with its arguments.
 */
public abstract class AbstractAvroExprFunction {

    /** name of the function, used in the error messages. */
    private final String _name;

    protected AbstractAvroExprFunction(String name) {
        _name = name;
    }

    public abstract Object call(Object... parms) throws AvroExprException;

    /**
     * Rejects a call with another number of arguments than expected.
     */
    protected void checkNbrOfArguments(Object[] parms, int expected) throws AvroExprException {
        if (parms.length != expected) {
            throw new AvroExprException(Messages.getMessage("AbstractAvroExprFunction.WrongNbrOfArguments", _name, expected,
                    parms.length));
        }
    }

    /**
     * Rejects an argument at index that is not an instance of expected; a null argument included.
     */
    protected void checkArgumentClass(Object[] parms, int index, Class<?> expected) throws AvroExprException {
        if (!expected.isInstance(parms[index])) {
            String given = parms[index] == null ? "null" : parms[index].getClass().getName();
            throw new AvroExprException(Messages.getMessage("AbstractAvroExprFunction.WrongArgumentClass", _name, index,
                    expected.getName(), given));
        }
    }
}
