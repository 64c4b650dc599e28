/*
 * Collects the properties and nested entities of one entity at a fixed path, then copies them into
 * an EntityDefinition. Each nested entity gets its own child builder, which a caller-supplied
 * configurer fills and which is built at once, so nesting can go to any depth. Every new name is
 * checked against both maps before insertion, and insertion-ordered maps keep declaration order.
 */
package com.ui.schema.new_;

import com.ui.filter.FilterException;
import com.ui.filter.NamePath;
import com.ui.filter.type.PropertyType;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

import lombok.NonNull;

public class EntityBuilder {

    private final NamePath path;
    private final Map<String, Property> properties;
    private final Map<String, EntityDefinition> nestedEntities;

    /**
     * Package-private, so code outside this package gets builders only through
     * EntityDefinition.define or a withEntity callback.
     */
    EntityBuilder(NamePath path) {
        this.path = path;
        this.properties = new LinkedHashMap<>();
        this.nestedEntities = new LinkedHashMap<>();
    }

    public EntityBuilder property(@NonNull String name, @NonNull PropertyType type) {
        validateNewName("property", name);
        // The property's path is derived from this entity's path, so properties inside nested
        // entities carry their full path.
        properties.put(name, new Property(path.child(name), type));
        return this;
    }

    public EntityBuilder withEntity(
            @NonNull String name, @NonNull Consumer<EntityBuilder> configurer) {
        validateNewName("entity", name);
        EntityBuilder builder = new EntityBuilder(path.child(name));
        configurer.accept(builder);
        // The child is built right after the configurer returns, so only what the configurer added
        // by then is captured.
        nestedEntities.put(name, builder.build());
        return this;
    }

    EntityDefinition build() {
        return new EntityDefinition(
                path,
                Collections.unmodifiableMap(new LinkedHashMap<>(properties)),
                Collections.unmodifiableMap(new LinkedHashMap<>(nestedEntities)));
    }

    // Names must be valid and unique across both properties and nested entities
    private void validateNewName(String type, String name) {
        if (!NamePath.isValidName(name)) {
            throw new FilterException("invalid %s name '%s'", type, name);
        }
        // Property "a" followed by withEntity("a") throws here, and so does the reverse order.
        if (properties.containsKey(name) || nestedEntities.containsKey(name)) {
            throw new FilterException("duplicate property '%s'", name);
        }
    }
}
