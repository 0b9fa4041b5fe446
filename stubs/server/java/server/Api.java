/* Backend stand-in: one area of the app's server (users, home, freezers, ...); adds its routes to the server. */
package server;

public interface Api {
    void register(BackendServer server) throws java.io.IOException;
}
