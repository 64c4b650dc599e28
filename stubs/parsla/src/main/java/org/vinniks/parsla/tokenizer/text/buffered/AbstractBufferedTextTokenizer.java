// Stand-in for the parser library org.vinniks.parsla, with only the members this project calls.
package org.vinniks.parsla.tokenizer.text.buffered;

import java.util.function.Consumer;

import org.vinniks.parsla.tokenizer.text.AbstractTextTokenIterator;
import org.vinniks.parsla.tokenizer.text.CharacterIterator;
import org.vinniks.parsla.tokenizer.text.PositionedToken;
import org.vinniks.parsla.tokenizer.text.TextPosition;

public abstract class AbstractBufferedTextTokenizer {

    private final CharacterBufferProvider characterBufferProvider;

    protected AbstractBufferedTextTokenizer(CharacterBufferProvider characterBufferProvider) {
        this.characterBufferProvider = characterBufferProvider;
    }

    protected abstract AbstractTextTokenIterator getTokenIterator(CharacterIterator characterIterator);

    /**
     * Hands each token of the text to the consumer and returns the position just past its end.
     */
    public TextPosition tokenize(String text, Consumer<PositionedToken> consumer) {
        char[] buffer = characterBufferProvider.obtain();
        try {
            var tokenIterator = getTokenIterator(new CharacterIterator(text, buffer));
            tokenIterator.forEachRemaining(consumer);
            return tokenIterator.characterPosition();
        } finally {
            characterBufferProvider.release(buffer);
        }
    }
}
