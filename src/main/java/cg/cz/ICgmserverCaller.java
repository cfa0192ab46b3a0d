/*
 * Sends one named function call for a dbid and returns the JSON reply.
 */
package cg.cz;

import java.io.IOException;

import org.json.JSONObject;

public interface ICgmserverCaller {
    JSONObject Invoke(String dbid, String g2Func, JSONObject inputJson) throws IOException;
}
