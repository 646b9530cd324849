package unnamed;

/* Stand-in for the engine's permission result listener; true claims the result. */
public interface PermissionResultHandler {
    boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
