package org.talend.transform.io;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;
import javax.xml.transform.Source;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.talend.transform.io.utils.SourceUtils;
import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.DTDHandler;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.AttributesImpl;

/**
 * This is an abstract XMLReader that emits SAX (Simple API for XML) events to a content handler.
 */
public abstract class AbstractSaxReader implements XMLReader, SaxReader {

    /** logger. */
    private static final Logger _log = LoggerFactory.getLogger(AbstractSaxReader.class);

    /** empty attributes used when an attribute list is required. */
    public static final Attributes EMPTY_ATTR = new AttributesImpl();

    /** used qName. */
    private static final QName XSI_NIL_ATTRIBUTE_QNAME = new QName("http://www.w3.org/2001/XMLSchema-instance", "nil", "xsi");

    /** Supported SAX features. */
    private Map<String, Boolean> _featureMap = new HashMap<String, Boolean>();

    /** Supported SAX properties. */
    private Map<String, Object> _propertyMap = new HashMap<String, Object>();

    /** EntityResolver. */
    private EntityResolver _entityResolver;

    /** DTDHandler. */
    private DTDHandler _dtdHandler;

    /** ContentHandler. */
    protected ContentHandler _contentHandler;

    /** ErrorHandler. */
    private ErrorHandler _errorHandler;

    /** Locator. */
    private Locator _locator;

    /** encoding. */
    private String _encoding;

    /** parent element names. */
    private List<String> _parentElementNames;

    /** record name. */
    private String _recordName;

    /** xmlns:ns0. */
    private String _xmlNamespace;

    /**
     * Prefix used in element qNames and in the document-level prefix mapping; null means element
     * names have no prefix.
     */
    private String _xmlNamespacePrefix;

    /** flag to disable document handling. */
    private boolean _noDocumentHandling;

    /** flag to disable root element events. */
    private boolean _noRootElementEvents;

    /** utility class to create XPath location. */
    private final XPathLocationBuilder _xpathLocation = new XPathLocationBuilder();

    /**
     * Subclasses produce the SAX events here, using the start/end helpers below so that location
     * tracking stays consistent.
     */
    public abstract void parse(Source source) throws IOException, SAXException;

    /*
     * (non-Javadoc)
     *
     * @see org.xml.sax.XMLReader#parse(org.xml.sax.InputSource)
     */
    @Override
    public void parse(InputSource input) throws IOException, SAXException {
        // A location left over from an earlier parse would shift the depth that
        // isEmitStartAndEndElement uses to suppress root events.
        _xpathLocation.clear();
        if (input != null) {
            // The encoding of a non-null InputSource replaces any value set through setEncoding,
            // even when it is null.
            _encoding = input.getEncoding();
        }
        parse(SourceUtils.toStreamSource(input));
    }

    /*
     * (non-Javadoc)
     *
     * @see org.xml.sax.XMLReader#getFeature(java.lang.String)
     */
    public boolean getFeature(String name) throws SAXNotRecognizedException, SAXNotSupportedException {
        Boolean featureValue = _featureMap.get(name);
        // Any feature name is accepted, and unknown names read as false instead of throwing
        // SAXNotRecognizedException.
        return featureValue == null ? Boolean.FALSE : featureValue;
    }

    /*
     * (non-Javadoc)
     *
     * @see org.xml.sax.XMLReader#setFeature(java.lang.String, boolean)
     */
    public void setFeature(String name, boolean value) throws SAXNotRecognizedException, SAXNotSupportedException {
        _featureMap.put(name, value);
    }

    /*
     * (non-Javadoc)
     *
     * @see org.xml.sax.XMLReader#getProperty(java.lang.String)
     */
    public Object getProperty(String name) throws SAXNotRecognizedException, SAXNotSupportedException {
        // Unknown property names return null; any name can be set.
        return _propertyMap.get(name);
    }

    /*
     * (non-Javadoc)
     *
     * @see org.xml.sax.XMLReader#setProperty(java.lang.String, java.lang.Object)
     */
    public void setProperty(String name, Object value) throws SAXNotRecognizedException, SAXNotSupportedException {
        _propertyMap.put(name, value);
    }

    /*
     * (non-Javadoc)
     *
     * @see org.xml.sax.XMLReader#setEntityResolver(org.xml.sax.EntityResolver)
     */
    public void setEntityResolver(EntityResolver e) {
        _entityResolver = e;
    }

    /*
     * (non-Javadoc)
     *
     * @see org.xml.sax.XMLReader#getEntityResolver()
     */
    public EntityResolver getEntityResolver() {
        return _entityResolver;
    }

    /*
     * (non-Javadoc)
     *
     * @see org.xml.sax.XMLReader#setDTDHandler(org.xml.sax.DTDHandler)
     */
    public void setDTDHandler(DTDHandler d) {
        _dtdHandler = d;
    }

