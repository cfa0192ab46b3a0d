/*
 * Serves the messenger's status log as plain text: doGet has the messenger dump it into an
 * in-memory UTF-8 buffer, then sets content type and byte length and writes the bytes.
 */
package cg.cz.server;

import cg.cz.ISuntechMessenger;
import cg.cz.hl7server.suntech.IFacilityAisResolver;

import java.io.ByteArrayOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SuntechServer
{
	private static final Logger logger = LoggerFactory.getLogger(SuntechServer.class);
	ISuntechMessenger suntechMessenger;
	IFacilityAisResolver suntechTargetDbidResolver;
	
	public SuntechServer(ISuntechMessenger suntechMessenger, IFacilityAisResolver suntechTargetDbidResolver) 
	{
		this.suntechMessenger = suntechMessenger;
		this.suntechTargetDbidResolver = suntechTargetDbidResolver;
	}

    public void doGet(ISuntechRequestWrapper requestWrapper
    		, ISuntechResponseWrapper responseWrapper) throws Exception
    {
    	SuntechServer.logger.debug(String.format("+doGet|%s|%s", requestWrapper, responseWrapper));
    	
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		// Encodes as UTF-8 to match the charset named in the content type below.
		PrintWriter printWriter = new PrintWriter(new OutputStreamWriter(byteArrayOutputStream, StandardCharsets.UTF_8));
		try
		{
			this.suntechMessenger.dumpStatus(printWriter);
		}
		finally
		{
			// Flushed in finally so characters held by the encoder reach the byte array before it
			// is read.
			printWriter.flush();
		}
		byte[] resultData = byteArrayOutputStream.toByteArray();
		responseWrapper.setContentType("text/plain; charset=\"UTF-8\"");
		// Counts bytes, not characters: one é in the status makes the length one more than the
		// character count.
		responseWrapper.setContentLength(resultData.length);
		responseWrapper.getOutputStream().write(resultData);
		
		SuntechServer.logger.debug(String.format("-doGet|%s|%s", requestWrapper, responseWrapper));
    }
}
