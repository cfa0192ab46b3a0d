/*
 * Writes a JSON object as a UTF-8 HTTP 200 response and parses a request body reader into a JSON
 * object, and both close the stream they use even on failure.
 */
package cg.cz.support;

import cg.cz.server.ISuntechResponseWrapper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.IOUtils;
import org.json.JSONObject;

public class ServletHelper {
	public static void processOutputJson(ISuntechResponseWrapper responseWrapper, JSONObject output) throws IOException {
		String outputText = output.toString(); 
		byte [] outputBytes = outputText.getBytes(StandardCharsets.UTF_8);
		responseWrapper.setStatus(HttpServletResponse.SC_OK);
		responseWrapper.setContentType("application/json;charset=UTF-8");
		// The length counts encoded bytes, not characters, so multibyte text is declared
		// correctly.
		responseWrapper.setContentLength(outputBytes.length);
		OutputStream outputStream = responseWrapper.getOutputStream();
		try {
			outputStream.write(outputBytes);
		} finally {
			outputStream.close();
		}
	}

	public static JSONObject readerToJson(BufferedReader postBodyReader) throws IOException {
		JSONObject result;
		try {
			String postBodyText = IOUtils.toString(postBodyReader);
			// Echoes the raw body to standard output before parsing.
			System.out.println(postBodyText);
			result = new JSONObject(postBodyText);
		} finally {
			postBodyReader.close();
		}
		return result;
	}
}
