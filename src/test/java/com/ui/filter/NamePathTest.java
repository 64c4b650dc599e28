/*
 * Checks that NamePath built with of and child equals one built with ofNames, and checks its root
 * and array form. relativeTo strips a proper prefix and throws IllegalArgumentException when the
 * other path equals this one or is not a prefix of it.
 */
package com.ui.filter;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

class NamePathTest {

    @Test
    void buildsComparesAndRelatesPaths() {
        NamePath path = NamePath.of("order").child("customer").child("name");

        assertEquals(NamePath.ofNames("order", "customer", "name"), path);
        assertEquals(NamePath.of("order"), path.getRoot());
        assertArrayEquals(new String[] { "order", "customer", "name" }, path.toArray());
        // order.customer.name relative to order leaves customer.name.
        assertEquals(NamePath.ofNames("customer", "name"), path.relativeTo(NamePath.of("order")));
    }

    @Test
    void relativeToRejectsEqualAndDivergingPaths() {
        NamePath path = NamePath.ofNames("order", "customer");

        assertThrows(IllegalArgumentException.class, () -> path.relativeTo(NamePath.ofNames("order", "customer")));
        assertThrows(IllegalArgumentException.class, () -> path.relativeTo(NamePath.ofNames("invoice", "customer")));
    }
}
