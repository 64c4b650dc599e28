/*
 * Logical node that combines child expressions under one operator, printing them one per line
 * inside its parentheses, each nested one indent deeper.
 */
package com.ui.query.expression;

import com.ui.schema.super_.LogicalOperator;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;

@Getter
@AllArgsConstructor
@EqualsAndHashCode(callSuper = true)
public final class OperatorExpression extends Expression {

	private final LogicalOperator operator;
	private final List<Expression> expressions;

	@Override
	protected void format(int depth, StringBuilder builder) {
		builder.append(INDENT.repeat(depth))
			.append(operator.getIdentifier())
			.append("(")
			.append(System.lineSeparator());

		for (int i = 0, size = expressions.size(); i < size; i++) {
			expressions.get(i).format(depth + 1, builder);
			// The last child gets no comma; with an empty list, the opening line is followed
			// directly by the closing parenthesis.
			if (i < size - 1) {
				builder.append(',');
			}
			builder.append(System.lineSeparator());
		}

		builder.append(INDENT.repeat(depth)).append(")");
	}
}
