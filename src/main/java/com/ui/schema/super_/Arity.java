/*
 * Inclusive bounds on an operand count; allows(3) is true for ONE_OR_MORE, since 1 <= 3 <=
 * Integer.MAX_VALUE, while allows(0) is false.
 */
package com.ui.schema.super_;

import lombok.AllArgsConstructor;

@AllArgsConstructor
public enum Arity {

    NONE(0, 0),
    ONE(1, 1),
    ONE_OR_MORE(1, Integer.MAX_VALUE),
    ;

    private final int min, max;

    public boolean allows(int value) {
        return value >= min && value <= max;
    }

    @Override
    public String toString() {
        return switch (this) {
            case NONE -> "0";
            case ONE -> "1";
            case ONE_OR_MORE -> "1 or more";
        };
    }
}