    /*
     * (non-Javadoc)
     *
     * @see org.xml.sax.XMLReader#getDTDHandler()
     */
    public DTDHandler getDTDHandler() {
        return _dtdHandler;
    }

    /*
     * (non-Javadoc)
     *
     * @see org.xml.sax.XMLReader#setContentHandler(org.xml.sax.ContentHandler)
     */
    public void setContentHandler(ContentHandler c) {
        _contentHandler = c;
    }

    /*
     * (non-Javadoc)
     *
     * @see org.xml.sax.XMLReader#getContentHandler()
     */
    public ContentHandler getContentHandler() {
        return _contentHandler;
    }

    /*
     * (non-Javadoc)
     *
     * @see org.xml.sax.XMLReader#setErrorHandler(org.xml.sax.ErrorHandler)
     */
    public void setErrorHandler(ErrorHandler e) {
        _errorHandler = e;
    }

    /*
     * (non-Javadoc)
     *
     * @see org.xml.sax.XMLReader#getErrorHandler()
     */
    public ErrorHandler getErrorHandler() {
        return _errorHandler;
    }

    /**
     * Parses the input identified by the given system identifier.
     *
     * @param systemId the system identifier
     * @throws IOException if any IO errors occur
     * @throws SAXException any SAX exception, possibly wrapping another exception
     */
    public void parse(String systemId) throws IOException, SAXException {
        parse(new InputSource(systemId));
    }

    /*
     * (non-Javadoc)
     *
     * @see org.talend.transform.io.SaxReader#getRecordElementName()
     */
    public String getRecordElementName() {
        return _recordName;
    }

    /**
     * Splits the "/"-separated path into parent element names and the record element name.
     *
     * @param recordPathToRoot
     * @return this reader
     */
    public AbstractSaxReader setRecordElementPathToRoot(String recordPathToRoot) {
        // A null path clears only the record name; parent names from an earlier call stay in
        // place.
        if (recordPathToRoot == null) {
            _recordName = null;
            return this;
        }
        _parentElementNames = new ArrayList<String>();
        // For example, "/root/items/item" gives parents "root" and "items" and the record "item".
        // Blank segments are skipped, but kept segments are not trimmed.
        String[] segments = recordPathToRoot.split("/");
        for (int i = 0; i < segments.length - 1; i++) {
            String segment = segments[i].trim();
            if (segment.length() > 0) {
                _parentElementNames.add(segments[i]);
            }
        }
        _recordName = segments[segments.length - 1];
        return this;
    }

    /**
     * Opens the parent elements in path order. Pair each call with endParentElements, which closes
     * them in reverse to keep the nesting well formed.
     */
    public void startParentElements() throws SAXException {
        if (_parentElementNames == null) {
            return;
        }
        for (String parentElementName : _parentElementNames) {
            startElement(parentElementName);
        }
    }

    public void endParentElements() throws SAXException {
        if (_parentElementNames == null) {
            return;
        }
        for (int i = _parentElementNames.size() - 1; i >= 0; i--) {
            endElement(_parentElementNames.get(i));
        }
    }

    /**
     * Returns the <code>Locator</code> that was set by calling {@link #setLocator(Locator)}.
     *
     * @return the locator
     */
    public Locator getLocator() {
        return _locator;
    }

    /**
     * Keeps the locator available for later use.
     *
     * @param locator Locator instance for the current process.
     */
    public void setLocator(Locator locator) {
        _locator = locator;
    }

    /**
     * @return the encoding
     */
    public String getEncoding() {
        return _encoding;
    }

    /**
     * @param encoding the encoding to set
     */
    public void setEncoding(String encoding) {
        this._encoding = encoding;
    }

    /**
     * @param xmlNamespace the xmlNamespace to set
     */
    public AbstractSaxReader setXmlNamespace(String xmlNamespace) {
        _xmlNamespace = xmlNamespace;
        return this;
    }

    public AbstractSaxReader setXmlNamespacePrefix(String xmlNamespacePrefix) {
        _xmlNamespacePrefix = xmlNamespacePrefix;
        return this;
    }

    /**
     * @return the xmlNamespace
     */
    public String getXmlNamespace() {
        return _xmlNamespace;
    }

    /**
     * @return the xmlNamespacePrefix
     */
    public String getXmlNamespacePrefix() {
        return _xmlNamespacePrefix;
    }

    /**
     * When document handling is off, nothing is emitted and no content handler is required.
     */
    public void startDocument() throws SAXException {
        if (isNoDocumentHandling()) {
            return;
        }
        if (_contentHandler == null) {
            throw new SAXException(Messages.getMessage("AbstractSaxReader.ContentHandlerNotProvided"));
        }
        _contentHandler.startDocument();

        // append root namespace for prefix
        if (_xmlNamespacePrefix != null) {
            // The mapping is opened before any element so the prefixed qNames are in scope;
            // endDocument closes it.
            _contentHandler.startPrefixMapping(_xmlNamespacePrefix, _xmlNamespace);
        }
        // clear location into reader
        _xpathLocation.clear();
    }

