/*
 * Turns a filter string into an Expression tree checked against an EntityDefinition. The string is
 * either a dotted property path followed by a function call, a logical operator over bracketed
 * sub-filters, or not(...). parse runs the grammar-based TextParser, then parseExpression
 * dispatches on the matched alternative and recurses through compound and not filters. A property
 * filter resolves in a fixed order, each step using the previous result: the entity reached by the
 * path, the property named by its last segment, the comparison function, then the arguments. Each
 * semantic error is raised as a ParsingException carrying the offending node's position, and parse
 * rewraps it as a FilterException.
 */
package com.ui.filter;

import com.ui.query.expression.Expression;
import com.ui.query.expression.FunctionCall;
import com.ui.query.expression.NotFilter;
import com.ui.query.expression.OperatorExpression;
import com.ui.filter.type.ValueKind;
import com.ui.schema.new_.EntityDefinition;
import com.ui.schema.new_.Property;
import com.ui.schema.super_.ComparisonOperator;
import com.ui.schema.super_.LogicalOperator;

import java.util.Collections;
import java.util.List;

import lombok.NonNull;
import lombok.SneakyThrows;

import org.vinniks.parsla.exception.ParsingException;
import org.vinniks.parsla.grammar.Grammar;
import org.vinniks.parsla.parser.text.TextParser;
import org.vinniks.parsla.syntaxtree.SyntaxTreeNode;
import org.vinniks.parsla.tokenizer.text.TextPosition;
import org.vinniks.parsla.tokenizer.text.buffered.CharacterBufferCache;

public class FilterParser {

    /**
     * The rule names here (property-filter, path, function, arguments, the argument-list
     * alternatives, logical-operator, expressions) are the node values the parse methods look up,
     * so renaming a rule means changing the matching child(...), singular(...) or switch label
     * below. An argument list holds literals of one token kind only, and expressions needs at
     * least two sub-filters.
     */
    private static Grammar createGrammar() {
        return Grammar.readExtended(
                """
                        expression: property-filter | compound-filter | not-filter;
                        >property-filter: path {dot} function {left-bracket} arguments {right-bracket};
                        >path: {identifier, >} ({dot} {identifier, >})*;
                        >function: {identifier, >};
                        >arguments: empty | strings | numbers | timestamps | uuids | booleans;
                        >empty: ^;
                        >strings: {string, >} ({comma} {string, >})*;
                        >numbers: {number, >} ({comma} {number, >})*;
                        >timestamps: {timestamp, >} ({comma} {timestamp, >})*;
                        >uuids: {uuid, >} ({comma} {uuid, >})*;
                        >booleans: ({>true} | {>false}) ({comma} ({>true} | {>false}))*;
                        >compound-filter: logical-operator {left-bracket} expressions {right-bracket};
                        >logical-operator: {identifier, >};
                        >expressions: expression ({comma} expression)+;
                        >not-filter: {identifier, "not"} {left-bracket} expression {right-bracket};
                        """
        );
    }

    // internals

    private final TextParser parser = new TextParser(
            createGrammar(),
            new ValueTokenizer(
                    new CharacterBufferCache(128, 4)
            )
    );

    // interface

    @SneakyThrows
    public Expression parse(@NonNull EntityDefinition entity, @NonNull String expression) {
        try {
            // Parsing starts from the "expression" rule, and the root's child is the node for the
            // chosen alternative, which is what parseExpression switches on.
            var syntaxTree = this.parser.parse(expression, "expression");

            return parseExpression(entity, syntaxTree.child());

        } catch (ParsingException ex) {

            // Both grammar errors and the semantic checks below surface here as FilterException
            // with a prefixed message; other exceptions pass through unchanged.
            throw new FilterException(ex, "failed to parse filter expression: " + ex.getMessage());
        }
    }

    // internals

