/*
 * Boolean property type limited to null and equality checks; its factories build allowed sets that
 * PropertyType validates against equalityFunctions.
 */
package com.ui.filter.type;

import com.ui.schema.super_.ComparisonOperator;

import java.util.Set;

import lombok.EqualsAndHashCode;

@EqualsAndHashCode(callSuper = true)
public final class BooleanType extends ScalarPropertyType {

    static final Set<ComparisonOperator> equalityFunctions = setOf(
            ComparisonOperator.IS_NULL, ComparisonOperator.IS_NOT_NULL,
            ComparisonOperator.EQ, ComparisonOperator.NE
    );

    public static BooleanType create() {
        return new BooleanType(equalityFunctions);
    }

    /**
     * Starts from all four equality functions and removes the given ones; excluding a function
     * outside that set, such as GT, throws FilterException.
     */
    public static BooleanType excluding(ComparisonOperator... functions) {
        return allowExcept(BooleanType::new, equalityFunctions, functions);
    }

    /**
     * Allows only the given functions, which must all be equality functions; calling it with no
     * arguments yields a type that allows nothing.
     */
    public static BooleanType including(ComparisonOperator... functions) {
        return allowOnly(BooleanType::new, functions);
    }

    private BooleanType(Set<ComparisonOperator> allowedFunctions, Set<ComparisonOperator> excludedFunctions) {
        super(allowedFunctions, excludedFunctions);
    }

    private BooleanType(Set<ComparisonOperator> allowedFunctions) {
        super(allowedFunctions);
    }

    @Override
    public ValueKind getValueKind() {
        return ValueKind.BOOLEAN;
    }

    @Override
    public Set<ComparisonOperator> getSupportedFunctions() {
        return equalityFunctions;
    }

    @Override
    public String toString() {
        return "BOOLEAN";
    }
}
