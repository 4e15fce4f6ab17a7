/*
 * Gson adapter that stores a Date as epoch milliseconds. serialize writes the millis as a JSON
 * string, and deserialize reads the primitive as a long, which Gson accepts from either a number
 * or a numeric string.
 */
package com.alnotix.android.common.net;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.Date;

public class DateAdapter implements JsonDeserializer<Date>, JsonSerializer<Date> {
  public Date deserialize(JsonElement jo, Type type, JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
    // Both 1500000000000 and "1500000000000" give the same instant; JSON null or a non-primitive
    // element makes getAsJsonPrimitive throw.
    return new Date(jo.getAsJsonPrimitive().getAsLong());
  }


  public JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context) {
    return new JsonPrimitive(String.valueOf(src.getTime()));
  }
}
