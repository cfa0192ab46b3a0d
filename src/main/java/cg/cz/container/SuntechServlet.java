/*
 * Servlet entry point. init reads Configuration from the deployed web application path and, only
 * when the HL7 server is enabled, builds a ServerDispatcher. That dispatcher wraps a
 * SuntechMessenger and a FacilityAisResolver, which share one CgmserverCaller aimed at the local
 * host. GET requests go to the dispatcher through the request and response wrappers, or get a 405
 * text reply when no dispatcher was built. POST requests serve two test paths, /pacquery and
 * /store, through TestClient and return plain text, and destroy passes shutdown on to the
 * dispatcher.
 */
package cg.cz.container;

import cg.cz.CgmserverCaller;
import cg.cz.ISuntechMessenger;
import cg.cz.RealHttpTransaction;
import cg.cz.database.OperatingSystemOperations;
import cg.cz.dispatcher.Configuration;
import cg.cz.dispatcher.FacilityAisResolver;
import cg.cz.dispatcher.ServerDispatcher;
import cg.cz.hl7server.suntech.SuntechMessenger;
import cg.cz.hl7tester.suntech.TestClient;
import cg.cz.support.WarPathResolver;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SuntechServlet extends HttpServlet {
    private static final long serialVersionUID = 1L;
    private final Logger logger = LoggerFactory.getLogger(SuntechServlet.class);
    /**
     * Stays null when the HL7 server is disabled, and both doGet and destroy check for that case.
     */
    private ISuntechServer server;

    public SuntechServlet() {
        super();
    }

    @Override
    public void destroy() {

        if (server != null) {
            server.destroy();
        }
        super.destroy();
    }

    @Override
    public void init(ServletConfig config) throws ServletException {

        try {
            logger.debug("+init");
            // Stores the config in the base class so that getServletConfig and getServletContext
            // work later.
            super.init(config);

            OperatingSystemOperations operatingSystemOperations = new OperatingSystemOperations();

            // getRealPath can return null when the container cannot map the path onto the file
            // system, and that value is passed on unchanged.
            String warPath = config.getServletContext().getRealPath("");
            logger.debug(String.format("REALPATH|%s", warPath));
            WarPathResolver warPathResolver = new WarPathResolver();
            warPathResolver.setWarPath(warPath);

            Configuration configuration = new Configuration(warPathResolver, operatingSystemOperations);

            boolean isHl7ServerEnabled = configuration.isHl7ServerEnabled();
            String hl7ServerPort = configuration.getHl7ServerPort();

            if (isHl7ServerEnabled) {
                // A null server name makes the caller target the local host. The same instance
                // serves as both ICgmserverCaller and IAisInfoListLister.
                CgmserverCaller cgmserverCaller = new CgmserverCaller(null, new RealHttpTransaction());

                ISuntechMessenger suntechMessenger = new SuntechMessenger(cgmserverCaller, cgmserverCaller, hl7ServerPort);

                this.server = new ServerDispatcher(suntechMessenger, new FacilityAisResolver(cgmserverCaller));

            }
        } catch (Exception e) {

            // Any setup failure is wrapped in a ServletException, so the container does not put
            // this servlet into service.
            throw new ServletException(e);

        } finally {

            logger.debug("-init");

        }
    }

    protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {

        logger.info("+doPost");

        logger.info(String.format("getServletPath:%s", request.getServletPath()));
        logger.info(String.format("getRequestURI:%s", request.getRequestURI()));
        logger.info(String.format("getContextPath:%s", request.getContextPath()));
        logger.info(String.format("getPathInfo:%s", request.getPathInfo()));
        logger.info(String.format("getRequestURL:%s", request.getRequestURL()));

        // Only the servlet path is matched. A POST to any other path writes no body.
        if ("/pacquery".equals(request.getServletPath())) {

            String patientno = request.getParameter("patientno");

            response.setContentType("text/plain; charset=\"UTF-8\"");
            PrintWriter writer = response.getWriter();

            try {
                TestClient.pacQuery(patientno, writer);
            } catch (Exception e) {
                throw new ServletException(e.getMessage(), e);
            } finally {
                // Closing the writer in finally commits whatever was written, even when TestClient
                // throws.
                writer.close();
            }
        } else if ("/store".equals(request.getServletPath())) {

            String patientno = request.getParameter("patientno");

            // Each value comes from the query string or the form body, and a missing parameter is
            // passed on as null.
            String hl7 = request.getParameter("hl7");

            response.setContentType("text/plain; charset=\"UTF-8\"");
            PrintWriter writer = response.getWriter();

            try {
                TestClient.store(patientno, hl7, writer);
            } catch (Exception e) {
                throw new ServletException(e.getMessage(), e);
            } finally {
                writer.close();
            }
        }

        logger.info("-doPost");
    }

    protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {

        logger.info("+doGet");

        logger.info(String.format("getServletPath:%s", request.getServletPath()));
        logger.info(String.format("getRequestURI:%s", request.getRequestURI()));
        logger.info(String.format("getContextPath:%s", request.getContextPath()));
        logger.info(String.format("getPathInfo:%s", request.getPathInfo()));
        logger.info(String.format("getRequestURL:%s", request.getRequestURL()));

        // When the server is disabled, the request gets a 405 reply with a plain text hint instead
        // of being dispatched.
        if (this.server == null) {

            response.setStatus(HttpServletResponse.SC_METHOD_NOT_ALLOWED);
            response.setContentType("text/plain");

            PrintWriter writer = response.getWriter();
            try {
                writer.write("HL7 SERVER is disabled\r\n");
                writer.write("\r\n");
                writer.write("enable server in c:\\CGMSERVER\\bin\\core\\cgm.servercore.exe.config");
                writer.write("\r\n");
                writer.write("add parameter    <add key=\"hl7server\" value=\"1\" />");
            } finally {
                writer.close();
            }
        } else
        {
            try {
                // New wrappers are made for each request, and their close methods are not called
                // here.
                this.server.doGet(new RequestWrapper(request), new ResponseWrapper(response));
            } catch (Exception e) {
                // The error is logged at info level and rethrown wrapped, so the container
                // produces its own error response.
                logger.info(e.toString());
                throw new ServletException(e);
            }
        }


        logger.info("-doGet");

    }

}
