/*
 * Holds an entity's path, its properties and its nested entities, with getters, equality and a
 * package-private constructor generated by Lombok. define is the public entry point: it checks the
 * root name, starts a builder at a single-segment path, runs the configurer and returns the built
 * result.
 */
package com.ui.schema.new_;

import com.ui.filter.FilterException;
import com.ui.filter.NamePath;

import java.util.Map;
import java.util.function.Consumer;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NonNull;

import static lombok.AccessLevel.PACKAGE;

@Getter
@EqualsAndHashCode
@AllArgsConstructor(access = PACKAGE)
public class EntityDefinition {

    private final NamePath path;
    private final Map<String, Property> properties;
    private final Map<String, EntityDefinition> nestedEntities;

    public static EntityDefinition define(
            @NonNull String name, @NonNull Consumer<EntityBuilder> configurer) {
        if (!NamePath.isValidName(name)) {
            throw new FilterException("invalid entity name '%s'", name);
        }
        NamePath path = NamePath.of(name);
        EntityBuilder builder = new EntityBuilder(path);
        configurer.accept(builder);
        return builder.build();
    }

    /**
     * The entity's name is taken from its path rather than stored separately.
     */
    public String getName() {
        return path.getName();
    }
}
