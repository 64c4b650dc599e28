/*
 * Root of a sealed expression tree whose toString renders the whole tree as indented text,
 * starting each subclass's format at depth zero.
 */
package com.ui.query.expression;

import lombok.EqualsAndHashCode;

@EqualsAndHashCode
public sealed abstract class Expression permits OperatorExpression, NotFilter, FunctionCall {

	protected static final String INDENT = "    ";

	protected abstract void format(int depth, StringBuilder builder);

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		format(0, builder);
		return builder.toString();
	}
}