    private Expression parseExpression(EntityDefinition rootEntity, SyntaxTreeNode<TextPosition> expressionNode) {
        // Any value other than the first two alternatives is treated as not-filter, since the
        // expression rule offers only these three.
        return switch (expressionNode.value()) {
            case "property-filter" -> parsePropertyFilter(rootEntity, expressionNode);
            case "compound-filter" -> parseCompoundFilter(rootEntity, expressionNode);
            default /*"not-filter"*/ -> parseNotFilter(rootEntity, expressionNode);
        };
    }

    private FunctionCall parsePropertyFilter(EntityDefinition rootEntity, SyntaxTreeNode<TextPosition> expressionNode) {
        // The order matters: the property is looked up on the entity the path leads to, the
        // function must be allowed by that property's type, and the arguments are checked against
        // both.
        EntityDefinition entity = resolveEntity(rootEntity, expressionNode);

        Property property = resolveProperty(rootEntity, expressionNode, entity);

        ComparisonOperator function = resolveFunction(rootEntity, expressionNode, property);

        List<Object> arguments = parseArguments(rootEntity, expressionNode, property, function);

        return new FunctionCall(entity, property, function, arguments);
    }

    /**
     * Walks every path segment except the last through the nested-entity maps, starting at the
     * root. For customer.address.city.eq('x') the loop visits customer and then address and
     * returns the address entity; a one-segment path returns the root itself. An unknown segment
     * fails at its own position, with the path shown relative to the root.
     */
    private EntityDefinition resolveEntity(EntityDefinition rootEntity, SyntaxTreeNode<TextPosition> expressionNode) {
        var expressionEntity = rootEntity;

        List<SyntaxTreeNode<TextPosition>> pathNodes = expressionNode.child("path").children();

        for (int i = 0; i < pathNodes.size() - 1; i++) {
            String nestedEntityName = pathNodes.get(i).value();

            if (!expressionEntity.getNestedEntities().containsKey(nestedEntityName)) {
                throw new ParsingException(
                        String.format(
                                "unknown filter entity '%s'",
                                expressionEntity.getPath()
                                        .child(nestedEntityName)
                                        .relativeTo(rootEntity.getPath())
                        ),
                        pathNodes.get(i).position()
                );
            }

            expressionEntity = expressionEntity.getNestedEntities().get(nestedEntityName);
        }

        return expressionEntity;
    }

    /**
     * Takes the last path segment as the property name on the entity that resolveEntity returned;
     * the path rule guarantees at least one segment, so the index is never negative.
     */
    private Property resolveProperty(EntityDefinition rootEntity, SyntaxTreeNode<TextPosition> expressionNode, EntityDefinition expressionEntity) {
        List<SyntaxTreeNode<TextPosition>> pathNodes = expressionNode.child("path").children();

        SyntaxTreeNode<TextPosition> propertyNameNode = pathNodes.get(pathNodes.size() - 1);

        String propertyName = propertyNameNode.value();

        if (!expressionEntity.getProperties().containsKey(propertyName)) {

            throw new ParsingException(
                    String.format(
                            "unknown filter property '%s'",
                            expressionEntity.getPath()
                                    .child(propertyName)
                                    .relativeTo(rootEntity.getPath())
                    ),
                    propertyNameNode.position()
            );
        }

        return expressionEntity.getProperties().get(propertyName);
    }

    /**
     * Maps the identifier to a ComparisonOperator, failing for unknown names, then checks the
     * type's allowed set, which may be narrower than what the type supports.
     */
    private ComparisonOperator resolveFunction(EntityDefinition rootEntity, SyntaxTreeNode<TextPosition> expressionNode, Property expressionProperty) {
        var functionNameNode = expressionNode.child("function").child();

        String functionName = functionNameNode.value();

        var function = ComparisonOperator.fromIdentifier(functionName)
                .orElseThrow(() -> new ParsingException(
                        String.format("unknown filter function '%s'", functionName),
                        functionNameNode.position()
                ));

        if (!expressionProperty.getType().getAllowedFunctions().contains(function)) {
            throw new ParsingException(
                    String.format("'%s' is not allowed for '%s'", function.getIdentifier(), expressionProperty.getPath().relativeTo(rootEntity.getPath())),
                    functionNameNode.position()
            );
        }

        return function;
    }

