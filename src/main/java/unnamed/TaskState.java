/*
 * Two queries that SwitchTask case 4 combines into one boolean answer.
 */
package unnamed;

public interface TaskState {
    boolean isActive();

    boolean isDone();
}
