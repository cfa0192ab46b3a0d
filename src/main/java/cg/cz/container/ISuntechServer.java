/*
 * Server contract: handle one GET through the wrappers, then release resources on destroy.
 */
package cg.cz.container;

import cg.cz.IRequestWrapper;
import cg.cz.IResponseWrapper;

public interface ISuntechServer {

    void doGet(IRequestWrapper req, IResponseWrapper resp) throws Exception;
    void destroy();
}
