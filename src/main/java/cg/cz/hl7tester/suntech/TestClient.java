/*
 * Sends test HL7 messages to a listener on localhost at SuntechMessenger.PORT and writes a
 * readable report to the given writer. pacQuery sends the query from TestClientMessageBuilder and,
 * for an RSP_K21 reply, prints the PID fields. store sends a result message built from a fixed
 * header, a PID for the patient number and the caller's segments, and reports an accepting ACK.
 * Both then print request and response as XML and close the connection in a finally block.
 */
package cg.cz.hl7tester.suntech;

import ca.uhn.hl7v2.DefaultHapiContext;
import ca.uhn.hl7v2.HL7Exception;
import ca.uhn.hl7v2.HapiContext;
import ca.uhn.hl7v2.app.Connection;
import ca.uhn.hl7v2.app.Initiator;
import ca.uhn.hl7v2.llp.LLPException;
import ca.uhn.hl7v2.model.Message;
import ca.uhn.hl7v2.model.v25.datatype.CX;
import ca.uhn.hl7v2.model.v25.datatype.XAD;
import ca.uhn.hl7v2.model.v25.datatype.XPN;
import ca.uhn.hl7v2.model.v25.message.RSP_K21;
import ca.uhn.hl7v2.model.v25.segment.PID;
import ca.uhn.hl7v2.model.v26.message.ACK;
import ca.uhn.hl7v2.parser.DefaultXMLParser;
import ca.uhn.hl7v2.parser.Parser;

import cg.cz.hl7server.suntech.SuntechMessenger;

import java.io.IOException;
import java.io.PrintWriter;

public class TestClient
{
	public static void pacQuery(String patientno, PrintWriter writer) throws LLPException, IOException, HL7Exception
    {
		writer.println("*** PACQUERY ***");
		writer.println(String.format("PatientNo: %s", patientno));
		writer.println("");
		
        Message request = TestClientMessageBuilder.buildPatientQueryRequest(patientno);
        
        HapiContext context = new DefaultHapiContext();

        DefaultXMLParser parser = new DefaultXMLParser();
        
        // Connects to the default port constant, not a configured one, and without TLS.
        Connection connection = context.newClient("localhost", SuntechMessenger.PORT, false);
        try
        {
	        Initiator initiator = connection.getInitiator();
	        Message response = initiator.sendAndReceive(request);
	        // Any other reply type skips the field listing but is still dumped below.
	        if(response instanceof RSP_K21)
	        {
		        RSP_K21 rsp_k21 = (RSP_K21) response;
		        // Reads the PID of the first QUERY_RESPONSE group; each loop below prints one
		        // block per field repetition, so two addresses print two sets of five lines.
		        PID pid = rsp_k21.getQUERY_RESPONSE().getPID();
		        for(CX patientIdentifier : pid.getPatientIdentifierList())
		        {
		          writer.println("PatientIdentifier: " + patientIdentifier.getIDNumber().toString());
		        }
		        writer.println("DateTimeOfBirth: " + pid.getDateTimeOfBirth().getTime().toString());
		        writer.println("AdministrativeSex: " + pid.getAdministrativeSex().toString());
		        for(XAD patientAddr : pid.getPatientAddress())
		        {
		          writer.println("StreetAddress: "+ patientAddr.getXad1_StreetAddress().getSad1_StreetOrMailingAddress().toString());
		          writer.println("OtherDesignation: "+ patientAddr.getXad2_OtherDesignation().toString());
		          writer.println("City: "+ patientAddr.getXad3_City().toString());
		          writer.println("StateOrProvince: "+ patientAddr.getXad4_StateOrProvince().toString());
		          writer.println("ZipOrPostalCode: "+ patientAddr.getXad5_ZipOrPostalCode().toString());
		          
		        }
		        for(XPN patientName : pid.getPatientName())
		        {
		          writer.println("FamilyName: " + patientName.getXpn1_FamilyName().getFn1_Surname().toString());
		          writer.println("GivenName: " + patientName.getXpn2_GivenName().toString());
		          writer.println("NameTypeCode: " + patientName.getXpn7_NameTypeCode().toString());
		         }
	        }
	        writer.println("REQUEST");
	        // The XML parser renders each segment and field of the message as nested elements.
	        writer.println(parser.encode(request));
	        writer.println("RESPONSE");
	        writer.println(parser.encode(response));
        }
        finally
        {
        	// In finally so the connection is released even when sending, parsing or printing
        	// throws.
        	connection.close();
        }
    }
	
	public static void store(String patientno, String hl7, PrintWriter writer) throws LLPException, IOException, HL7Exception
    {
		writer.println("*** STORE ***");
		writer.println(String.format("PatientNo: %s", patientno));
		writer.println("hl7:");
		writer.println(hl7);
		writer.println("");
		
		// Segments are joined with carriage returns, the HL7 segment separator; patientno 12345
		// becomes the first component of PID-3, and the caller's segments follow the PID.
		StringBuffer hl7MessageBuffer = new StringBuffer();
		
		hl7MessageBuffer.append("MSH|^~\\&|CT40|PCDOKTOR|PCDOKTOR|PCDOKTOR|20210526075453||ORU^R01^ORU_R01|BDF0wsH5s6TcD3qRnORhGbm|P|2.6|||AL|NE|||||IHE_PCD_001^IHE PCD^1.3.6.1.4.1.19376.1.6.1.1.1^ISO\r");
		hl7MessageBuffer.append(String.format("PID|||%s^^^IHERED&1.3.6.1.4.1.21367.13.20.1000&ISO||MOORE^CHIP^^^^^L\r", patientno));
		// Only outer whitespace is trimmed, so any further segments must already be separated by
		// carriage returns.
		hl7MessageBuffer.append(hl7.trim());
		
        String msg = hl7MessageBuffer.toString();
        
        HapiContext context = new DefaultHapiContext();
        Parser pipeParser = context.getPipeParser();
        // Parsing happens before connecting, so malformed input throws HL7Exception without
        // opening a connection.
        Message request = pipeParser.parse(msg);
        
        DefaultXMLParser parser = new DefaultXMLParser();
        
        Connection connection = context.newClient("localhost", SuntechMessenger.PORT, false);
        try
        {
	        Initiator initiator = connection.getInitiator();
	        Message response = initiator.sendAndReceive(request);
	        // RESULT OK needs both a reply parsed as the v2.6 ACK class and MSA-1 equal to AA; any
	        // other code or type prints only the dumps.
	        if(response instanceof ACK && "AA".equals(((ACK) response).getMSA().getAcknowledgmentCode().getValue()))
	        {
		        writer.println("RESULT OK");
	        }
	        writer.println("REQUEST");
	        writer.println(parser.encode(request));
	        writer.println("RESPONSE");
	        writer.println(parser.encode(response));
        }
        finally
        {
        	connection.close();
        }
    }
}
