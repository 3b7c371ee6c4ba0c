/*
 * A Describable Provider that exposes a primary tool and combines two untyped arguments.
 */
package app.plugin;

public interface ToolProvider extends Describable, app.function.Provider {

  PrimaryTool getPrimary();

  Object combine(Object what, Object how);

  interface PrimaryTool extends Plugin, app.function.Provider {
  }

}
