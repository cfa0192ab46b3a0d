/*
 * Reads the receiving facility namespace ID from an MSH header, with one overload each for HL7
 * v2.6 and v2.5 messages.
 */
package cg.cz.support;

import ca.uhn.hl7v2.model.v26.segment.MSH;

public class Hl7Tools {

	public static String extractFacilityName(MSH msh) {
		String result = msh.getReceivingFacility().getNamespaceID().getValue();
		return result;
	}

	public static String extractFacilityName(ca.uhn.hl7v2.model.v25.segment.MSH msh) {
		String result = msh.getReceivingFacility().getNamespaceID().getValue();
		return result;
	}

}
