// Part of the stand-in server (see StubServer): store rows <-> protos by field name, so a row
// written with a proto's field names fills that proto, and a request can be kept as a row.
//   UserInfoProto.UserInfo u = Protos.fill(UserInfoProto.UserInfo.newBuilder(), row).build();
//   JSONObject row = Protos.toJson(req);   // set fields only
// Row keys that the proto lacks are skipped; nested messages are JSON objects, repeated fields
// JSON arrays, enums a number or a name, bytes a base64 string.
package com.evteria.stubserver;

import com.google.protobuf.ByteString;
import com.google.protobuf.Descriptors;
import com.google.protobuf.Message;
import com.google.protobuf.MessageOrBuilder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Base64;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class Protos {
    private Protos() {
    }

    @SuppressWarnings("unchecked")
    public static <B extends Message.Builder> B fill(B builder, JSONObject row) {
        if (row == null) {
            return builder;
        }
        Descriptors.Descriptor d = builder.getDescriptorForType();
        Iterator<String> keys = row.keys();
        while (keys.hasNext()) {
            String k = keys.next();
            Descriptors.FieldDescriptor f = d.findFieldByName(k);
            if (f == null) {
                // a row key in camelCase (headImgTs) fills the proto field head_img_ts
                f = d.findFieldByName(k.replaceAll("([A-Z])", "_$1").toLowerCase(java.util.Locale.ROOT));
            }
            Object v = row.opt(k);
            if (f == null || v == null || v == JSONObject.NULL) {
                continue;
            }
            if (f.isRepeated()) {
                if (!(v instanceof JSONArray)) {
                    continue;
                }
                builder.clearField(f);
                JSONArray arr = (JSONArray) v;
                for (int i = 0; i < arr.length(); i++) {
                    Object one = value(builder, f, arr.opt(i));
                    if (one != null) {
                        builder.addRepeatedField(f, one);
                    }
                }
            } else {
                Object one = value(builder, f, v);
                if (one != null) {
                    builder.setField(f, one);
                }
            }
        }
        return builder;
    }

    private static Object value(Message.Builder builder, Descriptors.FieldDescriptor f, Object v) {
        try {
            switch (f.getJavaType()) {
                case INT:
                    return v instanceof Number ? ((Number) v).intValue() : Integer.valueOf(v.toString());
                case LONG:
                    return v instanceof Number ? ((Number) v).longValue() : Long.valueOf(v.toString());
                case FLOAT:
                    return v instanceof Number ? ((Number) v).floatValue() : Float.valueOf(v.toString());
                case DOUBLE:
                    return v instanceof Number ? ((Number) v).doubleValue() : Double.valueOf(v.toString());
                case BOOLEAN:
                    return v instanceof Boolean ? v : (v instanceof Number ? ((Number) v).intValue() != 0 : Boolean.valueOf(v.toString()));
                case STRING:
                    return v.toString();
                case BYTE_STRING:
                    return ByteString.copyFrom(Base64.getDecoder().decode(v.toString()));
                case ENUM:
                    Descriptors.EnumDescriptor e = f.getEnumType();
                    return v instanceof Number ? e.findValueByNumber(((Number) v).intValue()) : e.findValueByName(v.toString());
                case MESSAGE:
                    if (!(v instanceof JSONObject)) {
                        return null;
                    }
                    return fill(builder.newBuilderForField(f), (JSONObject) v).build();
                default:
                    return null;
            }
        } catch (RuntimeException ex) {
            return null;
        }
    }

    /** The message's set fields as a JSON object (field names as keys). */
    public static JSONObject toJson(MessageOrBuilder msg) {
        JSONObject o = new JSONObject();
        try {
            for (Map.Entry<Descriptors.FieldDescriptor, Object> e : msg.getAllFields().entrySet()) {
                Descriptors.FieldDescriptor f = e.getKey();
                if (f.isRepeated()) {
                    JSONArray arr = new JSONArray();
                    for (Object one : (List<?>) e.getValue()) {
                        arr.put(json(one));
                    }
                    o.put(f.getName(), arr);
                } else {
                    o.put(f.getName(), json(e.getValue()));
                }
            }
        } catch (JSONException ex) {
            throw new IllegalStateException(ex);
        }
        return o;
    }

    private static Object json(Object v) {
        if (v instanceof MessageOrBuilder) {
            return toJson((MessageOrBuilder) v);
        }
        if (v instanceof ByteString) {
            return Base64.getEncoder().encodeToString(((ByteString) v).toByteArray());
        }
        if (v instanceof Descriptors.EnumValueDescriptor) {
            return ((Descriptors.EnumValueDescriptor) v).getNumber();
        }
        return v;
    }
}
