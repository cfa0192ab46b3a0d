/*
 * Calls the cgmserver HTTP API through an injected IHttpServer, building each URL from a host
 * name, a fixed port and path prefix, and a command name. Invoke wraps a dbid, a function name and
 * an input object into one JSON envelope and posts it. The list methods fetch GetAisList and read
 * its "aisinfos" array, either into a dbid array or into a stream of AisInfoWrapper. Nothing here
 * changes the fields after construction, so the calls do not depend on order.
 */
package cg.cz;

import cg.cz.support.JSONArrays;

import java.io.IOException;
import java.util.LinkedList;
import java.util.stream.Stream;

import org.json.JSONArray;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CgmserverCaller implements ICgmserverCaller, IAisInfoListLister {

    private final Logger log = LoggerFactory.getLogger(CgmserverCaller.class);

    private String serverName;
    private IHttpServer httpServer;

    public CgmserverCaller(String serverName, IHttpServer httpServer) {
        this.serverName = serverName;
        this.httpServer = httpServer;
    }

    /**
     * A null serverName falls back to the local loopback host. For example, serverName "db1" and
     * command "G2Invoke" give http, host db1, the fixed port, then the servercore/G2/ prefix and
     * G2Invoke.
     */
    private static String getUrlAddress(String serverName, String command) {

        String url;

        if (serverName == null) {
            url = "http://127.0.0.1:12382/servercore/G2/";
        } else {
            url = "http://" + serverName + ":12382/servercore/G2/";
        }
        url += command;
        return url;
    }

    // http://127.0.0.1:12382/servercore/G2/GetAisList
    public JSONObject GetAisListObject() throws IOException {
        String url = getUrlAddress(serverName, "GetAisList");
        // The response body must be a JSON object, or the JSONObject constructor throws
        // JSONException.
        String outputData = httpServer.executeGet(url);

        JSONObject resultJson = new JSONObject(outputData);

        return resultJson;
    }

    @Override
    public JSONObject Invoke(String dbid, String g2Func, JSONObject inputJson) throws IOException {

        log.info(String.format("-Invoke|%s|%s|%s", dbid, g2Func, inputJson));

        JSONObject callJson = new JSONObject();
        callJson.put("dbid", dbid);
        callJson.put("func", g2Func);
        callJson.put("input", inputJson);

        final String url = getUrlAddress(serverName, "G2Invoke");
        JSONObject resultJson;
        String outputData;
        final String inputData = callJson.toString();
        try {
            // The failure is logged and the same exception is rethrown unchanged, so callers still
            // see the original error.
            outputData = httpServer.executePost(url, inputData);
        } catch (Exception ex) {

            log.error(String.format("Invoke.Exception|%s|%s", ex.getMessage(), ex.toString()));

            throw ex;
        }
        // A null body from the transport gives a null result instead of a parse error, so callers
        // must check for null.
        if (outputData != null) {
            resultJson = new JSONObject(outputData);
        } else {
            resultJson = null;
        }
        log.info(String.format("-Invoke|%s", resultJson));
        return resultJson;
    }

    public String[] GetAisListDBIDs() throws IOException {

        LinkedList<String> dbids = new LinkedList<>();

        JSONObject aisListObject = GetAisListObject();

        JSONArray aisArray = aisListObject.getJSONArray("aisinfos");
        for (int i = 0; i < aisArray.length(); i++) {
            JSONObject aisObject = aisArray.getJSONObject(i);
            String dbid = aisObject.getString("dbid");
            dbids.add(dbid);
        }

        String[] result = dbids.toArray(new String[dbids.size()]);

        return result;
    }

    @Override
    public Stream<AisInfoWrapper> GetAisInfoList() throws IOException {

        JSONObject aisListObject = GetAisListObject();

        JSONArray aisArray = aisListObject.getJSONArray("aisinfos");
        // The HTTP call and the array lookup happen here, at once. Only the wrapping into
        // AisInfoWrapper waits until the stream is consumed.
        Stream<AisInfoWrapper> result = JSONArrays.JSONObjectStream(aisArray).map(j->new AisInfoWrapper(j));

        return result;
    }
}
