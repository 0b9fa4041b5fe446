/* Backend stand-in: patrol sign-in and the patrol form. */
package server;

import java.io.IOException;

public class PatrolApi implements Api {
    @Override
    public void register(BackendServer server) throws IOException {
        server.loadSeed("/seed-patrol.json");
    }
}
