package cg.cz.hl7server.suntech;

import ca.uhn.hl7v2.model.v25.message.QBP_Q21;
import ca.uhn.hl7v2.model.v26.message.ORU_R01;

/**
 * An abstract access to the G2 applications layer.
 */
public interface IG2Ais {
    /**
     * Returning false or null makes the core answer with AE.
     */
    boolean storeResult(ORU_R01 theIn);
    G2PatientLookupResponse queryPatient(QBP_Q21 theIn);
}
