/*
 * Lists the message kinds; each carries the string UserMessage uses as icon key and style class.
 */
package com.garvitor.common.javafx;

public enum UserMessageType {

    MESSAGE("mail"),
    READ("mailopen"),
    NOTIFICATION("notification"),
    WARNING("warning");

    private final String icon;

    UserMessageType(String icon) {
        this.icon = icon;
    }

    public String getType() {
        return icon;
    }
}
