/*
 * Maps each literal kind in a filter to a Java value class and a string converter. FilterParser
 * calls convert on each argument token and turns any exception into a positioned parse error.
 */
package com.ui.filter.type;

import java.math.BigDecimal;
import java.time.Instant;
import java.util.function.Function;

import lombok.AllArgsConstructor;
import lombok.Getter;

@AllArgsConstructor
@Getter
public enum ValueKind {

    STRING(String.class, value -> value),

    NUMBER(BigDecimal.class, ValueKind::parseNumber),

    UUID(java.util.UUID.class, java.util.UUID::fromString),

    TIMESTAMP(Instant.class, ValueKind::parseTimestamp),

    BOOLEAN(Boolean.class, Boolean::valueOf);

    /**
     * The limit counts every character, including sign, point and exponent: "123456789012" passes,
     * while "1234567890123" is rejected before BigDecimal parsing.
     */
    private static final int maxNumberLength = 12;

    private final Class<?> valueClass;

    private final Function<String, Object> converterFunction;

    public Object convert(String value) {
        return converterFunction.apply(value);
    }

    private static BigDecimal parseNumber(String value) {
        if (value.length() > maxNumberLength) {
            throw new IllegalArgumentException(
                    String.format(
                            "number '%s' too long",
                            value
                    )
            );
        }

        return new BigDecimal(value);
    }

    private static Instant parseTimestamp(String value) {
        try {
            // A 10-character value is read as a bare ISO date and gets midnight UTC appended; any
            // other value must already be a full ISO-8601 instant, and any parse failure becomes
            // an IllegalArgumentException naming the value.
            return Instant.parse(value.length() == 10 ? value + "T00:00:00Z" : value);

        } catch (Exception e) {

            throw new IllegalArgumentException(String.format("'%s' is not a valid timestamp", value));
        }
    }
}
