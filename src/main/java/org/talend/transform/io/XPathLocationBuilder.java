package org.talend.transform.io;

import java.util.ArrayList;
import java.util.List;

/**
 * The path of the elements that are open, such as "/root/items/item".
 */
public class XPathLocationBuilder {

    /** local names of the open elements, outermost first. */
    private final List<String> _elementNames = new ArrayList<String>();

    public void clear() {
        _elementNames.clear();
    }

    public void startElement(String localName) {
        _elementNames.add(localName);
    }

    public void endElement() {
        _elementNames.remove(_elementNames.size() - 1);
    }

    /**
     * @return how many elements are open
     */
    public int size() {
        return _elementNames.size();
    }

    @Override
    public String toString() {
        StringBuilder location = new StringBuilder();
        for (String elementName : _elementNames) {
            location.append("/").append(elementName);
        }
        return location.toString();
    }
}
