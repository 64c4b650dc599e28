// Stand-in for the parser library org.vinniks.parsla, with only the members this project calls.
package org.vinniks.parsla.tokenizer.text;

/**
 * Hands over the text's characters one at a time, copying them into the given buffer a chunk at
 * a time.
 */
public class CharacterIterator {

    private final String text;
    private final char[] buffer;
    private int offset;
    private int length;
    private int index;

    public CharacterIterator(String text, char[] buffer) {
        this.text = text;
        this.buffer = buffer;
    }

    public boolean hasNext() {
        if (index == length && offset < text.length()) {
            length = Math.min(buffer.length, text.length() - offset);
            text.getChars(offset, offset + length, buffer, 0);
            offset += length;
            index = 0;
        }
        return index < length;
    }

    public char next() {
        return buffer[index++];
    }
}
