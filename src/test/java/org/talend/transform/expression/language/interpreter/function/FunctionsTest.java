/*
 * Checks the results of the formatNumber, stringInList, substringAfter and substringBefore
 * functions, and the bundle texts of their argument errors. The default locale is pinned to
 * English for the whole class and restored afterwards.
 */
package org.talend.transform.expression.language.interpreter.function;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Locale;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.talend.transform.expression.language.interpreter.AvroExprException;

class FunctionsTest {

    private static Locale _defaultLocale;

    @BeforeAll
    static void pinLocale() {
        // Saved so restoreLocale can put back the JVM-wide default for other tests.
        _defaultLocale = Locale.getDefault();
        // English gives the comma grouping and the point decimal separator expected in "1,234.50".
        Locale.setDefault(Locale.ENGLISH);
    }

    @AfterAll
    static void restoreLocale() {
        Locale.setDefault(_defaultLocale);
    }

    @Test
    void formatNumberFormatsWithPattern() throws AvroExprException {
        // Groups by three digits and pads to two decimals: 1234.5 becomes "1,234.50".
        assertEquals("1,234.50", new FormatNumber().call(1234.5, "#,##0.00"));
    }

    @Test
    void stringInListMatchesWholeUntrimmedEntries() throws AvroExprException {
        StringInList stringInList = new StringInList();
        assertEquals(true, stringInList.call("b", "a,b,c"));
        // The entry " b" keeps its leading space, so it does not equal "b".
        assertEquals(false, stringInList.call("b", "a, b"));
        assertEquals(true, stringInList.call("b", "b"));
        // An empty string is expected not to match, even in a list made of a lone comma.
        assertEquals(false, stringInList.call("", ","));
    }

    @Test
    void substringAfterCutsAtFirstOccurrence() throws AvroExprException {
        SubstringAfter substringAfter = new SubstringAfter();
        assertEquals("b.c", substringAfter.call("a.b.c", "."));
        // When the separator is absent, nothing lies after it, so the result is empty.
        assertEquals("", substringAfter.call("a.b.c", "/"));
    }

    @Test
    void substringBeforeCutsAtFirstOccurrence() throws AvroExprException {
        SubstringBefore substringBefore = new SubstringBefore();
        assertEquals("a", substringBefore.call("a.b.c", "."));
        // When the separator is absent, the whole string is returned.
        assertEquals("a.b.c", substringBefore.call("a.b.c", "/"));
        // An empty separator is found at the start, so nothing precedes it.
        assertEquals("", substringBefore.call("a.b.c", ""));
    }

    @Test
    void wrongArgumentsFailWithBundleText() {
        // Built by checkNbrOfArguments from the function name, the expected count 2 and the given
        // count 1.
        assertEquals("Function substringAfter expects 2 arguments but was given 1.",
                assertThrows(AvroExprException.class, () -> new SubstringAfter().call("a")).getMessage());
        assertEquals("Function formatNumber expects argument 0 of class java.lang.Number but was given java.lang.String.",
                assertThrows(AvroExprException.class, () -> new FormatNumber().call("1", "#")).getMessage());
        // checkArgumentClass names a null argument "null" in place of a class.
        assertEquals("Function substringBefore expects argument 1 of class java.lang.String but was given null.",
                assertThrows(AvroExprException.class, () -> new SubstringBefore().call("a", null)).getMessage());
    }
}