    /**
     * There is no handler check here; startDocument is the one that rejects a missing content
     * handler.
     */
    public void endDocument() throws SAXException {
        if (isNoDocumentHandling()) {
            return;
        }

        // close root namespace for prefix
        if (_xmlNamespacePrefix != null) {
            _contentHandler.endPrefixMapping(_xmlNamespacePrefix);
        }

        _contentHandler.endDocument();
    }

    public void startElement(String localName) throws SAXException {
        startElement(localName, EMPTY_ATTR);
    }

    public void startElement(String localName, Attributes atts) throws SAXException {
        // SAX uses "" for "no namespace", so a null namespace is passed as the empty string.
        startElement(_xmlNamespace == null ? "" : _xmlNamespace, localName, getPrefixedName(localName), atts);
    }

    public void endElement(String localName) throws SAXException {
        endElement(_xmlNamespace == null ? "" : _xmlNamespace, localName, getPrefixedName(localName));
    }

    public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {

        // The location is pushed even when the event is suppressed, so the depth is right for the
        // children. The root is seen here at size 1.
        _xpathLocation.startElement(localName);

        // emit event
        if (this.isEmitStartAndEndElement()) {
            _contentHandler.startElement(uri, localName, qName, atts);
            if (_log.isDebugEnabled()) {
                _log.debug(new StringBuilder().append("Started ").append(_xpathLocation).toString());
            }
        }
    }

    public void endElement(String uri, String localName, String qName) throws SAXException {

        // The emit check runs before the location is popped, so an end event is suppressed at the
        // same depth as its start.
        if (isEmitStartAndEndElement()) {
            _contentHandler.endElement(uri, localName, qName);
            if (_log.isDebugEnabled()) {
                _log.debug(new StringBuilder().append("Ended ").append(_xpathLocation).toString());
            }
        }

        _xpathLocation.endElement();

    }

    public void emitNilElement(String localName) throws SAXException {
        // The xsi prefix of the nil attribute is declared on the element itself.
        _contentHandler.startPrefixMapping(XSI_NIL_ATTRIBUTE_QNAME.getPrefix(), XSI_NIL_ATTRIBUTE_QNAME.getNamespaceURI());
        startElement(localName, getNilAttributes());
        endElement(localName);
        _contentHandler.endPrefixMapping(XSI_NIL_ATTRIBUTE_QNAME.getPrefix());
    }

    /**
     * A new list is built on each call, so callers may change it without affecting other elements.
     */
    public Attributes getNilAttributes() {
        AttributesImpl attrs = new AttributesImpl();
        attrs.addAttribute(XSI_NIL_ATTRIBUTE_QNAME.getNamespaceURI(), XSI_NIL_ATTRIBUTE_QNAME.getLocalPart(),
                XSI_NIL_ATTRIBUTE_QNAME.getPrefix() + ":" + XSI_NIL_ATTRIBUTE_QNAME.getLocalPart(), "NMTOKEN", "true");
        return attrs;
    }

    public boolean isEmitStartAndEndElement() {
        // With root events off, only the outermost level (depth 0 or 1) is suppressed; its
        // descendants are still emitted.
        if (_noRootElementEvents && _xpathLocation.size() <= 1) {
            return false;
        }

        return true;
    }

    public void characters(String localName, String value) throws SAXException {
        // The value must not be null; localName is used only in the debug message.
        _contentHandler.characters(value.toCharArray(), 0, value.length());
        if (_log.isDebugEnabled()) {
            _log.debug(new StringBuilder().append("Value ").append(value).append(" set for ").append(localName).toString());
        }
    }

    private String getPrefixedName(String localName) {
        // For example, the prefix "ns0" and the name "item" give "ns0:item".
        return _xmlNamespacePrefix == null ? localName : new StringBuilder().append(_xmlNamespacePrefix).append(":").append(
                localName).toString();
    }

    /**
     * @return the _noDocumentHandling
     */
    public boolean isNoDocumentHandling() {
        return _noDocumentHandling;
    }

    /**
     * @param noDocumentHandling the _noDocumentHandling to set
     */
    public void setNoDocumentHandling(boolean noDocumentHandling) {
        this._noDocumentHandling = noDocumentHandling;
    }

    /**
     * @return the _noRootElementEvents
     */
    public boolean isNoRootElementEvents() {
        return _noRootElementEvents;
    }

    /**
     * @param noRootElementEvents the _noRootElementEvents to set
     */
    public void setNoRootElementEvents(boolean noRootElementEvents) {
        this._noRootElementEvents = noRootElementEvents;
    }

}
