/*
 * Resolves message ids for the interpreter package, formatting the text of its own messages bundle
 * with the given arguments through the inherited getString helper.
 */
package org.talend.transform.expression.language.interpreter;

import java.util.ResourceBundle;

import org.talend.transform.common.message.MessagesCore;

public class Messages extends MessagesCore {

    private static final ResourceBundle MESSAGE_BUNDLE = ResourceBundle.getBundle("org.talend.transform.expression.language.interpreter.messages");

    private Messages() {
        // Utility class
    }

    public static String getMessage(String msgId, Object... args) {
        return getString(msgId, MESSAGE_BUNDLE, args);
    }
}
