package com.ui.filter;

/**
 * Unchecked, so it can be thrown from lambdas. A message with arguments is a format; the message
 * given with a cause is kept as it is.
 */
public class FilterException extends RuntimeException {

    public FilterException(String format, Object... arguments) {
        super(String.format(format, arguments));
    }

    public FilterException(Throwable cause, String message) {
        super(message, cause);
    }
}
