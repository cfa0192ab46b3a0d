/*
 * Runs end-to-end checks of the webapp against a Python process that starts once for the class.
 * The checks use HTTP form posts to /pacquery and /store, and HL7 messages sent straight to the
 * listener on port 2575. The Python process writes its stdout and stderr to one temp file, which
 * the tests read to see what the webapp passed on. Setup waits for the script's port before it
 * creates the webapp, then waits for the listener port before any test runs.
 */
package cg.cz.container;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ca.uhn.hl7v2.DefaultHapiContext;
import ca.uhn.hl7v2.HapiContext;
import ca.uhn.hl7v2.app.Connection;
import ca.uhn.hl7v2.model.Message;
import ca.uhn.hl7v2.model.v25.message.QBP_Q21;
import ca.uhn.hl7v2.model.v25.message.RSP_K21;
import ca.uhn.hl7v2.model.v26.message.ACK;

import cg.cz.hl7tester.suntech.TestClientMessageBuilder;

import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Patient lookup, result store and facility routing over the listener on 2575 (blank hl7serverport),
 * against the CGM server stand-in stubs/cgmserver.py and its data.
 */
public class CgmserverRoundTripTest {
    /**
     * All tests in the class share this process, so its log builds up across them and the checks
     * use contains rather than exact text.
     */
    private static Process cgmserver;
    private static File cgmserverOutput;
    private static Webapp webapp;

    @BeforeClass
    public static void start() throws Exception {
        cgmserverOutput = File.createTempFile("cgmserver", ".log");
        cgmserver = new ProcessBuilder("python3", "stubs/cgmserver.py").redirectErrorStream(true)
                .redirectOutput(cgmserverOutput).start();
        // Each wait polls for up to ten seconds, and setup fails if the port never opens.
        assertTrue(Webapp.waitForPort(12382, true));
        // hl7server 1 turns the listener on; the empty port is written as value="" in the config.
        webapp = new Webapp("1", "");
        assertTrue(Webapp.waitForPort(2575, true));
    }

    @AfterClass
    public static void stop() throws Exception {
        webapp.close();
        cgmserver.destroy();
    }

    private static String cgmserverOutput() throws Exception {
        // Rereads the whole log on each call, so the text also holds output from earlier tests.
        return new String(Files.readAllBytes(cgmserverOutput.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void pacqueryShowsKnownPatientAndEchoesUnknownNumber() throws Exception {
        // The known number 1001 must come back with every demographic field listed below, under a
        // 200 status.
        String known = webapp.request("POST", "/pacquery", "patientno=1001");
        assertTrue(known, known.startsWith("200 *** PACQUERY ***"));
        for (String field : new String[] {"PatientIdentifier: 1001", "DateTimeOfBirth: 19650314", "AdministrativeSex: M",
                "StreetAddress: Vinohradska 12", "City: Praha", "ZipOrPostalCode: 12000", "FamilyName: NOVAK", "GivenName: JAN"}) {
            assertTrue(field, known.contains(field));
        }
        // An unknown number is still answered: the identifier is echoed and the missing name
        // prints as null.
        String unknown = webapp.request("POST", "/pacquery", "patientno=999");
        assertTrue(unknown, unknown.contains("PatientIdentifier: 999"));
        assertTrue(unknown, unknown.contains("FamilyName: null"));
    }

    @Test
    public void storeAnswersResultOkAndReachesCgmserver() throws Exception {
        String obx = "OBX|1|NM|8867-4^Heart rate^LN||72|/min|||||F";
        // The OBX segment holds | and ^, so it is URL-encoded to arrive as one form value.
        String answer = webapp.request("POST", "/store", "patientno=1001&hl7=" + URLEncoder.encode(obx, "UTF-8"));
        assertTrue(answer, answer.contains("RESULT OK"));
        // The script must have logged the line suntechstore|PCDOKTOR|1001, followed directly by
        // the message text starting at MSH.
        assertTrue(cgmserverOutput(), cgmserverOutput().contains("suntechstore|PCDOKTOR|1001\n" + "MSH|"));
        assertTrue(cgmserverOutput(), cgmserverOutput().contains(obx));

        // Patient 999 is refused: the answer carries an ACK whose MSA-1 is AE, in XML form,
        // instead of RESULT OK.
        String refused = webapp.request("POST", "/store", "patientno=999&hl7=" + URLEncoder.encode(obx, "UTF-8"));
        assertFalse(refused, refused.contains("RESULT OK"));
        assertTrue(refused, refused.contains("<MSA.1>AE</MSA.1>"));
        // The status page must name the v2.6 ACK class as a response message type.
        String status = webapp.request("GET", "/", null);
        assertTrue(status, status.contains("Response message type: class ca.uhn.hl7v2.model.v26.message.ACK"));
    }

    @Test
    public void messagesAreRoutedByReceivingFacility() throws Exception {
        HapiContext context = new DefaultHapiContext();
        // Plain HAPI client on the listener port, without TLS, which bypasses the servlet's HTTP
        // side.
        Connection connection = context.newClient("localhost", 2575, false);
        try {
            // Each row holds a receiving facility, a patient number and the expected family name.
            for (String[] facilityPatientName : new String[][] {{"AMICUS", "3001", "DVORAK"}, {"ELSEWHERE", "1001", "NOVAK"}}) {
                QBP_Q21 query = (QBP_Q21) TestClientMessageBuilder.buildPatientQueryRequest(facilityPatientName[1]);
                query.getMSH().getReceivingFacility().parse(facilityPatientName[0]);
                // A query tag unique to each patient ties the response to its request, e.g. Q3001
                // for patient 3001.
                query.getQPD().getQueryTag().setValue("Q" + facilityPatientName[1]);
                RSP_K21 response = (RSP_K21) connection.getInitiator().sendAndReceive(query);
                assertEquals("Q" + facilityPatientName[1], response.getQAK().getQueryTag().getValue());
                // The response's sending facility must echo the facility the query was addressed
                // to.
                assertEquals(facilityPatientName[0], response.getMSH().getSendingFacility().getNamespaceID().getValue());
                assertEquals(facilityPatientName[2],
                        response.getQUERY_RESPONSE().getPID().getPatientName(0).getFamilyName().getSurname().getValue());
            }
            // Segments are separated by carriage returns, as the pipe encoding requires. MSH-6 is
            // PCDOKTOR_CACHE, and that name, not PCDOKTOR, must appear in the script's log line
            // for patient 2001.
            Message result = context.getPipeParser().parse("MSH|^~\\&|CT40|PCDOKTOR|PCDOKTOR|PCDOKTOR_CACHE|20261211||ORU^R01^ORU_R01|R1|P|2.6\r"
                    + "PID|||2001||SVOBODOVA^EVA\rOBX|1|NM|8867-4^Heart rate^LN||65|/min|||||F");
            assertTrue(connection.getInitiator().sendAndReceive(result) instanceof ACK);
            assertTrue(cgmserverOutput(), cgmserverOutput().contains("suntechstore|PCDOKTOR_CACHE|2001"));
        } finally {
            connection.close();
        }
    }
}
