/* Backend stand-in: warehouse intake, delivery and receipt. */
package server;

import java.io.IOException;

public class StockApi implements Api {
    @Override
    public void register(BackendServer server) throws IOException {
        server.loadSeed("/seed-stock.json");
    }
}
