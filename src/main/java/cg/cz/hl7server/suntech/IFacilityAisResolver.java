package cg.cz.hl7server.suntech;

import java.io.IOException;

/**
 * Resolves the AIS dbid from the "facility" name.
 */
public interface IFacilityAisResolver {
    /**
     * Null means the facility maps to no AIS, and callers skip processing.
     */
    String resolve(String facilityName) throws IOException;
}
