/*
 * Splits filter value text into tokens: identifiers, the keywords true and false, numbers, quoted
 * strings, timestamps, UUIDs, dots, commas and brackets. The outer class only hands a
 * TokenIterator to the buffered tokenizer base. character() passes each input character to a
 * handler chosen by the current state. The handlers share the buffer, the token start position and
 * the state. A token ends when a character does not fit it: emitToken pushes the token, then feeds
 * that same character to handleStart, and end() pushes any token still open when the input runs
 * out.
 */
package com.ui.filter;

import lombok.NonNull;

import org.vinniks.parsla.exception.ParsingException;
import org.vinniks.parsla.tokenizer.Token;
import org.vinniks.parsla.tokenizer.text.AbstractTextTokenIterator;
import org.vinniks.parsla.tokenizer.text.CharacterIterator;
import org.vinniks.parsla.tokenizer.text.TextPosition;
import org.vinniks.parsla.tokenizer.text.buffered.AbstractBufferedTextTokenizer;
import org.vinniks.parsla.tokenizer.text.buffered.CharacterBufferProvider;

public class ValueTokenizer extends AbstractBufferedTextTokenizer {

    /**
     * Kind names label the pushed tokens. The true and false kinds double as the keyword text that
     * identifiers are compared against.
     */
    private static final String IDENTIFIER_KIND = "identifier";
    private static final String DOT_KIND = "dot";
    private static final String COMMA_KIND = "comma";
    private static final String LEFT_BRACKET_KIND = "left-bracket";
    private static final String RIGHT_BRACKET_KIND = "right-bracket";
    private static final String STRING_KIND = "string";
    private static final String NUMBER_KIND = "number";
    private static final String TIMESTAMP_KIND = "timestamp";
    private static final String UUID_KIND = "uuid";
    private static final String TRUE_KIND = "true";
    private static final String FALSE_KIND = "false";

    /**
     * Tokens that carry no text are built once and shared.
     */
    private static final Token DOT_TOKEN = new Token(DOT_KIND);
    private static final Token COMMA_TOKEN = new Token(COMMA_KIND);
    private static final Token LEFT_BRACKET_TOKEN = new Token(LEFT_BRACKET_KIND);
    private static final Token RIGHT_BRACKET_TOKEN = new Token(RIGHT_BRACKET_KIND);
    private static final Token TRUE_TOKEN = new Token(TRUE_KIND);
    private static final Token FALSE_TOKEN = new Token(FALSE_KIND);

    public ValueTokenizer(@NonNull CharacterBufferProvider characterBufferProvider) {
        super(characterBufferProvider);
    }

    @Override
    protected AbstractTextTokenIterator getTokenIterator(CharacterIterator characterIterator) {
        return new TokenIterator(characterIterator);
    }

    private static class TokenIterator extends AbstractTextTokenIterator {

        private enum State {
            LF_IDENTIFIER,
            R_IDENTIFIER,
            R_STRING,
            LF_ESCAPED_QUOTE,
            R_INTEGER,
            R_DECIMAL,
            R_TIMESTAMP_MONTH,
            R_TIMESTAMP_DAY,
            R_TIMESTAMP_HOUR,
            R_TIMESTAMP_MINUTE,
            R_TIMESTAMP_SECOND,
            R_UUID_PART_1,
            R_UUID_PART_2,
            R_UUID_PART_3,
            R_UUID_PART_4,
            R_UUID_PART_5
        }

        /**
         * LF_IDENTIFIER is the idle state between tokens, where whitespace is skipped. Every other
         * state means a token is being read.
         */
        private State state = State.LF_IDENTIFIER;
        /**
         * Holds the text of the current token. It is cleared only when a new identifier, number or
         * string begins, and string text is kept without its surrounding quotes.
         */
        private StringBuilder buffer = new StringBuilder();
        // true while the identifier read so far could still be the first group of a UUID
        private boolean uuidPrefixValid;
        /**
         * Position of the first character of the current token. Every multi-character token is
         * pushed with this position, not the position where it ended.
         */
        private TextPosition tokenStart;

