/*
 * Checks EntityDefinition.define: properties keep declaration order, each property carries its
 * full path from the root entity through nested entities, names must be valid identifiers, and one
 * name cannot be both a property and a nested entity, in either declaration order.
 */
package com.ui.schema.new_;

import com.ui.filter.FilterException;
import com.ui.filter.NamePath;
import com.ui.filter.type.NumberType;
import com.ui.filter.type.StringType;

import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

class EntityDefinitionTest {

    @Test
    void definesPropertiesAndNestedEntitiesWithFullPaths() {
        var order = EntityDefinition.define("order", b -> b
                .property("title", StringType.create())
                .withEntity("customer", c -> c.property("name", StringType.create()))
                .property("number", NumberType.create()));

        // Declaration order survives a nested entity declared between properties, and nested
        // entities are not listed among the properties.
        assertEquals(List.of("title", "number"), List.copyOf(order.getProperties().keySet()));
        assertEquals(NamePath.ofNames("order", "number"), order.getProperties().get("number").getPath());
        assertEquals(
                NamePath.ofNames("order", "customer", "name"),
                order.getNestedEntities().get("customer").getProperties().get("name").getPath());
    }

    @Test
    void rejectsInvalidAndDuplicateNames() {
        // A name starting with a digit is rejected, and so is one containing a hyphen below.
        var invalidEntity = assertThrows(FilterException.class, () -> EntityDefinition.define("1order", b -> { }));
        var invalidProperty = assertThrows(FilterException.class,
                () -> EntityDefinition.define("order", b -> b.property("a-b", StringType.create())));

        assertEquals("invalid entity name '1order'", invalidEntity.getMessage());
        assertEquals("invalid property name 'a-b'", invalidProperty.getMessage());
        // A property followed by an entity of the same name fails, and so does the reverse below.
        assertThrows(FilterException.class, () -> EntityDefinition.define("order", b -> b
                .property("customer", StringType.create())
                .withEntity("customer", c -> { })));
        assertThrows(FilterException.class, () -> EntityDefinition.define("order", b -> b
                .withEntity("customer", c -> { })
                .property("customer", StringType.create())));
    }
}
