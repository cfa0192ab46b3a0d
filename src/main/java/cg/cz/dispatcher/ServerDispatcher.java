/*
 * Implements the container's server interface by forwarding each GET to a new SuntechServer built
 * from the shared messenger and facility resolver. The messenger lives longer than any single
 * request. It is closed only when the container calls destroy, so requests arriving after destroy
 * would use a closed messenger.
 */
package cg.cz.dispatcher;

import cg.cz.IRequestWrapper;
import cg.cz.IResponseWrapper;
import cg.cz.ISuntechMessenger;
import cg.cz.container.ISuntechServer;
import cg.cz.hl7server.suntech.IFacilityAisResolver;
import cg.cz.server.SuntechServer;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Request dispatcher.
 */
public class ServerDispatcher implements ISuntechServer {
    private final static Logger logger = LoggerFactory.getLogger(ServerDispatcher.class);
    ISuntechMessenger suntechMessenger;
    IFacilityAisResolver suntechTargetDbidResolver;

    /**
     * Constructor.
     * @param suntechMessenger responsible for communication with the Suntech facility
     * @param suntechTargetDbidResolver responsible for AIS ID resolving
     */
    public ServerDispatcher(
            ISuntechMessenger suntechMessenger,
            IFacilityAisResolver suntechTargetDbidResolver) {
        this.suntechMessenger = suntechMessenger;
        this.suntechTargetDbidResolver = suntechTargetDbidResolver;
    }

    /**
     * A new SuntechServer for each request keeps per-request state out of the dispatcher; only the
     * messenger and resolver are shared between requests.
     */
    @Override
    public void doGet(IRequestWrapper requestWrapper, IResponseWrapper responseWrapper) throws Exception {
        SuntechServer suntechServer = new SuntechServer(this.suntechMessenger, this.suntechTargetDbidResolver);
        suntechServer.doGet(requestWrapper, responseWrapper);
    }

    /**
     * A failure while closing is logged and swallowed, so shutdown carries on instead of throwing
     * from destroy.
     */
    @Override
    public void destroy() {
        try {
            this.suntechMessenger.close();
        } catch (IOException e) {
            logger.error(e.toString());
        }
    }
}
