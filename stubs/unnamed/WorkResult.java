package unnamed;

/* Stand-in for the work manager's result of a finished piece of work. */
public final class WorkResult {
}
