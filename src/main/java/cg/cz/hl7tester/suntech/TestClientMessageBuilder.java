/*
 * Builds the patient query that TestClient.pacQuery sends: a v2.5 QBP_Q21 structure with trigger
 * Q22, fixed sending and receiving names, and the patient number as the single query parameter.
 */
package cg.cz.hl7tester.suntech;

import ca.uhn.hl7v2.HL7Exception;
import ca.uhn.hl7v2.model.Message;
import ca.uhn.hl7v2.model.v25.message.QBP_Q21;
import ca.uhn.hl7v2.model.v25.segment.MSH;
import ca.uhn.hl7v2.model.v25.segment.QPD;
import ca.uhn.hl7v2.model.v25.segment.RCP;

import java.io.IOException;

public class TestClientMessageBuilder
{
    public static Message buildPatientQueryRequest(String patientno) throws HL7Exception, IOException
    {
        QBP_Q21 result = new QBP_Q21();
        // initQuickstart fills MSH-9 with QBP and Q22, processing ID P, and a control ID and
        // timestamp.
        result.initQuickstart("QBP", "Q22", "P");

        MSH mshSegment = result.getMSH();
        mshSegment.getSendingApplication().getNamespaceID().setValue("CT40");
        mshSegment.getSendingFacility().parse("PCDOKTOR");
        mshSegment.getReceivingApplication().parse("PCDOKTOR");
        mshSegment.getReceivingFacility().parse("PCDOKTOR");
        mshSegment.getMsh15_AcceptAcknowledgmentType().setValue("AL");
        mshSegment.getMsh16_ApplicationAcknowledgmentType().setValue("NE");
        mshSegment.insertMsh21_MessageProfileIdentifier(0).parse("ITI-21^IHE");
        
        QPD qpd = result.getQPD();
        qpd.getQpd1_MessageQueryName().parse("IHE PDQ Query");
        qpd.getQpd2_QueryTag().setValue("PDQ104211");
        // Parsed into components, so patientno 12345 gives @PID.3.1 then 12345, naming the first
        // component of PID-3.
        qpd.getQpd3_UserParametersInsuccessivefields().parse(String.format("@PID.3.1^%s", patientno));
        
        RCP rcp = result.getRCP();
        rcp.getRcp1_QueryPriority().parse("I");
        rcp.getRcp2_QuantityLimitedRequest().getCq1_Quantity().setValue("1");
        rcp.getRcp2_QuantityLimitedRequest().getCq2_Units().parse("RD");
        
        return  result;
    }

}
