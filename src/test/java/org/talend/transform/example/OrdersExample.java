/*
 * Reads "name,amount" text lines and emits them as XML order records through the SAX events
 * inherited from AbstractSaxReader. main hands a reader built with the listed-names string and a
 * file URI to an identity transformer, which prints the emitted events as indented XML. For each
 * line, parse splits at the first comma, formats the amount and checks the name against the list,
 * all with the expression functions. An empty amount becomes a nil element instead of a formatted
 * number.
 */
package org.talend.transform.example;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.sax.SAXSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.talend.transform.expression.language.interpreter.AvroExprException;
import org.talend.transform.expression.language.interpreter.function.FormatNumber;
import org.talend.transform.expression.language.interpreter.function.StringInList;
import org.talend.transform.expression.language.interpreter.function.SubstringAfter;
import org.talend.transform.expression.language.interpreter.function.SubstringBefore;
import org.talend.transform.io.AbstractSaxReader;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Prints a file of "name,amount" lines as XML orders. Arguments: the file, and a comma-separated
 * list of names that are marked as listed.
 */
public class OrdersExample extends AbstractSaxReader {

    /**
     * One instance of each function is shared by every parsed line; each call gets its arguments
     * afresh.
     */
    private static final SubstringBefore SUBSTRING_BEFORE = new SubstringBefore();

    private static final SubstringAfter SUBSTRING_AFTER = new SubstringAfter();

    private static final FormatNumber FORMAT_NUMBER = new FormatNumber();

    private static final StringInList STRING_IN_LIST = new StringInList();

    private final String _listedNames;

    public OrdersExample(String listedNames) {
        _listedNames = listedNames;
        // The last step, "order", is the record element name, and "orders" is opened once around
        // all records by startParentElements.
        setRecordElementPathToRoot("/orders/order");
    }

    @Override
    public void parse(Source source) throws IOException, SAXException {
        StreamSource stream = (StreamSource) source;
        Reader in = stream.getReader();
        if (in == null) {
            // Falls back from a character stream to the byte stream, then to opening the system id
            // as a URL, decoding bytes as UTF-8.
            InputStream bytes = stream.getInputStream() != null ? stream.getInputStream() : new URL(stream.getSystemId()).openStream();
            in = new InputStreamReader(bytes, StandardCharsets.UTF_8);
        }
        try (BufferedReader lines = new BufferedReader(in)) {
            startDocument();
            startParentElements();
            for (String line = lines.readLine(); line != null; line = lines.readLine()) {
                // Cuts at the first comma only: "bob,1234.5" gives "bob" and "1234.5"; a line with
                // no comma keeps the whole line as the name and gets an empty amount.
                String name = (String) SUBSTRING_BEFORE.call(line, ",");
                String amount = (String) SUBSTRING_AFTER.call(line, ",");
                startElement(getRecordElementName());
                value("name", name);
                if (amount.isEmpty()) {
                    emitNilElement("amount");
                } else {
                    // A non-numeric amount throws NumberFormatException from BigDecimal, which is
                    // not caught here; "1234.5" is written as "1,234.50" under an English locale.
                    value("amount", FORMAT_NUMBER.call(new BigDecimal(amount), "#,##0.00"));
                }
                // Matches whole, untrimmed entries, so a list "a, b" does not mark "b" as listed.
                value("listed", STRING_IN_LIST.call(name, _listedNames));
                endElement(getRecordElementName());
            }
            endParentElements();
            endDocument();
        } catch (AvroExprException e) {
            throw new SAXException(e);
        }
    }

    private void value(String localName, Object value) throws SAXException {
        startElement(localName);
        characters(localName, value.toString());
        endElement(localName);
    }

    public static void main(String[] args) throws Exception {
        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        transformer.setOutputProperty(OutputKeys.INDENT, "yes");
        // The input names the file only by URI, so parse must open it from its system id.
        transformer.transform(new SAXSource(new OrdersExample(args[1]), new InputSource(new File(args[0]).toURI().toString())),
                new StreamResult(System.out));
    }
}
