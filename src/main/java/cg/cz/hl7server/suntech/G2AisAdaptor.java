/*
 * Bridges incoming HL7 messages to the G2 application layer. For lab results and for patient
 * queries it resolves the sender's facility name to a dbid and packs the message as JSON: the
 * pipe-encoded HL7 as one line per segment, plus the patient number. It then invokes a named G2
 * function through the cgmserver caller. Both methods log IOException and HL7Exception and report
 * failure as false or null, which Hl7ServerApplicationCore answers with an AE acknowledgement.
 */
package cg.cz.hl7server.suntech;

import ca.uhn.hl7v2.HL7Exception;
import ca.uhn.hl7v2.model.Message;
import ca.uhn.hl7v2.model.v25.message.QBP_Q21;
import ca.uhn.hl7v2.model.v26.message.ORU_R01;
import ca.uhn.hl7v2.parser.DefaultXMLParser;
import ca.uhn.hl7v2.parser.PipeParser;

import cg.cz.ICgmserverCaller;
import cg.cz.support.Hl7Tools;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Adapter between G2 facilities and Suntech servers.
 */
public class G2AisAdaptor implements IG2Ais {
    /**
     * Names of the G2 functions passed to Invoke, one for storing results and one for patient
     * search.
     */
    static final String G2FUNC_SUNTECHSTORE = "suntechstore";
    static final String G2FUNC_SUNTECHPACSEARCH = "suntechpacsearch";

    private final static Logger logger = LoggerFactory.getLogger(G2AisAdaptor.class);
    private final ICgmserverCaller cgmserverCaller;
    private final IFacilityAisResolver facilityAisResolver;

    public G2AisAdaptor(ICgmserverCaller cgmserverCaller, IFacilityAisResolver facilityAisResolver) {
        this.cgmserverCaller = cgmserverCaller;
        this.facilityAisResolver = facilityAisResolver;
    }

    /**
     * Returns true only when the facility resolves and Invoke returns without throwing. An
     * unresolved facility returns false without calling G2. The patient number is the ID number of
     * the first PID-3 repetition, and the XML encoding of the message is built only for the log.
     */
    @Override
    public boolean storeResult(ORU_R01 theIn) {
        boolean result = false;
        String facilityName = Hl7Tools.extractFacilityName(theIn.getMSH());
        logger.info(facilityName);
        try {
            String dbid = facilityAisResolver.resolve(facilityName);
            if (dbid != null) {
                JSONObject jsonObject = new JSONObject();
                addHl7MessageToJson(theIn, jsonObject);
                String patientno = theIn.getPATIENT_RESULT().getPATIENT().getPID().getPid3_PatientIdentifierList(0).
                        getIDNumber().toString();
                jsonObject.put("patientno", patientno);
                logger.info(new DefaultXMLParser().encode(theIn));
                JSONObject resultAisDoc = this.cgmserverCaller.Invoke(dbid, G2FUNC_SUNTECHSTORE, jsonObject);
                logger.info(resultAisDoc.toString());
                result = true;
            }
        } catch (IOException e) {
            logger.error(e.toString());
        } catch (HL7Exception e) {
            logger.error(e.toString());
        }

        return result;
    }

    /**
     * Pipe encoding ends each segment with a carriage return, so splitting on \r gives one array
     * element per segment; for example "MSH|...\rPID|..." becomes ["MSH|...", "PID|..."] under the
     * key "hl7".
     */
    private void addHl7MessageToJson(Message theIn, JSONObject jsonObject) throws HL7Exception {
        String encodedMessage = new PipeParser().encode(theIn);
        String[] lines = encodedMessage.split("\\r");
        JSONArray jsonLines = new JSONArray();
        for(String line: lines) {
            jsonLines.put(line);
        }
        jsonObject.put("hl7", jsonLines);
    }

    /**
     * Returns null when the facility does not resolve or an error is caught. A null reply from G2
     * means the patient is not in the database and is still answered, so the caller can build a
     * normal query response.
     */
    @Override
    public G2PatientLookupResponse queryPatient(QBP_Q21 theIn) {
        G2PatientLookupResponse result = null;
        String facilityName = Hl7Tools.extractFacilityName(theIn.getMSH());
        logger.info(facilityName);
        try {
            String dbid = facilityAisResolver.resolve(facilityName);
            if (dbid != null) {
                PatientLookupRequest rq = PatientLookupRequest.parse(theIn);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("patientno", rq.getPatientno());
                addHl7MessageToJson(theIn, jsonObject);
                JSONObject lookupResult = cgmserverCaller.Invoke(dbid, G2FUNC_SUNTECHPACSEARCH, jsonObject);
                logger.info(String.valueOf(lookupResult));
                if (lookupResult != null) {
                    result = new G2PatientLookupResponse(lookupResult);
                }
                else {
                    // The patient identified by the specified patientno doesn't exist in the database.
                    // That's OK, we will return the same patientno.
                    lookupResult = new JSONObject();
                    // The key is spelled "pacientno" to match what
                    // G2PatientLookupResponse.getPacientNo reads. The other fields are absent, so
                    // they come back as empty strings.
                    lookupResult.put("pacientno", rq.getPatientno());
                    result = new G2PatientLookupResponse(lookupResult);
                }
            }
        } catch (IOException e) {
            logger.error(e.toString());
        } catch (HL7Exception e) {
            logger.error(e.toString());
        }

        return result;
    }
}