        private TokenIterator(CharacterIterator characterIterator) {
            super(characterIterator);
        }

        @Override
        protected void character(char c) {
            switch (state) {
                case LF_IDENTIFIER -> handleStart(c);
                case R_IDENTIFIER -> handleIdentifier(c);
                case R_INTEGER -> handleNumber(c);
                case R_DECIMAL -> handleDecimal(c);
                case R_STRING -> handleString(c);
                case LF_ESCAPED_QUOTE -> handleEscapedQuote(c);
                case R_TIMESTAMP_MONTH -> handleYearMonth(c);
                case R_TIMESTAMP_DAY -> handleDay(c);
                case R_TIMESTAMP_HOUR -> handleHour(c);
                case R_TIMESTAMP_MINUTE -> handleMinute(c);
                case R_TIMESTAMP_SECOND -> handleSecond(c);
                case R_UUID_PART_1 -> handleUuidPart1(c);
                case R_UUID_PART_2 -> handleUuidPart2(c);
                case R_UUID_PART_3 -> handleUuidPart3(c);
                case R_UUID_PART_4 -> handleUuidPart4(c);
                case R_UUID_PART_5 -> handleUuidPart5(c);
            }
        }

        @Override
        protected void end() {
            // Only states in which a token is already complete can end the input. A string still
            // in R_STRING has no closing quote, so it fails. A string in LF_ESCAPED_QUOTE has been
            // closed. A timestamp in R_TIMESTAMP_DAY is accepted only as a full ten-character
            // date. A UUID is accepted only at all 36 characters. Any other state that is not idle
            // throws.
            if (state == State.R_IDENTIFIER) {
                switch (buffer.toString()) {
                    case TRUE_KIND -> push(TRUE_TOKEN, tokenStart);
                    case FALSE_KIND -> push(FALSE_TOKEN, tokenStart);
                    default -> push(new Token(IDENTIFIER_KIND, buffer.toString()), tokenStart);
                }
            } else if (state == State.LF_ESCAPED_QUOTE) {
                push(new Token(STRING_KIND, buffer.toString()), tokenStart);
            } else if (state == State.R_INTEGER || state == State.R_DECIMAL) {
                push(new Token(NUMBER_KIND, buffer.toString()), tokenStart);
            } else if (state == State.R_TIMESTAMP_DAY && buffer.length() == 10) {
                push(new Token(TIMESTAMP_KIND, buffer.toString()), tokenStart);
            } else if (state == State.R_UUID_PART_5 && buffer.length() == 36) {
                push(new Token(UUID_KIND, buffer.toString()), tokenStart);
            } else if (state != State.LF_IDENTIFIER) {
                throw new ParsingException("unexpected end of the input", characterPosition());
            }
        }

        /**
         * Letters start identifiers, which may become UUIDs. Digits start numbers, which may
         * become decimals, timestamps or UUIDs. A quote opens a string and is not stored.
         * Punctuation is pushed at once at its own position. Whitespace is skipped, and any other
         * character fails.
         */
        private void handleStart(char c) {
            if (c >= 'a' && c <= 'z' || c >= 'A' && c <= 'Z' || c == '_') {
                buffer.setLength(0);
                buffer.append(c);
                // A UUID can only start with a hex letter, so a start such as 'g' or '_' rules it
                // out for good.
                uuidPrefixValid = isHexDigit(c);
                tokenStart = characterPosition();
                state = State.R_IDENTIFIER;
            } else if (c >= '0' && c <= '9') {
                buffer.setLength(0);
                buffer.append(c);
                tokenStart = characterPosition();
                state = State.R_INTEGER;
            } else if (c == '\'') {
                buffer.setLength(0);
                tokenStart = characterPosition();
                state = State.R_STRING;
            } else if (c == '.') {
                push(DOT_TOKEN, characterPosition());
            } else if (c == ',') {
                push(COMMA_TOKEN, characterPosition());
            } else if (c == '(') {
                push(LEFT_BRACKET_TOKEN, characterPosition());
            } else if (c == ')') {
                push(RIGHT_BRACKET_TOKEN, characterPosition());
            } else if (!Character.isWhitespace(c)) {
                throw unexpectedCharacter(c);
            }
        }

