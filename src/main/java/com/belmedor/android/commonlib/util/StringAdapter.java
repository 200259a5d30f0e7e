/*
 * Gson deserializer for String fields that reads any JSON primitive as text and drops a trailing
 * ".0". For example, 5.0 becomes "5", while 5.5 and "abc" pass through unchanged.
 */
package com.belmedor.android.commonlib.util;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class StringAdapter implements JsonDeserializer<String> {

	@Override
	public String deserialize(JsonElement json, Type typeOfT,
			JsonDeserializationContext context) throws JsonParseException {
		String temp = json.getAsString();
		// strip a trailing ".0" left by numbers parsed as doubles
		if(temp.endsWith(".0")){
			temp = temp.substring(0,temp.length()-2);
		}
		return temp;
	}

}
