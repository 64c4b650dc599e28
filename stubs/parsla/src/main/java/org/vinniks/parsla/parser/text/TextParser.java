// Stand-in for the parser library org.vinniks.parsla, with only the members this project calls.
package org.vinniks.parsla.parser.text;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.vinniks.parsla.exception.ParsingException;
import org.vinniks.parsla.grammar.Grammar;
import org.vinniks.parsla.grammar.Grammar.Choice;
import org.vinniks.parsla.grammar.Grammar.Element;
import org.vinniks.parsla.grammar.Grammar.Repetition;
import org.vinniks.parsla.grammar.Grammar.Rule;
import org.vinniks.parsla.grammar.Grammar.RuleReference;
import org.vinniks.parsla.grammar.Grammar.Sequence;
import org.vinniks.parsla.grammar.Grammar.TokenPattern;
import org.vinniks.parsla.syntaxtree.SyntaxTreeNode;
import org.vinniks.parsla.tokenizer.text.PositionedToken;
import org.vinniks.parsla.tokenizer.text.TextPosition;
import org.vinniks.parsla.tokenizer.text.buffered.AbstractBufferedTextTokenizer;

public class TextParser {

    private final Grammar grammar;
    private final AbstractBufferedTextTokenizer tokenizer;

    public TextParser(Grammar grammar, AbstractBufferedTextTokenizer tokenizer) {
        this.grammar = grammar;
        this.tokenizer = tokenizer;
    }

    /**
     * Matches all tokens of the text against the start rule. The root node is named after the rule
     * and holds what the rule produces.
     */
    public SyntaxTreeNode<TextPosition> parse(String text, String startRule) {
        var tokens = new ArrayList<PositionedToken>();
        TextPosition end = tokenizer.tokenize(text, tokens::add);
        return new Run(tokens, end).parse(startRule);
    }

    private record Match(int end, List<SyntaxTreeNode<TextPosition>> nodes) {
    }

    /**
     * One parse. Every alternative is tried and every match is kept, so an item can give back
     * tokens that a later one needs; the matches of a rule at a token are kept for reuse.
     */
    private class Run {

        private final List<PositionedToken> tokens;
        private final TextPosition end;
        private final Map<String, List<Match>> ruleMatches = new HashMap<>();
        // the furthest token index that no alternative could take
        private int furthest;

        private Run(List<PositionedToken> tokens, TextPosition end) {
            this.tokens = tokens;
            this.end = end;
        }

        private SyntaxTreeNode<TextPosition> parse(String startRule) {
            for (Match match : match(grammar.getRule(startRule).body(), 0)) {
                if (match.end() == tokens.size()) {
                    return new SyntaxTreeNode<>(startRule, position(0), match.nodes());
                }
                furthest = Math.max(furthest, match.end());
            }
            if (furthest == tokens.size()) {
                throw new ParsingException("unexpected end of the input", end);
            }
            throw new ParsingException("unexpected " + tokens.get(furthest).token(), position(furthest));
        }

        private List<Match> match(Element element, int index) {
            if (element instanceof TokenPattern pattern) {
                return matchToken(pattern, index);
            }
            if (element instanceof RuleReference reference) {
                return matchRule(grammar.getRule(reference.name()), index);
            }
            if (element instanceof Choice choice) {
                var matches = new ArrayList<Match>();
                for (Element alternative : choice.alternatives()) {
                    matches.addAll(match(alternative, index));
                }
                return matches;
            }
            List<Match> matches = List.of(new Match(index, List.of()));
            if (element instanceof Sequence sequence) {
                for (Element item : sequence.items()) {
                    matches = then(matches, item);
                }
                return matches;
            }
            var repetition = (Repetition) element;
            var repeated = new ArrayList<Match>();
            // each round must take at least one more token, so the loop ends
            for (int count = 0; !matches.isEmpty(); count++) {
                if (count >= repetition.minimum()) {
                    repeated.addAll(matches);
                }
                int least = index + count + 1;
                matches = then(matches, repetition.item()).stream().filter(match -> match.end() >= least).toList();
            }
            return repeated;
        }

        private List<Match> then(List<Match> starts, Element element) {
            var matches = new ArrayList<Match>();
            for (Match start : starts) {
                for (Match next : match(element, start.end())) {
                    var nodes = new ArrayList<>(start.nodes());
                    nodes.addAll(next.nodes());
                    matches.add(new Match(next.end(), nodes));
                }
            }
            return matches;
        }

        private List<Match> matchToken(TokenPattern pattern, int index) {
            if (index < tokens.size()) {
                var token = tokens.get(index).token();
                if (token.type().equals(pattern.type()) && (pattern.text() == null || pattern.text().equals(token.value()))) {
                    List<SyntaxTreeNode<TextPosition>> nodes = pattern.leaf() == null
                            ? List.of()
                            : List.of(new SyntaxTreeNode<>(pattern.leaf().apply(token), position(index), List.of()));
                    return List.of(new Match(index + 1, nodes));
                }
            }
            furthest = Math.max(furthest, index);
            return List.of();
        }

        private List<Match> matchRule(Rule rule, int index) {
            String key = rule.name() + "@" + index;
            List<Match> matches = ruleMatches.get(key);
            if (matches == null) {
                matches = match(rule.body(), index);
                if (rule.producesNode()) {
                    matches = matches.stream()
                            .map(match -> new Match(match.end(), List.of(new SyntaxTreeNode<>(rule.name(), position(index), match.nodes()))))
                            .toList();
                }
                ruleMatches.put(key, matches);
            }
            return matches;
        }

        // a node's position is its first token's, and past the last token the end of the text
        private TextPosition position(int index) {
            return index < tokens.size() ? tokens.get(index).position() : end;
        }
    }
}
