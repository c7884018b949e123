package org.talend.transform.common.message;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * Base of the Messages classes: each holds its package's bundle and formats its messages here.
 */
public abstract class MessagesCore {

    protected MessagesCore() {
        // Utility class
    }

    /**
     * Looks up msgId in bundle and formats the text with args (java.text.MessageFormat).
     */
    public static String getString(String msgId, ResourceBundle bundle, Object... args) {
        return MessageFormat.format(bundle.getString(msgId), args);
    }
}
