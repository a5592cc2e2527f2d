// Part of the backend stand-in (see BackendServer): the endpoints that region core's jobs call.
package backend;

final class CoreEndpoints {
    private CoreEndpoints() {
    }

    static void register(BackendServer backend) {
    }
}