    private List<Object> parseArguments(EntityDefinition rootEntity, SyntaxTreeNode<TextPosition> expressionNode, Property property, ComparisonOperator function) {
        var argumentsNode = expressionNode.child("arguments");

        // check arguments count
        int actualArgumentCount = argumentsNode.child().children().size();

        // The count comes from the children of whichever argument alternative matched, and it is
        // checked before the value kind.
        if (!function.getArity().allows(actualArgumentCount)) {
            throw new ParsingException(
                    String.format(
                            "invalid number of arguments for '%s' (expected %s, actual %d)",
                            function.getIdentifier(),
                            function.getArity(),
                            actualArgumentCount
                    ),
                    argumentsNode.position()
            );
        }

        // get arguments type
        var argumentTypeNode = argumentsNode.child();

        // Returning here skips the kind check, so a function whose arity allows zero arguments
        // works on a property of any kind.
        if (argumentTypeNode.valueIs("empty")) {
            return Collections.emptyList();
        }

        // The literal kind comes from the matched alternative, and "strings" falls through to the
        // default.
        final ValueKind argumentType = switch (argumentTypeNode.value()) {
            case "numbers" -> ValueKind.NUMBER;
            case "timestamps" -> ValueKind.TIMESTAMP;
            case "uuids" -> ValueKind.UUID;
            case "booleans" -> ValueKind.BOOLEAN;
            default -> ValueKind.STRING;
        };

        // make sure property type matches function arguments
        if (property.getType().getValueKind() != argumentType) {

            // A mismatch, such as quoted strings passed to a NUMBER property, is reported at the
            // whole argument list, not at a single value.
            throw new ParsingException(
                    String.format(
                            "property '%s' function '%s' argument mismatch (expected %s, actual %s)",
                            property.getPath().relativeTo(rootEntity.getPath()),
                            function.getIdentifier(),
                            property.getType().getValueKind(),
                            argumentType
                    ),
                    argumentsNode.position()
                    );
        }

        // parse arguments
        return argumentTypeNode.children().stream()
                .map(argumentValueNode -> {
                    try {
                        // Conversion can still fail after tokenizing, for instance on a number
                        // longer than twelve characters; the converter's message is kept and tied
                        // to that value's position.
                        return argumentType.convert(argumentValueNode.value());

                    } catch (Exception ex) {

                        throw new ParsingException(
                                ex.getMessage(),
                                argumentValueNode.position()
                        );
                    }
                })
                .toList();
    }

    private OperatorExpression parseCompoundFilter(EntityDefinition rootEntity, SyntaxTreeNode<TextPosition> expressionNode) {
        // An unknown operator name fails at the compound node's position; each sub-filter is then
        // parsed recursively against the same root entity, so the paths inside stay relative to
        // it.
        String logicalOperatorName = expressionNode.singular("logical-operator");

        var logicalOperator = LogicalOperator.fromIdentifier(logicalOperatorName)
                .orElseThrow(() -> new ParsingException(
                        String.format("unknown logical operator '%s'", logicalOperatorName),
                        expressionNode.position()
                ));

        List<Expression> expressions = expressionNode.child("expressions")
                .children()
                .stream()
                .map(childExpressionNode -> parseExpression(rootEntity, childExpressionNode))
                .toList();

        return new OperatorExpression(logicalOperator, expressions);
    }

    /**
     * The nested expression is taken as the not-filter node's single child and wrapped without
     * further checks.
     */
    private NotFilter parseNotFilter(EntityDefinition rootEntity, SyntaxTreeNode<TextPosition> expressionNode) {
        return new NotFilter(
                parseExpression(rootEntity, expressionNode.child())
        );
    }
}
