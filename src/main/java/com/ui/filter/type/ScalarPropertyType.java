/*
 * Sealed middle layer for the single-value types; it only forwards both constructor forms to
 * PropertyType, where allowed-set validation happens.
 */
package com.ui.filter.type;

import com.ui.schema.super_.ComparisonOperator;

import java.util.Set;

import lombok.EqualsAndHashCode;

@EqualsAndHashCode(callSuper = true)
public abstract sealed class ScalarPropertyType extends PropertyType permits
        StringType,
        NumberType,
        UuidType,
        TimestampType,
        BooleanType {

    protected ScalarPropertyType(Set<ComparisonOperator> allowedFunctions) {
        super(allowedFunctions);
    }

    protected ScalarPropertyType(Set<ComparisonOperator> allowedFunctions, Set<ComparisonOperator> excludedFunctions) {
        super(allowedFunctions, excludedFunctions);
    }
}
