/*
 * One property of an entity, pairing its full path with its PropertyType; EntityBuilder.property
 * creates it, and equality compares both fields.
 */
package com.ui.schema.new_;

import com.ui.filter.NamePath;
import com.ui.filter.type.PropertyType;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;

import static lombok.AccessLevel.PACKAGE;

@Getter
@EqualsAndHashCode
@AllArgsConstructor(access = PACKAGE)
public class Property {

    private final NamePath path;
    private final PropertyType type;

    public String getPathName() {
        return path.getName();
    }
}
