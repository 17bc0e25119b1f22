package de.mivevel.stubs;

/**
 * Stand-in for the shop API ("api/v1/" below the shop's web address): the routes of the start
 * and the link lists.
 */
final class ShopRoutes {

    private ShopRoutes() {
    }

    static void register(Backend backend) {
        backend.route("api/v1/app/linkpermissions/android/([a-z]+)",
                (b, request) -> new Backend.Reply(200, b.data("linkpermissions.json").toString()));
    }
}
