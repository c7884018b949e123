/*
 * Drives AbstractSaxReader through a line-based subclass whose events an EventRecorder writes out
 * as compact text. Each test sets a record path, parses a short string and compares the recorded
 * text, or, for nil records, the serialized and reparsed XML. Together they cover parent elements
 * around records, namespace prefix mapping, xsi:nil output, suppression of the root element, the
 * missing-handler error, and parsing without document events.
 */
package org.talend.transform.io;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Source;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.sax.SAXSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

class AbstractSaxReaderTest {

    /** Emits each line as a record, a blank line as a nil record. */
    static class LineReader extends AbstractSaxReader {

        @Override
        public void parse(Source source) throws IOException, SAXException {
            // Assumes the source arrives as a StreamSource carrying a character stream.
            BufferedReader lines = new BufferedReader(((StreamSource) source).getReader());
            startDocument();
            startParentElements();
            for (String line = lines.readLine(); line != null; line = lines.readLine()) {
                if (line.isEmpty()) {
                    // A blank line gives a nil record instead of an element with empty text.
                    emitNilElement(getRecordElementName());
                } else {
                    startElement(getRecordElementName());
                    characters(getRecordElementName(), line);
                    endElement(getRecordElementName());
                }
            }
            // Closes in the reverse order of opening: parents first, then the document.
            endParentElements();
            endDocument();
        }
    }

    /** Writes the events it is sent as a short text. */
    static class EventRecorder extends DefaultHandler {

        /**
         * Notation: "{" and "}" for the document, "+p=uri" and "-p" for prefix mappings,
         * "<uri|qName>" for starts, "</qName>" for ends, and raw text for characters.
         */
        final StringBuilder _events = new StringBuilder();

        @Override
        public void startDocument() {
            _events.append("{");
        }

        @Override
        public void endDocument() {
            _events.append("}");
        }

        @Override
        public void startPrefixMapping(String prefix, String uri) {
            _events.append("+").append(prefix).append("=").append(uri);
        }

        @Override
        public void endPrefixMapping(String prefix) {
            _events.append("-").append(prefix);
        }

        @Override
        public void startElement(String uri, String localName, String qName, Attributes atts) {
            // The URI is written only when non-empty, so unqualified elements show their bare
            // name.
            _events.append("<").append(uri.isEmpty() ? "" : uri + "|").append(qName).append(">");
        }

        @Override
        public void endElement(String uri, String localName, String qName) {
            _events.append("</").append(qName).append(">");
        }

        @Override
        public void characters(char[] ch, int start, int length) {
            _events.append(ch, start, length);
        }
    }

    private static LineReader reader(String recordPath) {
        LineReader reader = new LineReader();
        reader.setRecordElementPathToRoot(recordPath);
        return reader;
    }

    private static String events(AbstractSaxReader reader, String text) throws Exception {
        EventRecorder recorder = new EventRecorder();
        // The handler must be set before parse; without one parse fails unless document handling
        // is off.
        reader.setContentHandler(recorder);
        reader.parse(new InputSource(new StringReader(text)));
        return recorder._events.toString();
    }

    @Test
    void recordPathGivesParentsAroundRecords() throws Exception {
        // Root and items open once around all records; the trailing newline adds no record because
        // readLine returns no empty final line.
        assertEquals("{<root><items><item>a</item><item>b</item></items></root>}", events(reader("/root/items/item"), "a\nb\n"));
    }

    @Test
    void namespacePrefixNamesElementsAndMapsAroundDocument() throws Exception {
        // The setters return the reader, so they chain.
        AbstractSaxReader reader = reader("/root/item").setXmlNamespace("urn:x").setXmlNamespacePrefix("ns0");
        // The ns0 mapping starts inside the document before root and ends after it, and every
        // element carries urn:x and an "ns0:" qualified name.
        assertEquals("{+ns0=urn:x<urn:x|ns0:root><urn:x|ns0:item>a</ns0:item></ns0:root>-ns0}", events(reader, "a"));
    }

    @Test
    void nilRecordCarriesXsiNilThroughSerializedOutput() throws Exception {
        StringWriter xml = new StringWriter();
        TransformerFactory.newInstance().newTransformer().transform(
                new SAXSource(reader("/root/item"), new InputSource(new StringReader("\n"))), new StreamResult(xml));
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // Needed so getAttributeNodeNS can find the nil attribute by its namespace.
        factory.setNamespaceAware(true);
        Document document = factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml.toString())));
        // With no indenting there is no whitespace text before item, so it is the first child.
        Element item = (Element) document.getDocumentElement().getFirstChild();
        assertEquals("item", item.getTagName());
        Attr nil = item.getAttributeNodeNS("http://www.w3.org/2001/XMLSchema-instance", "nil");
        assertEquals("xsi:nil", nil.getName());
        assertEquals("true", nil.getValue());
    }

    @Test
    void noRootElementEventsLeavesOutRootOnly() throws Exception {
        LineReader reader = reader("/root/items/item");
        // Only the root is dropped; the items parent and the document events remain.
        reader.setNoRootElementEvents(true);
        assertEquals("{<items><item>a</item></items>}", events(reader, "a"));
    }

    @Test
    void missingContentHandlerFailsWithBundleText() {
        // No content handler was set on this reader.
        SAXException e = assertThrows(SAXException.class, () -> reader("/root/item").parse(new InputSource(new StringReader("a"))));
        assertEquals("No content handler was provided to the SAX reader.", e.getMessage());
    }

    @Test
    void noDocumentHandlingSendsNoDocumentEventsAndNeedsNoHandler() throws Exception {
        LineReader reader = reader("/item");
        reader.setNoDocumentHandling(true);
        // Succeeds with no content handler, since no events need to be sent.
        reader.parse(new InputSource(new StringReader("")));
        // No braces appear, so no document events were sent; the same reader is reused after the
        // handler is set.
        assertEquals("<item>a</item>", events(reader, "a"));
    }
}
