// Stand-in for the parser library org.vinniks.parsla, with only the members this project calls.
package org.vinniks.parsla.tokenizer;

/**
 * A token of the given type; the value is null for tokens whose type says it all.
 */
public record Token(String type, String value) {

    public Token(String type) {
        this(type, null);
    }

    @Override
    public String toString() {
        return value == null ? type : type + " '" + value + "'";
    }
}
