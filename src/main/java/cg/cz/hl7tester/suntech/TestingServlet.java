/*
 * Declares an HTTP servlet holding only a serial version and a logger; it overrides no HttpServlet
 * methods.
 */
package cg.cz.hl7tester.suntech;

import javax.servlet.http.HttpServlet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TestingServlet extends HttpServlet
{
	private static final long serialVersionUID = 2L;
	private final Logger logger = LoggerFactory.getLogger(TestingServlet.class);
}
