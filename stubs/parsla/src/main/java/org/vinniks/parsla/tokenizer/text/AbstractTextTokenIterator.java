// Stand-in for the parser library org.vinniks.parsla, with only the members this project calls.
package org.vinniks.parsla.tokenizer.text;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;
import java.util.NoSuchElementException;

import org.vinniks.parsla.tokenizer.Token;

/**
 * Feeds characters to character(c) until a token is waiting, and calls end() once after the last
 * one. Tokens come out in the order they are pushed.
 */
public abstract class AbstractTextTokenIterator implements Iterator<PositionedToken> {

    private final CharacterIterator characterIterator;
    private final Deque<PositionedToken> tokens = new ArrayDeque<>();
    private int line = 1;
    private int column = 1;
    private boolean ended;

    protected AbstractTextTokenIterator(CharacterIterator characterIterator) {
        this.characterIterator = characterIterator;
    }

    protected abstract void character(char c);

    protected abstract void end();

    protected void push(Token token, TextPosition position) {
        tokens.addLast(new PositionedToken(token, position));
    }

    /**
     * Inside character(c) the position of c; inside end() and after it, the position just past the
     * last character.
     */
    public TextPosition characterPosition() {
        return new TextPosition(line, column);
    }

    @Override
    public boolean hasNext() {
        while (tokens.isEmpty() && !ended) {
            if (characterIterator.hasNext()) {
                char c = characterIterator.next();
                character(c);
                if (c == '\n') {
                    line++;
                    column = 1;
                } else {
                    column++;
                }
            } else {
                ended = true;
                end();
            }
        }
        return !tokens.isEmpty();
    }

    @Override
    public PositionedToken next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        return tokens.pollFirst();
    }
}
