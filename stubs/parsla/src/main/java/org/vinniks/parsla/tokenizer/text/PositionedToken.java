// Stand-in for the parser library org.vinniks.parsla, with only the members this project calls.
package org.vinniks.parsla.tokenizer.text;

import org.vinniks.parsla.tokenizer.Token;

public record PositionedToken(Token token, TextPosition position) {
}