        private void handleIdentifier(char c) {
            if (c >= 'a' && c <= 'z' || c >= 'A' && c <= 'Z' || c >= '0' && c <= '9' || c == '_') {
                buffer.append(c);
                uuidPrefixValid &= isHexDigit(c);
            } else if (c == '-' && buffer.length() == 8 && uuidPrefixValid) {
                buffer.append(c);
                state = State.R_UUID_PART_2;
            } else {
                // Any other character ends the identifier. Only the exact lowercase text "true" or
                // "false" becomes a keyword token.
                switch (buffer.toString()) {
                    case TRUE_KIND -> emitToken(TRUE_TOKEN, c);
                    case FALSE_KIND -> emitToken(FALSE_TOKEN, c);
                    default -> emitBufferedToken(IDENTIFIER_KIND, c);
                }
            }
        }

        /**
         * A run of digits stays open to several readings. A dot makes it a decimal. A hex letter
         * before eight characters makes it the first UUID group, as in "12ab". A dash at length 8
         * goes straight to the second UUID group. A dash at length 4 treats the digits as a year.
         * A hex letter at length 8 or more instead ends the number, and that letter starts an
         * identifier.
         */
        private void handleNumber(char c) {
            if (c >= '0' && c <= '9') {
                buffer.append(c);
            } else if (c == '.') {
                buffer.append(c);
                state = State.R_DECIMAL;
            } else if (isHexDigit(c) && buffer.length() < 8) {
                buffer.append(c);
                state = State.R_UUID_PART_1;
            } else if (c == '-' && buffer.length() == 8) {
                buffer.append(c);
                state = State.R_UUID_PART_2;
            } else if (c == '-' && buffer.length() == 4) {
                buffer.append(c);
                state = State.R_TIMESTAMP_MONTH;
            } else {
                emitBufferedToken(NUMBER_KIND, c);
            }
        }

        /**
         * Only digits may follow the dot. Any other character, including a second dot, ends the
         * number, and that dot is then pushed as its own token.
         */
        private void handleDecimal(char c) {
            if (c >= '0' && c <= '9') {
                buffer.append(c);
            } else {
                emitBufferedToken(NUMBER_KIND, c);
            }
        }

        private void handleString(char c) {
            // a quote either closes the string or starts a doubled (escaped) quote
            if (c == '\'') {
                state = State.LF_ESCAPED_QUOTE;
            } else {
                // Every other character, including whitespace, is kept as it is.
                buffer.append(c);
            }
        }

        /**
         * A second quote right after a quote is a doubled quote and is stored once, so 'it''s'
         * yields it's. Anything else means the previous quote closed the string, and this
         * character starts the next token.
         */
        private void handleEscapedQuote(char c) {
            if (c == '\'') {
                buffer.append(c);
                state = State.R_STRING;
            } else {
                emitBufferedToken(STRING_KIND, c);
            }
        }

        /**
         * The buffer holds four year digits and a dash, length 5. Digits are taken up to length 7,
         * two month digits, and only then is a dash accepted. A dash after one month digit fails.
         */
        private void handleYearMonth(char c) {
            if (c >= '0' && c <= '9' && buffer.length() < 7) {
                buffer.append(c);
            } else if (c == '-' && buffer.length() == 7) {
                buffer.append(c);
                state = State.R_TIMESTAMP_DAY;
            } else {
                throw unexpectedCharacter(c);
            }
        }

        /**
         * Day digits fill the buffer to length 10. A 'T' there continues to the time.
         */
        private void handleDay(char c) {
            if (c >= '0' && c <= '9' && buffer.length() < 10) {
                buffer.append(c);
            } else if (c == 'T' && buffer.length() == 10) {
                buffer.append(c);
                state = State.R_TIMESTAMP_HOUR;
            } else if (buffer.length() == 10 && (c < '0' || c > '9') && (c < 'A' || c > 'Z') && (c < 'a' || c > 'z')) {
                emitBufferedToken(TIMESTAMP_KIND, c);
            } else {
                throw unexpectedCharacter(c);
            }
        }

