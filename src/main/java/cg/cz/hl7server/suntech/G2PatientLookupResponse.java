/*
 * Read-only view over the JSON object returned by the G2 patient search. Each getter reads one
 * lowercase key, and PatientLookupResponseBuilder copies the value into the PID segment of the
 * reply.
 */
package cg.cz.hl7server.suntech;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Patient lookup response from G2.
 */
public class G2PatientLookupResponse {
    private final static Logger logger = LoggerFactory.getLogger(G2PatientLookupResponse.class);
    JSONObject json;

    public G2PatientLookupResponse(JSONObject json) {
        this.json = json;
    }

    /**
     * optString returns an empty string for an absent key, so a missing field reaches the HL7
     * builder as "" rather than null.
     */
    public String getPacientNo() {
        return json.optString("pacientno");
    }

    public String getDateTimeOfBirth() {
        return json.optString("datetimeofbirth");
    }

    public String getAdministrativeSex() {
        return json.optString("administrativesex");
    }

    public String getStreetAddress() {
        return json.optString("streetaddress");
    }

    public String getCity() {
        return json.optString("city");
    }

    public String getZipOrPostalCode() {
        return json.optString("ziporpostalcode");
    }

    public String getFamilyName() {
        return json.optString("familyname");
    }

    public String getGivenName() {
        return json.optString("givenname");
    }
}
