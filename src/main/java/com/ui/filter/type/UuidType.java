/*
 * Filter type for UUID-valued scalar properties, supporting null checks, equality, ordering and
 * membership operators. Static factories build every instance: of allows all of uuidFunctions,
 * while excluding and allowing hand the private constructors to allowExcept and allowOnly to
 * narrow that set.
 */
package com.ui.filter.type;

import com.ui.schema.super_.ComparisonOperator;

import java.util.Set;

import lombok.EqualsAndHashCode;

@EqualsAndHashCode(callSuper = true)
public final class UuidType extends ScalarPropertyType {

	static final Set<ComparisonOperator> uuidFunctions = setOf(
		ComparisonOperator.IS_NULL, ComparisonOperator.IS_NOT_NULL,
		ComparisonOperator.EQ, ComparisonOperator.NE,
		ComparisonOperator.GT, ComparisonOperator.GE,
		ComparisonOperator.LT, ComparisonOperator.LE,
		ComparisonOperator.IN, ComparisonOperator.NOT_IN
	);

	public static UuidType of() {
		return new UuidType(uuidFunctions);
	}

	public static UuidType excluding(ComparisonOperator... functions) {
		return allowExcept(UuidType::new, uuidFunctions, functions);
	}

	public static UuidType allowing(ComparisonOperator... functions) {
		return allowOnly(UuidType::new, functions);
	}

	private UuidType(Set<ComparisonOperator> allowedFunctions, Set<ComparisonOperator> excludedFunctions) {
		super(allowedFunctions, excludedFunctions);
	}

	private UuidType(Set<ComparisonOperator> allowedFunctions) {
		super(allowedFunctions);
	}

	@Override
	public ValueKind getValueKind() {
		return ValueKind.UUID;
	}

	/**
	 * Returns the complete operator list even when the instance was built through excluding or
	 * allowing.
	 */
	@Override
	public Set<ComparisonOperator> getSupportedFunctions() {
		return uuidFunctions;
	}

	@Override
	public String toString() {
		return "UUID";
	}
}
