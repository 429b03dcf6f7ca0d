// Stands in for the app server's endpoints of one area (Reports); answers from the request and StubServer's stored tables.
package stubserver;

final class EndpointsReports {
    static void register() {
    }
}
