/*
 * Leaf expression that applies one comparison function to a property with a list of arguments,
 * rendered as path.function(args) after the indentation for its depth.
 */
package com.ui.query.expression;

import com.ui.schema.super_.ComparisonOperator;
import com.ui.schema.new_.EntityDefinition;
import com.ui.schema.new_.Property;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;

@Getter
@AllArgsConstructor
@EqualsAndHashCode(callSuper = true)
public final class FunctionCall extends Expression {

	private final EntityDefinition entity;
	private final Property property;
	private final ComparisonOperator function;
	private final List<Object> arguments;

	@Override
	protected void format(int depth, StringBuilder builder) {
		builder.append(INDENT.repeat(depth))
			.append(property.getPath().relativeTo(property.getPath().getRoot()))
			.append('.')
			.append(function.getIdentifier())
			.append('(');

		for (int i = 0; i < arguments.size(); i++) {
			if (i > 0) {
				builder.append(", ");
			}
			// For example, O'Brien is written as 'O''Brien'.
			if (arguments.get(i) instanceof String string) {
				// quote string arguments, doubling embedded single quotes
				builder.append('\'').append(string.replace("'", "''")).append('\'');
			}
			else {
				// Non-string arguments go through StringBuilder.append(Object), so they appear
				// unquoted via their toString, and a null argument prints as null.
				builder.append(arguments.get(i));
			}
		}

		builder.append(')');
	}
}
