/*
 * Receives a finished route search; RootInfoWindowAdapter implements it to draw the route.
 */
package jp.gr.java_conf.pgrs.metro;

public interface SearchRouteResultCallback {
    void notifyRoute(RouteInformation routeInfo);
}
