/*
 * String property type, and the only type among these with LIKE alongside null, equality, ordering
 * and IN checks; argument tokens are kept as the raw string.
 */
package com.ui.filter.type;

import com.ui.schema.super_.ComparisonOperator;

import java.util.Set;

import lombok.EqualsAndHashCode;

@EqualsAndHashCode(callSuper = true)
public final class StringType extends ScalarPropertyType {

    /**
     * Unlike the number and timestamp sets, this one includes LIKE; it also bounds what the
     * factories below may allow.
     */
    static final Set<ComparisonOperator> stringFunctions = setOf(
            ComparisonOperator.IS_NULL, ComparisonOperator.IS_NOT_NULL,
            ComparisonOperator.EQ, ComparisonOperator.NE,
            ComparisonOperator.GT, ComparisonOperator.GE,
            ComparisonOperator.LT, ComparisonOperator.LE,
            ComparisonOperator.LIKE,
            ComparisonOperator.IN, ComparisonOperator.NOT_IN
    );

    public static StringType create() {
        return new StringType(stringFunctions);
    }

    /**
     * Starts from every string function and removes the given ones, so excluding(LIKE) keeps all
     * the others; excluding a function not in the set throws FilterException.
     */
    public static StringType excluding(ComparisonOperator... functions) {
        return allowExcept(StringType::new, stringFunctions, functions);
    }

    /**
     * Each given function must be in stringFunctions, and the resulting type allows exactly those.
     */
    public static StringType including(ComparisonOperator... functions) {
        return allowOnly(StringType::new, functions);
    }

    private StringType(Set<ComparisonOperator> allowedFunctions, Set<ComparisonOperator> excludedFunctions) {
        super(allowedFunctions, excludedFunctions);
    }

    private StringType(Set<ComparisonOperator> allowedFunctions) {
        super(allowedFunctions);
    }

    @Override
    public ValueKind getValueKind() {
        return ValueKind.STRING;
    }

    @Override
    public Set<ComparisonOperator> getSupportedFunctions() {
        return stringFunctions;
    }

    @Override
    public String toString() {
        return "STRING";
    }
}
