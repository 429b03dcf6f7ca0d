// Stands in for the app server's endpoints of one area (Popups); answers from the request and StubServer's stored tables.
package stubserver;

final class EndpointsPopups {
    static void register() {
    }
}
