/*
 * Runs FilterParser against a fixed order schema and covers property filters on root and nested
 * entities, literal conversion for each value kind, and/or/not combination, printing a tree back
 * to text that reparses to an equal tree, and the message and line:column position of each error.
 * Every case goes through the parse helper and one parser instance.
 */
package com.ui.filter;

import com.ui.filter.type.BooleanType;
import com.ui.filter.type.NumberType;
import com.ui.filter.type.StringType;
import com.ui.filter.type.TimestampType;
import com.ui.filter.type.UuidType;
import com.ui.query.expression.Expression;
import com.ui.query.expression.FunctionCall;
import com.ui.query.expression.NotFilter;
import com.ui.query.expression.OperatorExpression;
import com.ui.schema.new_.EntityDefinition;
import com.ui.schema.super_.ComparisonOperator;
import com.ui.schema.super_.LogicalOperator;

import java.math.BigDecimal;
import java.time.Instant;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class FilterParserTest {

    /**
     * Shared by every test; customer is a nested entity, so 'customer.name' is resolved through
     * getNestedEntities rather than as a property of order.
     */
    private static final EntityDefinition ORDER = EntityDefinition.define("order", b -> b
            .property("id", UuidType.of())
            .property("number", NumberType.create())
            .property("title", StringType.create())
            .property("created", TimestampType.create())
            .property("paid", BooleanType.create())
            .withEntity("customer", c -> c.property("name", StringType.create())));

    private final FilterParser parser = new FilterParser();

    private Expression parse(String filter) {
        return parser.parse(ORDER, filter);
    }

    private List<Object> arguments(String filter) {
        // The cast to FunctionCall means this helper only suits filters whose top level is a
        // single property function, not and/or/not.
        return ((FunctionCall) parse(filter)).getArguments();
    }

    @Test
    void parsesPropertyFilterOnNestedEntity() {
        var call = (FunctionCall) parse("customer.name.eq('Bob')");

        EntityDefinition customer = ORDER.getNestedEntities().get("customer");
        assertEquals(customer, call.getEntity());
        assertEquals(customer.getProperties().get("name"), call.getProperty());
        assertEquals(ComparisonOperator.EQ, call.getFunction());
        assertEquals(List.of("Bob"), call.getArguments());
    }

    @Test
    void convertsEachLiteralKind() {
        // Two quotes in a row inside a string literal stand for one quote.
        assertEquals(List.of("it's"), arguments("title.eq('it''s')"));
        // Numbers keep their written scale: 2.50 becomes BigDecimal 2.50, which BigDecimal.equals
        // treats as different from 2.5.
        assertEquals(List.of(new BigDecimal("1"), new BigDecimal("2.50")), arguments("number.in(1,2.50)"));
        // A bare date is read as midnight UTC, so 2024-01-15 equals 2024-01-15T00:00:00Z.
        assertEquals(
                List.of(Instant.parse("2024-01-15T00:00:00Z"), Instant.parse("2024-01-15T10:20:30Z")),
                arguments("created.in(2024-01-15, 2024-01-15T10:20:30Z)"));
        assertEquals(
                List.of(UUID.fromString("123e4567-e89b-12d3-a456-426614174000"), UUID.fromString("abcdef12-0000-0000-0000-000000000000")),
                arguments("id.in(123e4567-e89b-12d3-a456-426614174000, abcdef12-0000-0000-0000-000000000000)"));
        assertEquals(List.of(true), arguments("paid.eq(true)"));
        assertEquals(List.of(false), arguments("paid.ne(false)"));
    }

    @Test
    void combinesFilters() {
        var and = (OperatorExpression) parse("and(title.eq('a'), paid.isNull())");
        var or = (OperatorExpression) parse("or(title.eq('a'), paid.isNull(), number.gt(1))");

        assertEquals(LogicalOperator.AND, and.getOperator());
        // Relies on Expression equality: each child must equal a separately parsed copy of the
        // same text.
        assertEquals(List.of(parse("title.eq('a')"), parse("paid.isNull()")), and.getExpressions());
        assertEquals(LogicalOperator.OR, or.getOperator());
        assertEquals(3, or.getExpressions().size());
    }

    @Test
    void negatesFilter() {
        var not = (NotFilter) parse("not(paid.eq(true))");

        assertEquals(parse("paid.eq(true)"), not.getExpression());
    }

    @Test
    void printsTreeThatParsesBack() {
        Expression expression = parse(
                "or(and(title.like('it''s%'), not(customer.name.in('A', 'B'))), not(or(number.le(2.5), created.gt(2024-01-15))))");

        String text = expression.toString();

        // Each nesting level indents by four spaces, every child but the last is followed by a
        // comma, and the date literal is printed in full ISO form; line separators are turned into
        // \n so the check holds on any platform.
        assertEquals("""
                or(
                    and(
                        title.like('it''s%'),
                        not(
                            customer.name.in('A', 'B')
                        )
                    ),
                    not(
                        or(
                            number.le(2.5),
                            created.gt(2024-01-15T00:00:00Z)
                        )
                    )
                )""", text.replace(System.lineSeparator(), "\n"));
        // Round trip: the printed text, with its indentation and expanded timestamp, must parse to
        // a tree equal to the original.
        assertEquals(expression, parse(text));
    }

    /**
     * Positions are 1-based line:column of the failing token: in title.foo('a') the name foo
     * starts at column 7, and in customer.x.name the unknown segment x is at column 10. Too many
     * arguments point at the first one, none at the closing bracket. and with one operand fails at
     * its closing bracket, column 18, so a logical operator needs at least two. The quoted "" is
     * the empty filter, failing at 1:1.
     */
    @ParameterizedTest
    @CsvSource(delimiter = '|', quoteCharacter = '"', value = {
            "customer.x.name.eq('a')       | unknown filter entity 'customer.x' at 1:10",
            "customer.nme.eq('a')          | unknown filter property 'customer.nme' at 1:10",
            "title.foo('a')                | unknown filter function 'foo' at 1:7",
            "paid.gt(true)                 | 'gt' is not allowed for 'paid' at 1:6",
            "paid.isNull(true)             | invalid number of arguments for 'isNull' (expected 0, actual 1) at 1:13",
            "title.eq()                    | invalid number of arguments for 'eq' (expected 1, actual 0) at 1:10",
            "title.eq(1)                   | property 'title' function 'eq' argument mismatch (expected STRING, actual NUMBER) at 1:10",
            "number.eq(1234567890123)      | number '1234567890123' too long at 1:11",
            "created.eq(2024-02-30)        | '2024-02-30' is not a valid timestamp at 1:12",
            "xor(title.eq('a'), paid.isNull()) | unknown logical operator 'xor' at 1:1",
            "title.like(a%)                | unexpected character '%' at 1:13",
            "and(title.eq('a'))            | unexpected right-bracket at 1:18",
            "title.eq('a', 1)              | unexpected number '1' at 1:15",
            "title.eq('a'                  | unexpected end of the input at 1:13",
            "\"\"                            | unexpected end of the input at 1:1",
    })
    void reportsWhatAndWhere(String filter, String message) {
        var ex = assertThrows(FilterException.class, () -> parse(filter));

        // Every parse error carries the same prefix, so the table lists only the part after it.
        assertEquals("failed to parse filter expression: " + message, ex.getMessage());
    }

    @Test
    void parsesFilterLongerThanOneBuffer() {
        // Each repeated item is 24 characters, so the filter is 3 + 240 + 14 = 257 characters,
        // well past the 128 the test treats as one buffer.
        String filter = "or(" + "title.eq('abcdefghij'), ".repeat(10) + "paid.isNull())";

        assertTrue(filter.length() > 128);
        // Ten title filters plus paid.isNull() give 11 operands.
        assertEquals(11, ((OperatorExpression) parse(filter)).getExpressions().size());
    }
}