        /**
         * The 'T' brought the length to 11, so two hour digits reach 13 before the colon. Minutes
         * and seconds repeat this at 16 and 19.
         */
        private void handleHour(char c) {
            if (c >= '0' && c <= '9' && buffer.length() < 13) {
                buffer.append(c);
            } else if (c == ':' && buffer.length() == 13) {
                buffer.append(c);
                state = State.R_TIMESTAMP_MINUTE;
            } else {
                throw unexpectedCharacter(c);
            }
        }

        private void handleMinute(char c) {
            if (c >= '0' && c <= '9' && buffer.length() < 16) {
                buffer.append(c);
            } else if (c == ':' && buffer.length() == 16) {
                buffer.append(c);
                state = State.R_TIMESTAMP_SECOND;
            } else {
                throw unexpectedCharacter(c);
            }
        }

        private void handleSecond(char c) {
            if (c >= '0' && c <= '9' && buffer.length() < 19) {
                buffer.append(c);
            } else if (c == 'Z' && buffer.length() == 19) {
                buffer.append(c);
                push(new Token(TIMESTAMP_KIND, buffer.toString()), tokenStart);
                state = State.LF_IDENTIFIER;
            } else {
                throw unexpectedCharacter(c);
            }
        }

        private void handleUuidPart1(char c) {
            if (isHexDigit(c) && buffer.length() < 8) {
                buffer.append(c);
            } else if (c == '-' && buffer.length() == 8) {
                buffer.append(c);
                state = State.R_UUID_PART_2;
            } else {
                throw unexpectedCharacter(c);
            }
        }

        /**
         * The group limits 8, 13, 18, 23 and 36 are the running buffer lengths of the 8-4-4-4-12
         * hex groups, with each dash counted.
         */
        private void handleUuidPart2(char c) {
            if (isHexDigit(c) && buffer.length() < 13) {
                buffer.append(c);
            } else if (c == '-' && buffer.length() == 13) {
                buffer.append(c);
                state = State.R_UUID_PART_3;
            } else {
                throw unexpectedCharacter(c);
            }
        }

        private void handleUuidPart3(char c) {
            if (isHexDigit(c) && buffer.length() < 18) {
                buffer.append(c);
            } else if (c == '-' && buffer.length() == 18) {
                buffer.append(c);
                state = State.R_UUID_PART_4;
            } else {
                throw unexpectedCharacter(c);
            }
        }

        private void handleUuidPart4(char c) {
            if (isHexDigit(c) && buffer.length() < 23) {
                buffer.append(c);
            } else if (c == '-' && buffer.length() == 23) {
                buffer.append(c);
                state = State.R_UUID_PART_5;
            } else {
                throw unexpectedCharacter(c);
            }
        }

        private void handleUuidPart5(char c) {
            if (isHexDigit(c) && buffer.length() < 36) {
                buffer.append(c);
            } else if (buffer.length() != 36 || isHexDigit(c)) {
                throw unexpectedCharacter(c);
            } else {
                emitBufferedToken(UUID_KIND, c);
            }
        }

        private boolean isHexDigit(char c) {
            // Only ASCII hex digits count, in either case.
            return c >= '0' && c <= '9' || c >= 'a' && c <= 'f' || c >= 'A' && c <= 'F';
        }

        private void emitBufferedToken(String tokenType, char c) {
            // The token text is taken from the buffer before handleStart runs, so clearing the
            // buffer for the next token cannot change it.
            emitToken(new Token(tokenType, buffer.toString()), c);
        }

        // the finished token is pushed before the terminating character is processed as the start of the next one
        private void emitToken(Token token, char c) {
            push(token, tokenStart);
            state = State.LF_IDENTIFIER;
            handleStart(c);
        }

        private ParsingException unexpectedCharacter(char c) {

            // Errors report the position of the failing character, not the position where the
            // token started.
            return new ParsingException(String.format("unexpected character '%s'", c), characterPosition());
        }
    }
}
