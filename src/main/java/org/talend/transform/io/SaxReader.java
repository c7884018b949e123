package org.talend.transform.io;

/**
 * A reader that emits each record of its input as an XML element.
 */
public interface SaxReader {

    /**
     * @return the local name of the element that each record is emitted as
     */
    String getRecordElementName();
}
