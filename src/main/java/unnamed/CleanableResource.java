/*
 * A contract for an object that gives up what it holds when release is called.
 */
package unnamed;

public interface CleanableResource {
    void release();
}
