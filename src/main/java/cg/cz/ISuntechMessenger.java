/*
 * Lifecycle contract for a messenger: close it, or write its status as text to a writer.
 */
package cg.cz;

import java.io.IOException;
import java.io.PrintWriter;

public interface ISuntechMessenger {

    void close() throws IOException;

    void dumpStatus(PrintWriter writer);
}
