/*
 * Combines Describable and Action0 with a getter returning an untyped value.
 */
package app.plugin;

public interface Fetchable extends Describable, app.function.Action0 {

  Object get();

}
