/*
 * Checks how property types pick their allowed comparison functions: excluding removes from the
 * type's supported set, including and allowing keep only the named ones, and a function outside
 * the supported set throws FilterException. A set type starts with none allowed until reset
 * enables all four set functions.
 */
package com.ui.filter.type;

import com.ui.filter.FilterException;

import java.util.Set;

import org.junit.jupiter.api.Test;

import static com.ui.schema.super_.ComparisonOperator.CONTAINS;
import static com.ui.schema.super_.ComparisonOperator.CONTAINS_ALL;
import static com.ui.schema.super_.ComparisonOperator.CONTAINS_ANY;
import static com.ui.schema.super_.ComparisonOperator.CONTAINS_EXACTLY;
import static com.ui.schema.super_.ComparisonOperator.EQ;
import static com.ui.schema.super_.ComparisonOperator.GT;
import static com.ui.schema.super_.ComparisonOperator.IN;
import static com.ui.schema.super_.ComparisonOperator.IS_NOT_NULL;
import static com.ui.schema.super_.ComparisonOperator.IS_NULL;
import static com.ui.schema.super_.ComparisonOperator.LIKE;
import static com.ui.schema.super_.ComparisonOperator.NE;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

class PropertyTypeTest {

    @Test
    void choosesAllowedFunctions() {
        // Boolean supports IS_NULL, IS_NOT_NULL, EQ and NE, so excluding NE leaves three; GT is
        // not among them, which rejectsFunctionOutsideSupportedSet relies on.
        assertEquals(Set.of(IS_NULL, IS_NOT_NULL, EQ), BooleanType.excluding(NE).getAllowedFunctions());
        assertEquals(Set.of(EQ, IN), NumberType.including(EQ, IN).getAllowedFunctions());
        assertEquals(Set.of(LIKE), StringType.including(LIKE).getAllowedFunctions());
        assertEquals(Set.of(EQ), UuidType.allowing(EQ).getAllowedFunctions());
        assertEquals(Set.of(CONTAINS_ANY, CONTAINS_ALL, CONTAINS_EXACTLY), SetFilterType.of(ValueKind.STRING).excluding(CONTAINS).getAllowedFunctions());
    }

    @Test
    void setTypeAllowsNothingUntilResetOrAllowing() {
        var tags = SetFilterType.of(ValueKind.STRING);

        assertEquals(Set.of(), tags.getAllowedFunctions());
        assertEquals(Set.of(CONTAINS, CONTAINS_ANY, CONTAINS_ALL, CONTAINS_EXACTLY), tags.reset().getAllowedFunctions());
        // allowing yields exactly the named functions, whatever reset enabled before.
        assertEquals(Set.of(CONTAINS), tags.allowing(CONTAINS).getAllowedFunctions());
    }

    @Test
    void rejectsFunctionOutsideSupportedSet() {
        var ex = assertThrows(FilterException.class, () -> BooleanType.including(GT));

        assertEquals("property type BOOLEAN does not support function GT", ex.getMessage());
        // Timestamp types do not support LIKE, so even excluding it fails.
        assertThrows(FilterException.class, () -> TimestampType.excluding(LIKE));
    }
}
