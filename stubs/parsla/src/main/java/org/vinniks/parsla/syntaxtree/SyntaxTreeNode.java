// Stand-in for the parser library org.vinniks.parsla, with only the members this project calls.
package org.vinniks.parsla.syntaxtree;

import java.util.List;

public record SyntaxTreeNode<P>(String value, P position, List<SyntaxTreeNode<P>> children) {

    public boolean valueIs(String value) {
        return this.value.equals(value);
    }

    /**
     * The only child; throws when there is none or more than one.
     */
    public SyntaxTreeNode<P> child() {
        return only(children, "child");
    }

    /**
     * The only child with the given value; throws when there is none or more than one.
     */
    public SyntaxTreeNode<P> child(String value) {
        return only(children.stream().filter(child -> child.valueIs(value)).toList(), "child '" + value + "'");
    }

    /**
     * The value of the only child of the only child with the given value.
     */
    public String singular(String value) {
        return child(value).child().value();
    }

    private SyntaxTreeNode<P> only(List<SyntaxTreeNode<P>> nodes, String what) {
        if (nodes.size() != 1) {
            throw new IllegalStateException(String.format("node '%s' has %d of %s", this.value, nodes.size(), what));
        }
        return nodes.get(0);
    }
}
