// Backend replacement for the DECO app: small JSON helpers over fastjson (ordered objects, and
// text that keeps null values and never writes "$ref" back-references).
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

final class Json {
	private Json() {
	}

	/** An object from key, value, key, value ..., in that order. */
	static JSONObject obj(Object... keysAndValues) {
		JSONObject o = new JSONObject(true);
		for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
			o.put((String) keysAndValues[i], keysAndValues[i + 1]);
		}
		return o;
	}

	static String text(Object value) {
		return JSON.toJSONString(value, SerializerFeature.WriteMapNullValue,
				SerializerFeature.DisableCircularReferenceDetect);
	}
}
