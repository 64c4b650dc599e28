/*
 * Negation node wrapping one expression; format prints the NOT identifier and an opening bracket,
 * the inner tree one indent deeper, then the closing bracket at the original indent.
 */
package com.ui.query.expression;

import com.ui.schema.super_.LogicalOperator;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;

@Getter
@AllArgsConstructor
@EqualsAndHashCode(callSuper = true)
public final class NotFilter extends Expression {

	private final Expression expression;

	@Override
	protected void format(int depth, StringBuilder builder) {
		builder.append(INDENT.repeat(depth))
			.append(LogicalOperator.NOT.getIdentifier())
			.append("(")
			.append(System.lineSeparator());

		// The negated expression goes on its own line one indent deeper.
		expression.format(depth + 1, builder);

		builder.append(System.lineSeparator())
			.append(INDENT.repeat(depth)).append(")");
	}
}
