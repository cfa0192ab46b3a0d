package cg.cz.hl7server.suntech;

import ca.uhn.hl7v2.HL7Exception;
import ca.uhn.hl7v2.model.Message;
import ca.uhn.hl7v2.model.v25.datatype.XAD;
import ca.uhn.hl7v2.model.v25.datatype.XPN;
import ca.uhn.hl7v2.model.v25.message.RSP_K21;
import ca.uhn.hl7v2.model.v25.segment.MSA;
import ca.uhn.hl7v2.model.v25.segment.MSH;
import ca.uhn.hl7v2.model.v25.segment.PID;
import ca.uhn.hl7v2.model.v25.segment.QAK;
import ca.uhn.hl7v2.model.v25.segment.QPD;

import java.io.IOException;

public class PatientLookupResponseBuilder {
    /**
     * Builds an RSP^K22 on the RSP_K21 structure with processing id T. initQuickstart fills the
     * remaining MSH basics.
     */
    public Message build(PatientLookupRequest request, G2PatientLookupResponse g2Response) throws HL7Exception, IOException {
        RSP_K21 result = new RSP_K21();
        final String messageCode = "RSP", messageTriggerEvent = "K22", processingId = "T";
        result.initQuickstart(messageCode, messageTriggerEvent, processingId);
        MSH mshSegment = result.getMSH();
        // set the sending application
        mshSegment.getSendingApplication().getNamespaceID().setValue("PCDOKTOR");
        // set the sending facility
        mshSegment.getSendingFacility().parse(request.getFacilityName());
        // set the receiving application
        mshSegment.getReceivingApplication().parse("CT40");
        // set the receiving facility
        mshSegment.getReceivingFacility().parse("CT40");
        // AA and the OK query status are sent even when G2 found no patient. In that case the PID
        // carries only the echoed number.
        MSA msa = result.getMSA();
        // AA = Application declares Success
        msa.getAcknowledgmentCode().setValue("AA");
        // Set ACK's Control ID to the message's id field
        msa.getMessageControlID().setValue(request.getMessageId());
        // set the query acknowledgement (QAK) values
        QAK qak = result.getQAK();
        // QAK-1 and QPD-2 both echo the request's query tag.
        qak.getQueryTag().setValue(request.getQpdId());
        qak.getQueryResponseStatus().setValue("OK");
        // set the query parameter definition (QPD) values
        QPD qpd = result.getQPD();
        // set to IHE PDQ Query
        qpd.getMessageQueryName().parse("IHE PDQ Query");
        qpd.getQueryTag().parse(request.getQpdId());
        // Rebuilds QPD-3 in the same "@PID.3.1^number" shape that PatientLookupRequest.parse
        // reads, so the query is echoed back.
        qpd.getUserParametersInsuccessivefields().parse("@PID.3.1^" + request.getPatientno());

        // add the query response (PID) values
        PID pid = result.getQUERY_RESPONSE().getPID();
        // sequence nr of this repetition of the group
        pid.getSetIDPID().parse("1");
        // insert patient identifier
        pid.insertPatientIdentifierList(0).parse(g2Response.getPacientNo());
        // date of birth for the patient
        pid.getDateTimeOfBirth().parse(g2Response.getDateTimeOfBirth());
        // sex for the patient
        pid.getAdministrativeSex().parse(g2Response.getAdministrativeSex());
        // address of the patient
        XAD xad = pid.insertPatientAddress(0);
        xad.getXad1_StreetAddress().parse(g2Response.getStreetAddress());
        xad.getXad3_City().parse(g2Response.getCity());
        xad.getXad5_ZipOrPostalCode().parse(g2Response.getZipOrPostalCode());
        XPN xpn = pid.insertPatientName(0);
        xpn.getXpn1_FamilyName().parse(g2Response.getFamilyName());
        xpn.getXpn2_GivenName().parse(g2Response.getGivenName());
        // "L" marks the name as the patient's legal name.
        xpn.getXpn7_NameTypeCode().parse("L");
        return result;
    }
}
