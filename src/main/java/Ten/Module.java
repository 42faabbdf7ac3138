package Ten;

import Ten.Context.DataContext;

/**
 * Every module is a DataContext, so each gets its own value store and scope stack.
 */
public class Module extends DataContext {

	public Module() {
	}
}
