/*
 * Immutable pair of an AIS type and URL that is matched against an AisInfoWrapper on both values.
 */
package cg.cz;

public class SelectedAisInfo {

    private final String aisUrl;
    private final String aisType;

    /**
     * The arguments come in the order type then URL, which is the reverse of the field order.
     */
    public SelectedAisInfo(String aisType, String aisUrl) {

        this.aisUrl = aisUrl;
        this.aisType = aisType;

    }

    @Override
    public String toString() {
        return "SelectedAisInfo{" +
                "aisUrl='" + aisUrl + '\'' +
                ", aisType='" + aisType + '\'' +
                '}';
    }

    public String getAisUrl() {
        return aisUrl;
    }

    public String getAisType() {
        return aisType;
    }

    public boolean isEqualWithAisInfo(AisInfoWrapper aisInfo)
    {
        // Both strings must match exactly, including case. If a key is missing, the wrapper's
        // getters throw JSONException.
        boolean result =
                aisType.equals(aisInfo.getAisType()) &&
                        aisUrl.equals(aisInfo.getAisUrl());

        return result;
    }
}
