// Stand-in for the parser library org.vinniks.parsla, with only the members this project calls.
package org.vinniks.parsla.grammar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import org.vinniks.parsla.tokenizer.Token;

/**
 * Rules read from the extended notation: "name: alternatives;", with '>' before a rule that
 * makes each match a node named after it, '|' between alternatives, '^' for the empty sequence,
 * '( ... )' for groups, '*' and '+' for repetition, bare rule names, and tokens written as
 * {type}, {type, >}, {type, "text"} or {>type}.
 */
public class Grammar {

    public sealed interface Element permits Choice, Sequence, Repetition, RuleReference, TokenPattern {
    }

    public record Choice(List<Element> alternatives) implements Element {
    }

    public record Sequence(List<Element> items) implements Element {
    }

    public record Repetition(Element item, int minimum) implements Element {
    }

    public record RuleReference(String name) implements Element {
    }

    /**
     * Matches one token of the type, and of the text when it is not null; leaf gives the value of
     * the leaf it produces, or is null when it produces nothing.
     */
    public record TokenPattern(String type, String text, Function<Token, String> leaf) implements Element {
    }

    public record Rule(String name, boolean producesNode, Element body) {
    }

    private final Map<String, Rule> rules;

    private Grammar(Map<String, Rule> rules) {
        this.rules = rules;
    }

    public static Grammar readExtended(String text) {
        return new Reader(text).grammar();
    }

    public Rule getRule(String name) {
        Rule rule = rules.get(name);
        if (rule == null) {
            throw new IllegalArgumentException(String.format("unknown rule '%s'", name));
        }
        return rule;
    }

    private static class Reader {

        private final String text;
        private int index;

        private Reader(String text) {
            this.text = text;
        }

        private Grammar grammar() {
            var rules = new HashMap<String, Rule>();
            while (peek() != 0) {
                boolean producesNode = accept('>');
                String name = name();
                expect(':');
                rules.put(name, new Rule(name, producesNode, choice()));
                expect(';');
            }
            return new Grammar(rules);
        }

        private Element choice() {
            var alternatives = new ArrayList<>(List.of(sequence()));
            while (accept('|')) {
                alternatives.add(sequence());
            }
            return alternatives.size() == 1 ? alternatives.get(0) : new Choice(alternatives);
        }

        private Element sequence() {
            var items = new ArrayList<Element>();
            // a sequence ends before ';', '|', ')' or the end of the text (0)
            while (";|)\0".indexOf(peek()) < 0) {
                Element item = primary();
                if (accept('*')) {
                    item = new Repetition(item, 0);
                } else if (accept('+')) {
                    item = new Repetition(item, 1);
                }
                items.add(item);
            }
            return items.size() == 1 ? items.get(0) : new Sequence(items);
        }

        private Element primary() {
            if (accept('^')) {
                return new Sequence(List.of());
            }
            if (accept('(')) {
                Element group = choice();
                expect(')');
                return group;
            }
            if (!accept('{')) {
                return new RuleReference(name());
            }
            if (accept('>')) {
                String type = name();
                expect('}');
                return new TokenPattern(type, null, Token::type);
            }
            String type = name();
            String tokenText = null;
            Function<Token, String> leaf = null;
            if (accept(',')) {
                if (accept('>')) {
                    leaf = Token::value;
                } else {
                    expect('"');
                    int end = text.indexOf('"', index);
                    if (end < 0) {
                        throw error("'\"'");
                    }
                    tokenText = text.substring(index, end);
                    index = end + 1;
                }
            }
            expect('}');
            return new TokenPattern(type, tokenText, leaf);
        }

        private String name() {
            peek();
            int start = index;
            while (index < text.length()
                    && (Character.isLetterOrDigit(text.charAt(index)) || text.charAt(index) == '-' || text.charAt(index) == '_')) {
                index++;
            }
            if (start == index) {
                throw error("a name");
            }
            return text.substring(start, index);
        }

        // skips whitespace and returns the next character, or 0 at the end of the text
        private char peek() {
            while (index < text.length() && Character.isWhitespace(text.charAt(index))) {
                index++;
            }
            return index < text.length() ? text.charAt(index) : 0;
        }

        private boolean accept(char c) {
            if (peek() != c) {
                return false;
            }
            index++;
            return true;
        }

        private void expect(char c) {
            if (!accept(c)) {
                throw error("'" + c + "'");
            }
        }

        private IllegalArgumentException error(String expected) {
            return new IllegalArgumentException(String.format("%s expected at offset %d of the grammar", expected, index));
        }
    }
}
