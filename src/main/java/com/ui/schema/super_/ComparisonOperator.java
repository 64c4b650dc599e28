/*
 * Lists the comparison operators, each pairing the text identifier that names it with the Arity of
 * operands it accepts. fromIdentifier maps that text back to a constant.
 */
package com.ui.schema.super_;

import java.util.Optional;
import java.util.stream.Stream;

import lombok.AllArgsConstructor;
import lombok.Getter;

import static com.ui.schema.super_.Arity.NONE;
import static com.ui.schema.super_.Arity.ONE;
import static com.ui.schema.super_.Arity.ONE_OR_MORE;

@Getter
@AllArgsConstructor
public enum ComparisonOperator {

    /**
     * These two take no operands, so a count of zero is the only one their Arity allows.
     */
    IS_NULL("isNull", NONE),
    IS_NOT_NULL("isNotNull", NONE),

    EQ("eq", ONE),
    NE("ne", ONE),
    GT("gt", ONE),
    GE("ge", ONE),
    LT("lt", ONE),
    LE("le", ONE),
    LIKE("like", ONE),
    IN("in", ONE_OR_MORE),
    NOT_IN("notIn", ONE_OR_MORE),

    CONTAINS("contains", ONE),
    CONTAINS_ANY("containsAny", ONE_OR_MORE),
    CONTAINS_ALL("containsAll", ONE_OR_MORE),
    CONTAINS_EXACTLY("containsExactly", ONE_OR_MORE),

    ;

    private final String identifier;
    private final Arity arity;

    public static Optional<ComparisonOperator> fromIdentifier(String identifier) {
        // Scans in declaration order with case-sensitive matching; text that is unknown or null
        // yields an empty Optional.
        return stream()
                .filter(filterFunction -> filterFunction.identifier.equals(identifier))
                .findFirst();
    }

    public static Stream<ComparisonOperator> stream() {
        return Stream.of(values());
    }
}
