/*
 * Turns the facility string from an HL7 header into an AIS name and address pair. PCDOKTOR is the
 * default for any name it does not recognise.
 */
package cg.cz.dispatcher;

import cg.cz.SelectedAisInfo;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Translates the source "facility" string to the selected AIS information.
 */
public class FacilityNameTranslator {
    private final static Logger logger = LoggerFactory.getLogger(FacilityNameTranslator.class);

    /**
     * Matching is exact and case-sensitive, so "pcdoktor" falls to the default branch.
     * PCDOKTOR_CACHE keeps the PCDOKTOR name but switches to the cache address. Unknown or null
     * names are logged and mapped to PCDOKTOR over dcom, so the result is never null.
     */
    public SelectedAisInfo selectAisInfo(String facilityName) {
        SelectedAisInfo result;
        if ("PCDOKTOR".equals(facilityName)) {
            result = new SelectedAisInfo("PCDOKTOR", "dcom://localhost/");
        }
        else if ("PCDOKTOR_CACHE".equals(facilityName)) {
            result = new SelectedAisInfo("PCDOKTOR", "cache://localhost/");
        }
        else if ("AMICUS".equals(facilityName)) {
            result = new SelectedAisInfo("AMICUS", "dcom://localhost/");
        }
        else {
            logger.info(String.format("Unknown facility name %s", facilityName));
            result = new SelectedAisInfo("PCDOKTOR", "dcom://localhost/");
        }

        logger.info(String.format("Selected AIS %s for facility %s", result.toString(), facilityName));
        return result;
    }
}
