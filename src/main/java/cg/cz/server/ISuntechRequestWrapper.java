/*
 * Exposes the request body reader, named headers and the path parts a handler may read.
 */
package cg.cz.server;

import java.io.BufferedReader;
import java.io.IOException;

public interface ISuntechRequestWrapper 
{
	BufferedReader getReader() throws IOException ;

	String getHeader(String headerName);

	String getServletPath();
	
	String getRequestURI();

	String getPathInfo();

	String getContextPath();
}
