/*
 * The three logical connectives with their text identifiers. fromIdentifier matches
 * case-sensitively, so "and" yields AND while "AND" yields empty.
 */
package com.ui.schema.super_;

import java.util.Optional;
import java.util.stream.Stream;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public enum LogicalOperator {

    AND("and"),
    OR("or"),
    NOT("not");

    private final String identifier;

    public static Optional<LogicalOperator> fromIdentifier(String identifier) {
        return Stream.of(values())
                .filter(logicalOperator -> logicalOperator.identifier.equals(identifier))
                .findFirst();
    }
}
