// Stand-in for the parser library org.vinniks.parsla, with only the members this project calls.
package org.vinniks.parsla.exception;

import org.vinniks.parsla.tokenizer.text.TextPosition;

public class ParsingException extends RuntimeException {

    public ParsingException(String message, TextPosition position) {
        super(position == null ? message : message + " at " + position);
    }
}
