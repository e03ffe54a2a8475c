/* Part of the stand-in server (stubs/server), which answers here for the app's unreachable servers. */
package standin;

import java.io.IOException;

/** Answers the requests of one route. */
public interface Api {
    void handle(Exchange ex, Store store) throws IOException;
}
