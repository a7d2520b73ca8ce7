/*
 * Gson type adapter that reads a Boolean leniently from a JSON boolean, null, number or string and
 * writes it back as a plain boolean or null. The string rule lives in toBoolean so other code can
 * call it directly.
 */
package cn.evmerix.xiaowang.dataBean;

import android.text.TextUtils;

import com.google.gson.JsonParseException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class BooleanTypeAdapter extends TypeAdapter<Boolean> {
    @Override
    public void write(JsonWriter out, Boolean value) throws IOException {
        if (value == null) {
            out.nullValue();
        } else {
            out.value(value);
        }
    }

    @Override
    public Boolean read(JsonReader in) throws IOException {
        JsonToken peek = in.peek();
        switch (peek) {
            case BOOLEAN:
                return in.nextBoolean();
            case NULL:
                in.nextNull();
                return null;
            case NUMBER:
                // Any nonzero integer is true, e.g. 1 or -1 both give true and 0 gives false.
                return in.nextInt() != 0;
            case STRING:
                return toBoolean(in.nextString());
            default:
                // Arrays, objects and names end up here and abort parsing with JsonParseException.
                throw new JsonParseException("Expected BOOLEAN or NUMBER but was " + peek);
        }
    }

    /**
     * A null or empty string gives false, and so do "0" and "false".
     */
    public static boolean toBoolean(String value) {
        if(!TextUtils.isEmpty(value)){
            // Every other non-empty string counts as true, e.g. "yes" or "2"; "0" is matched
            // exactly, so "00" also gives true.
            if(value.equalsIgnoreCase("true") || !(value.equals("0") || value.equalsIgnoreCase("false"))){
                return true;
            }
        }else{
            return false;
        }
        return false;
    }
}
