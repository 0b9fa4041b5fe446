/* Backend stand-in: shops, points and people. */
package server;

import java.io.IOException;

public class ShopApi implements Api {
    @Override
    public void register(BackendServer server) throws IOException {
        server.loadSeed("/seed-shop.json");
    }
}
