/*
 * A Keyed item with a name, a label and a value-matching test.
 */
package app.plugin;

public interface Labeled extends Keyed {

    String getName();

    boolean matchesValue(Object v);

    String getLabel();

}
