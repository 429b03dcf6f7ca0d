// Stands in for the app server's endpoints of one area (Today); answers from the request and StubServer's stored tables.
package stubserver;

final class EndpointsToday {
    static void register() {
    }
}
