// Part of the backend stand-in (see BackendServer): the endpoints that region mobile's jobs call.
package backend;

final class MobileEndpoints {
    private MobileEndpoints() {
    }

    static void register(BackendServer backend) {
    }
}
