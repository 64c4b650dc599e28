/*
 * Builds an order schema with typed properties, a tag set and a nested customer entity, then
 * parses the first command-line argument against it and prints the resulting expression tree.
 * reset() is called on the tag set because, as PropertyTypeTest expects, a set type allows no
 * functions until then. A rejected filter prints its message to standard error and exits with
 * status 1.
 */
import com.ui.filter.FilterException;
import com.ui.filter.FilterParser;
import com.ui.filter.type.BooleanType;
import com.ui.filter.type.NumberType;
import com.ui.filter.type.SetFilterType;
import com.ui.filter.type.StringType;
import com.ui.filter.type.TimestampType;
import com.ui.filter.type.UuidType;
import com.ui.filter.type.ValueKind;
import com.ui.schema.new_.EntityDefinition;

/**
 * Parses the filter given as the first argument against the entity "order" and prints it.
 */
public class FilterExample {

    public static void main(String[] args) {
        EntityDefinition order = EntityDefinition.define("order", b -> b
                .property("id", UuidType.of())
                .property("number", NumberType.create())
                .property("title", StringType.create())
                .property("created", TimestampType.create())
                .property("paid", BooleanType.create())
                .property("tags", SetFilterType.of(ValueKind.STRING).reset())
                .withEntity("customer", c -> c.property("name", StringType.create())));

        var parser = new FilterParser();

        try {
            // With no argument, args[0] throws ArrayIndexOutOfBoundsException, which the catch
            // below does not handle.
            System.out.println(parser.parse(order, args[0]));
        } catch (FilterException ex) {
            System.err.println(ex.getMessage());
            // A nonzero status lets a calling script detect a rejected filter; on success main
            // returns normally with status 0.
            System.exit(1);
        }
    }
}
