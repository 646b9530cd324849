package unnamed;

import java.util.ArrayList;

/* The route features that a route discovery asks for. */
public final class MediaRouteSource extends ArrayList<String> {
}
