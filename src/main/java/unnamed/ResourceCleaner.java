/*
 * Static wrapper that releases a resource; a null argument throws NullPointerException.
 */
package unnamed;

public final class ResourceCleaner {
    private ResourceCleaner() {
    }

    public static void clean(CleanableResource resource) {
        resource.release();
    }
}
