// Stands in for the app server's endpoints of one area (More); answers from the request and StubServer's stored tables.
package stubserver;

final class EndpointsMore {
    static void register() {
    }
}
