/*
 * Maps a facility name to an AIS database id in two steps. FacilityNameTranslator first picks the
 * AIS name and address, then the first entry of the lister's AIS list that matches that selection
 * supplies the dbid.
 */
package cg.cz.dispatcher;

import cg.cz.AisInfoWrapper;
import cg.cz.IAisInfoListLister;
import cg.cz.SelectedAisInfo;
import cg.cz.hl7server.suntech.IFacilityAisResolver;

import java.io.IOException;
import java.util.Optional;

/**
 * Resolves the AIS dbid from the "facility" name.
 */
public class FacilityAisResolver implements IFacilityAisResolver {
    FacilityNameTranslator facilityNameTranslator;
    IAisInfoListLister aisInfoListLister;

    public FacilityAisResolver(IAisInfoListLister aisInfoListLister) {
        this.facilityNameTranslator = new FacilityNameTranslator();
        this.aisInfoListLister = aisInfoListLister;
    }

    /**
     * When several listed entries match, only the first one counts. An empty list or no match
     * gives null, which G2AisAdaptor treats as an unknown facility and skips the G2 call. An
     * IOException from listing propagates to the caller.
     */
    @Override
    public String resolve(String facilityName) throws IOException {
        String result = null;
        SelectedAisInfo selectedAisInfo;
        selectedAisInfo = facilityNameTranslator.selectAisInfo(facilityName);
        if (selectedAisInfo != null) {
            Optional<AisInfoWrapper> foundAis = aisInfoListLister.GetAisInfoList().
                    filter(aisInfo -> selectedAisInfo.isEqualWithAisInfo(aisInfo)).findFirst();
            if (foundAis.isPresent()) {
                result = foundAis.get().getDbid();
            }
        }
        return result;
    }
}
