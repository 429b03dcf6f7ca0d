// Stands in for the app server's endpoints of one area (C2Gas); answers from the request and StubServer's stored tables.
package stubserver;

final class EndpointsC2Gas {
    static void register() {
    }
}
