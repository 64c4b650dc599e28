/*
 * Base of the filterable property types. Each subclass declares the full set of functions its
 * value kind supports, and an instance holds the subset actually allowed, which FilterParser
 * consults before accepting a function. The static helpers turn varargs into unmodifiable,
 * null-free sets and pass them to a subclass constructor. The two-set constructor validates both
 * sets against the supported set and subtracts the excluded ones.
 */
package com.ui.filter.type;

import com.ui.filter.FilterException;
import com.ui.schema.super_.ComparisonOperator;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Objects;
import java.util.Set;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NonNull;

@EqualsAndHashCode
public abstract sealed class PropertyType permits
        ScalarPropertyType,
        SetFilterType {

    /**
     * LinkedHashSet keeps the declared order, so allowed sets iterate in the order the subclass
     * lists them.
     */
    protected static Set<ComparisonOperator> setOf(ComparisonOperator... functions) {
        var functionSet = new LinkedHashSet<ComparisonOperator>(functions.length);

        Collections.addAll(functionSet, functions);

        return functionSet;
    }

    @SuppressWarnings("unchecked")
    static <T extends PropertyType> T allowOnly(
            Function<Set<ComparisonOperator>, T> typeConstructor,
            @NonNull ComparisonOperator... functions
    ) {
        var allowedFunctions = new LinkedHashSet<ComparisonOperator>(functions.length);

        for (var function : functions) {
            Objects.requireNonNull(function, "allowed function can't be null");

            allowedFunctions.add(function);
        }

        return typeConstructor.apply(Collections.unmodifiableSet(allowedFunctions));
    }

    @SuppressWarnings("unchecked")
    static <T extends PropertyType> T allowExcept(
            BiFunction<Set<ComparisonOperator>, Set<ComparisonOperator>, T> typeConstructor,
            Set<ComparisonOperator> supportedFunctions,
            @NonNull ComparisonOperator... functions
    ) {
        var excludedFunctions = new LinkedHashSet<ComparisonOperator>(functions.length);

        for (var function : functions) {
            Objects.requireNonNull(function, "excluded function can't be null");

            excludedFunctions.add(function);
        }

        return typeConstructor.apply(supportedFunctions, Collections.unmodifiableSet(excludedFunctions));
    }

    // interface

    public abstract ValueKind getValueKind();

    public abstract Set<ComparisonOperator> getSupportedFunctions();

    // data

    @Getter
    private final Set<ComparisonOperator> allowedFunctions;

    // constructors

    protected PropertyType(Set<ComparisonOperator> allowedFunctions) {
        this(allowedFunctions, Collections.emptySet());
    }

    /**
     * getSupportedFunctions is called here, before subclass instance fields are set, which works
     * when the override returns a static set as these subclasses do. For example, BooleanType's
     * four functions minus the excluded {NE} leaves IS_NULL, IS_NOT_NULL and EQ, in that order.
     */
    protected PropertyType(Set<ComparisonOperator> allowedFunctions, Set<ComparisonOperator> excludedFunctions) {
        validateFunctions(allowedFunctions);
        validateFunctions(excludedFunctions);

        this.allowedFunctions = allowedFunctions.stream()
                .filter(Predicate.not(excludedFunctions::contains))
                .collect(Collectors.toCollection(LinkedHashSet::new));
    }

    /**
     * Only the first unsupported function is reported, and the type is named through its toString.
     */
    private void validateFunctions(Set<ComparisonOperator> functions) {
        functions.stream()
                .filter(Predicate.not(getSupportedFunctions()::contains))
                .findFirst()
                .ifPresent(function -> {
                    throw new FilterException("property type %s does not support function %s", this, function);
                });
    }
}
