/*
 * Resolves localized message text for the io package, for example for the error thrown when no
 * content handler is set before a document starts.
 */
package org.talend.transform.io;

import java.util.ResourceBundle;

import org.talend.transform.common.message.MessagesCore;

public class Messages extends MessagesCore {

    private static final ResourceBundle MESSAGE_BUNDLE = ResourceBundle.getBundle("org.talend.transform.io.messages");

    private Messages() {
        // Utility class
    }

    public static String getMessage(String msgId, Object... args) {
        return getString(msgId, MESSAGE_BUNDLE, args);
    }
}
