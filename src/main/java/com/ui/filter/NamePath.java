/*
 * Represents an immutable dotted path of identifier names, such as "a.b.c", where each node links
 * to its parent and keeps its own copy of all names from the root down. The constructor checks the
 * name, copies the parent's names and adds its own, then builds the dotted text once so that
 * toString only returns it. Equality and hashing compare the name arrays alone, so two paths built
 * separately from the same names are equal. relativeTo removes a shared leading part and rebuilds
 * the rest as a new root path.
 */
package com.ui.filter;

import java.util.Arrays;
import java.util.Iterator;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import lombok.Getter;
import lombok.NonNull;

public class NamePath {

    /**
     * Anchored, so the whole name must match: a letter or underscore, then letters, digits or
     * underscores. No dot can appear, so a dot in the text always separates two names.
     */
    private static final Pattern NAME_PATTERN = Pattern.compile("^[a-zA-Z_][a-zA-Z_0-9]*$");

    @Getter
    private final String name;
    @Getter
    private final NamePath parent;
    @Getter
    private final int depth;
    private final String[] elements;
    private final String text;

    public static boolean isValidName(String name) {

        return NAME_PATTERN.matcher(name).matches();
    }

    public static NamePath of(@NonNull String name) {
        return new NamePath(name, null);
    }

    /**
     * Returns null when no names are given. Otherwise it chains each name as a child of the one
     * before, so ("a", "b") gives "a.b" with depth 2.
     */
    public static NamePath ofNames(String... names) {
        NamePath path = null;
        for (String name: names) {
            path = path == null ? of(name) : path.child(name);
        }
        return path;
    }

    private NamePath(String name, NamePath parent) {
        if (!isValidName(name)) {
            throw new IllegalArgumentException(String.format("'%s' is not a valid path element name", name));
        }
        this.name = name;
        this.parent = parent;
        if (parent == null) {
            depth = 1;
            elements = new String[] { name };
        } else {
            depth = parent.depth + 1;
            // Copying to length depth pads the array with one empty slot, which the next line
            // fills. The parent's array is never shared.
            elements = Arrays.copyOf(parent.elements, depth);
            elements[depth - 1] = name;
        }
        var builder = new StringBuilder();
        for (int i = 0; i < depth; i++) {
            if (i > 0) {
                builder.append(".");
            }
            builder.append(elements[i]);
        }
        text = builder.toString();
    }

    @Override
    public int hashCode() {

        // Built on the same array as equals, so equal paths always give the same hash.
        return Arrays.hashCode(elements);
    }

    @Override
    public boolean equals(Object other) {
        if (other instanceof NamePath otherPath) {
            return this == otherPath || Arrays.equals(elements, otherPath.elements);
        }
        return false;
    }

    public String[] toArray() {
        // Returns a copy, so callers cannot change this path's names.
        return Arrays.copyOf(elements, depth);
    }

    public NamePath child(@NonNull String name) {
        return new NamePath(name, this);
    }

    public NamePath getRoot() {
        NamePath root = this;
        while (root.parent != null) {
            root = root.parent;
        }
        return root;
    }

    // returns the part of this path below the given ancestor path
    public NamePath relativeTo(@NonNull NamePath path) {
        // Steps through both name arrays together. For example, "a.b.c" relative to "a" matches
        // "a", then keeps "b.c". A path equal to or shorter than the given path ends the loop with
        // nothing left in this path, so the next check rejects it.
        Iterator<String> propertyIterator = Stream.of(elements).iterator();
        Iterator<String> otherPropertyIterator = Stream.of(path.elements).iterator();
        while (propertyIterator.hasNext() && otherPropertyIterator.hasNext()) {
            if (!propertyIterator.next().equals(otherPropertyIterator.next())) {
                throw new IllegalArgumentException(String.format(
                    "'%s' and '%s' belong to different branches",
                    this,
                    path
                ));
            }
        }
        if (!propertyIterator.hasNext()) {
            throw new IllegalArgumentException(String.format("'%s' is not deeper than '%s'", this, path));
        }
        // The tail is rebuilt from new root nodes, so its parent chain does not reach back to the
        // given ancestor.
        NamePath tail = null;
        while (propertyIterator.hasNext()) {
            tail = tail == null ? of(propertyIterator.next()) : tail.child(propertyIterator.next());
        }
        return tail;
    }

    @Override
    public String toString() {

        return text;
    }
}
