// Stands in for the app server's endpoints of one area (User); answers from the request and StubServer's stored tables.
package stubserver;

final class EndpointsUser {
    static void register() {
    }
}
