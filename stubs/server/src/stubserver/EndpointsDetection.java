// Stands in for the app server's endpoints of one area (Detection); answers from the request and StubServer's stored tables.
package stubserver;

final class EndpointsDetection {
    static void register() {
    }
}
