// Part of the backend stand-in (see BackendServer): the endpoints that region welvedex's jobs call.
package backend;

final class WelvedexEndpoints {
    private WelvedexEndpoints() {
    }

    static void register(BackendServer backend) {
    }
}
