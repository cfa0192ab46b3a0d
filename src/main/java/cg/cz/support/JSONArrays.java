/*
 * Streams a JSON array's objects, and limiting to its length ends the otherwise infinite
 * generator.
 */
package cg.cz.support;

import java.util.stream.Stream;

import org.json.JSONArray;
import org.json.JSONObject;

public class JSONArrays {
	public static Stream<JSONObject> JSONObjectStream(JSONArray array) {
		Stream<JSONObject> result = Stream.generate(new JSONArrayStreamSupplier(array)).limit(array.length());
		return result;
	}

}
