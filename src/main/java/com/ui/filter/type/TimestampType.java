/*
 * Timestamp property type with the same function support as numbers; its arguments become Instant
 * values through ValueKind.TIMESTAMP.
 */
package com.ui.filter.type;

import com.ui.schema.super_.ComparisonOperator;

import java.util.Set;

import lombok.EqualsAndHashCode;

@EqualsAndHashCode(callSuper = true)
public final class TimestampType extends ScalarPropertyType {

    /**
     * Same members and order as NumberType's set, but a separate instance; this is the set
     * getSupportedFunctions returns and that the factories are checked against.
     */
    static final Set<ComparisonOperator> comparisonFunctions = setOf(
            ComparisonOperator.IS_NULL, ComparisonOperator.IS_NOT_NULL,
            ComparisonOperator.EQ, ComparisonOperator.NE,
            ComparisonOperator.GT, ComparisonOperator.GE,
            ComparisonOperator.LT, ComparisonOperator.LE,
            ComparisonOperator.IN, ComparisonOperator.NOT_IN
    );

    public static TimestampType create() {
        return new TimestampType(comparisonFunctions);
    }

    /**
     * Starts from every timestamp function and removes the given ones; a function outside the set,
     * such as LIKE, throws FilterException.
     */
    public static TimestampType excluding(ComparisonOperator... functions) {
        return allowExcept(TimestampType::new, comparisonFunctions, functions);
    }

    public static TimestampType including(ComparisonOperator... functions) {
        return allowOnly(TimestampType::new, functions);
    }

    private TimestampType(Set<ComparisonOperator> allowedFunctions, Set<ComparisonOperator> excludedFunctions) {
        super(allowedFunctions, excludedFunctions);
    }

    private TimestampType(Set<ComparisonOperator> allowedFunctions) {
        super(allowedFunctions);
    }

    @Override
    public ValueKind getValueKind() {
        return ValueKind.TIMESTAMP;
    }

    @Override
    public Set<ComparisonOperator> getSupportedFunctions() {
        return comparisonFunctions;
    }

    @Override
    public String toString() {
        return "TIMESTAMP";
    }
}
