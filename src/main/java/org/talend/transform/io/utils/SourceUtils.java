package org.talend.transform.io.utils;

import javax.xml.transform.stream.StreamSource;

import org.xml.sax.InputSource;

public final class SourceUtils {

    private SourceUtils() {
        // Utility class
    }

    /**
     * Gives a StreamSource with the input's character stream, byte stream, system id and public id;
     * null for a null input.
     */
    public static StreamSource toStreamSource(InputSource input) {
        if (input == null) {
            return null;
        }
        StreamSource source = new StreamSource();
        source.setReader(input.getCharacterStream());
        source.setInputStream(input.getByteStream());
        source.setSystemId(input.getSystemId());
        source.setPublicId(input.getPublicId());
        return source;
    }
}
