/*
 * Numeric property type supporting null checks, equality, ordering and IN lists; its values are
 * parsed as BigDecimal through ValueKind.NUMBER.
 */
package com.ui.filter.type;

import com.ui.schema.super_.ComparisonOperator;

import java.util.Set;

import lombok.EqualsAndHashCode;

@EqualsAndHashCode(callSuper = true)
public final class NumberType extends ScalarPropertyType {

    /**
     * This is also what getSupportedFunctions returns, so it bounds what create, excluding and
     * including may allow; it has no LIKE, so NumberType.including(LIKE) throws FilterException.
     */
    static final Set<ComparisonOperator> comparisonFunctions = setOf(
            ComparisonOperator.IS_NULL, ComparisonOperator.IS_NOT_NULL,
            ComparisonOperator.EQ, ComparisonOperator.NE,
            ComparisonOperator.GT, ComparisonOperator.GE,
            ComparisonOperator.LT, ComparisonOperator.LE,
            ComparisonOperator.IN, ComparisonOperator.NOT_IN
    );

    public static NumberType create() {
        return new NumberType(comparisonFunctions);
    }

    public static NumberType excluding(ComparisonOperator... functions) {
        return allowExcept(NumberType::new, comparisonFunctions, functions);
    }

    /**
     * Each given function must be in comparisonFunctions, and duplicates collapse into one entry.
     */
    public static NumberType including(ComparisonOperator... functions) {
        return allowOnly(NumberType::new, functions);
    }

    private NumberType(Set<ComparisonOperator> allowedFunctions, Set<ComparisonOperator> excludedFunctions) {
        super(allowedFunctions, excludedFunctions);
    }

    private NumberType(Set<ComparisonOperator> allowedFunctions) {
        super(allowedFunctions);
    }

    @Override
    public ValueKind getValueKind() {
        return ValueKind.NUMBER;
    }

    @Override
    public Set<ComparisonOperator> getSupportedFunctions() {
        return comparisonFunctions;
    }

    @Override
    public String toString() {
        return "NUMBER";
    }
}
