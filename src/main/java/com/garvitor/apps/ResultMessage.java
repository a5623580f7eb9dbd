/*
 * Defines four result banners, each pairing a message text, an inline JavaFX CSS style and a
 * display duration. getMessage translates the text on each call, while toString shows the raw text
 * and omits the duration.
 */
package com.garvitor.apps;

import com.garvitor.common.jutils.Translate;

public enum ResultMessage {
    SUCCESS("Success!", "-fx-background-color: #3CA83C; -fx-text-fill: white;", 5),
    FAILURE("Failure!", "-fx-background-color: #800000; -fx-text-fill: white;", 5),
    ABORTED("Aborted!", "-fx-background-color: #CA7600; -fx-text-fill: white;", 5),
    EXPORTING("Exporting!", "-fx-background-color: #000080; -fx-text-fill: white;", 10);

    private final String message;
    private final String style;
    private final Integer duration;

    // constructor
    ResultMessage(String message, String style, Integer duration) {
        this.message = message;
        this.style = style;
        this.duration = duration;
    }

    // get functions
    public double getDuration() {
        // The Integer duration is unboxed and widened, so 10 is returned as 10.0.
        return duration;
    }

    public String getMessage() {
        return Translate.get(message);
    }

    public String getStyle() {
        return style;
    }

    @Override
    public String toString() {
        return "MessageEnum{"
                + "message='" + message + '\''
                + ", style='" + style + '\''
                + '}';
    }
}
