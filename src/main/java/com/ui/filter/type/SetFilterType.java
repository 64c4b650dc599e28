/*
 * Describes a set-valued filter property whose elements share one ValueKind and which accepts only
 * the four CONTAINS-family operators. Instances are immutable: of, reset, excluding and allowing
 * each return a new SetFilterType with the same element kind, passing the chosen operator sets to
 * the PropertyType constructors.
 */
package com.ui.filter.type;

import com.ui.schema.super_.ComparisonOperator;

import java.util.Collections;
import java.util.Set;

import lombok.EqualsAndHashCode;
import lombok.NonNull;

@EqualsAndHashCode(callSuper = true)
public final class SetFilterType extends PropertyType {

	static final Set<ComparisonOperator> FUNCTIONS = setOf(
		ComparisonOperator.CONTAINS, ComparisonOperator.CONTAINS_ANY,
		ComparisonOperator.CONTAINS_ALL, ComparisonOperator.CONTAINS_EXACTLY
	);

	/**
	 * Starts with an empty allowed set, whereas reset allows all of FUNCTIONS. A null elementType
	 * is rejected by Lombok's null check.
	 */
	public static SetFilterType of(@NonNull ValueKind elementType) {
		return new SetFilterType(elementType, Collections.emptySet());
	}

	private final ValueKind elementType;

	private SetFilterType(ValueKind elementType, Set<ComparisonOperator> allowedFunctions, Set<ComparisonOperator> excludedFunctions) {
		super(allowedFunctions, excludedFunctions);
		this.elementType = elementType;
	}

	private SetFilterType(ValueKind elementType, Set<ComparisonOperator> allowedFunctions) {
		super(allowedFunctions);
		this.elementType = elementType;
	}

	@Override
	public ValueKind getValueKind() {
		return elementType;
	}

	/**
	 * Always the full FUNCTIONS set, whatever operators this instance allows or excludes.
	 */
	@Override
	public Set<ComparisonOperator> getSupportedFunctions() {
		return FUNCTIONS;
	}

	@Override
	public String toString() {
		return "SET(" + getValueKind() + ")";
	}

	public SetFilterType reset() {
		return new SetFilterType(elementType, FUNCTIONS);
	}

	public SetFilterType excluding(ComparisonOperator... functions) {
		return allowExcept(
			(allowedFunctions, excludedFunctions) -> new SetFilterType(elementType, allowedFunctions, excludedFunctions),
			FUNCTIONS,
			functions
		);
	}

	public SetFilterType allowing(ComparisonOperator... functions) {
		return allowOnly(allowedFunctions -> new SetFilterType(elementType, allowedFunctions), functions);
	}
}
