/* Backend stand-in: messages and orders. */
package server;

import java.io.IOException;

public class MessageApi implements Api {
    @Override
    public void register(BackendServer server) throws IOException {
        server.loadSeed("/seed-message.json");
    }
}
