// Stand-in for the parser library org.vinniks.parsla, with only the members this project calls.
package org.vinniks.parsla.tokenizer.text.buffered;

public interface CharacterBufferProvider {

    char[] obtain();

    void release(char[] buffer);
}
