/*
 * Supplies a JSON array's elements as objects in order, one per call.
 */
package cg.cz.support;

import java.util.function.Supplier;

import org.json.JSONArray;
import org.json.JSONObject;

class JSONArrayStreamSupplier implements Supplier<JSONObject> {
    int i = 0;
    JSONArray jsonarray;

    public JSONArrayStreamSupplier(JSONArray jsonarray) {
        this.jsonarray = jsonarray;
    }

    @Override
    public JSONObject get() {
        // optJSONObject yields null for non-object or out-of-range entries.
        JSONObject result = jsonarray.optJSONObject(i++);
        return result;
    }
}
