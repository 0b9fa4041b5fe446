/* Backend stand-in: purchasing plans and orders. */
package server;

import java.io.IOException;

public class PurchaseApi implements Api {
    @Override
    public void register(BackendServer server) throws IOException {
        server.loadSeed("/seed-purchase.json");
    }
}
