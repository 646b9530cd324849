/*
 * Static helpers, each making one call into a platform API and passing through the caller's
 * arguments. The accessibility pairs build a single-row or single-column collection and place each
 * item by its column or row index.
 */
package unnamed;

import android.app.ActivityManager;
import android.graphics.Insets;
import android.hardware.biometrics.BiometricPrompt;
import android.media.RouteDiscoveryPreference;
import android.security.keystore.KeyGenParameterSpec;
import android.view.View;
import android.view.WindowInsets;
import android.view.accessibility.AccessibilityNodeInfo;

import java.util.List;

public abstract class PlatformApi {

    public static AccessibilityNodeInfo.CollectionInfo newCollectionInfoForColumns(int columnCount) {
        // One row with columnCount columns, not hierarchical; newColumnItemInfo places each item
        // in row 0 at its column, spanning one cell.
        return new AccessibilityNodeInfo.CollectionInfo(1, columnCount, false);
    }

    public static AccessibilityNodeInfo.CollectionItemInfo newColumnItemInfo(int columnIndex, boolean heading) {
        return new AccessibilityNodeInfo.CollectionItemInfo(0, 1, columnIndex, 1, heading);
    }

    public static RouteDiscoveryPreference.Builder newRouteDiscoveryBuilder(MediaRouteSource mediaRouteSource) {
        // The second argument, false, is the builder's active-scan flag.
        return new RouteDiscoveryPreference.Builder(mediaRouteSource, false);
    }

    public static AccessibilityNodeInfo.CollectionInfo newCollectionInfoForRows(int rowCount) {
        // One column with rowCount rows; newRowItemInfo places each item at its row in column 0.
        return new AccessibilityNodeInfo.CollectionInfo(rowCount, 1, false);
    }

    public static AccessibilityNodeInfo.CollectionItemInfo newRowItemInfo(int rowIndex, boolean heading) {
        return new AccessibilityNodeInfo.CollectionItemInfo(rowIndex, 1, 0, 1, heading);
    }

    public static List getProcessExitReasons(ActivityManager activityManager) {
        // A null package, pid 0 and maxNum 0 ask for the recorded exit reasons of every process of
        // the calling package, with no count limit.
        return activityManager.getHistoricalProcessExitReasons(null, 0, 0);
    }

    public static void noop() {}

    public static void setAllowedAuthenticators(BiometricPrompt.Builder builder, int authenticators) {
        builder.setAllowedAuthenticators(authenticators);
    }

    public static void setUserAuthParams(KeyGenParameterSpec.Builder builder, int authenticationType) {
        // A timeout of 0 requires authentication for every use of the key.
        builder.setUserAuthenticationParameters(0, authenticationType);
    }

    public static void setInsets(WindowInsets.Builder builder, int type, Insets insets) {
        builder.setInsets(type, insets);
    }

    public static void clearWindowInsetsAnimationCallback(View view) {
        // Passing null removes any insets animation callback set on the view.
        view.setWindowInsetsAnimationCallback(null);
    }
}
