/*
 * Looks up localized message text for the expression language package, resolving a message id and
 * its arguments against this package's messages bundle.
 */
package org.talend.transform.expression.language;

import java.util.ResourceBundle;

import org.talend.transform.common.message.MessagesCore;

public class Messages extends MessagesCore {

    /**
     * Loaded once when the class initializes, so a missing bundle fails class loading.
     */
    private static final ResourceBundle MESSAGE_BUNDLE = ResourceBundle.getBundle("org.talend.transform.expression.language.messages");

    private Messages() {}

    public static String getMessage(String msgId, Object... args) {
        return MessagesCore.getString(msgId, MESSAGE_BUNDLE, args);
    }
}
