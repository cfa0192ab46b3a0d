/*
 * Lets a handler set a response's content type, status and length, and write its body.
 */
package cg.cz.server;

import java.io.IOException;
import java.io.OutputStream;

public interface ISuntechResponseWrapper 
{
	void setContentType(String contentType);

	void setStatus(int status);

	void setContentLength(int length);

	OutputStream getOutputStream() throws IOException;
}
