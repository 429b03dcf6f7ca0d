// Stands in for the app server's endpoints of one area (ESound); answers from the request and StubServer's stored tables.
package stubserver;

final class EndpointsESound {
    static void register() {
    }
}
