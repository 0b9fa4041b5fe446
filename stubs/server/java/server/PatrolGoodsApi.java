/* Backend stand-in: goods display, competitors and patrol history. */
package server;

import java.io.IOException;

public class PatrolGoodsApi implements Api {
    @Override
    public void register(BackendServer server) throws IOException {
        server.loadSeed("/seed-patrol-goods.json");
    }
}
