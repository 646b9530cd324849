/*
 * Holds one mutable TaskState, null until set, which SwitchTask case 4 reads.
 */
package unnamed;

public class StateOwner {
    public TaskState state;
}
