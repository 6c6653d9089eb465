package com.prirero.android.models;

import com.prirero.android.api.PrireRoDocument;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The participant the app is activated as: their person document (id = the event's pid), kept
 * whole so templates and app scripts can read any of its fields.
 */
public class ActivatedPerson extends PrireRoDocument {
    private final LinkedHashMap<String, Object> fields = new LinkedHashMap<>();

    public static ActivatedPerson newInstance(Map<?, ?> personDocument) {
        ActivatedPerson person = new ActivatedPerson();
        if (personDocument != null) {
            for (Map.Entry<?, ?> entry : personDocument.entrySet()) {
                person.fields.put(String.valueOf(entry.getKey()), entry.getValue());
            }
            Object id = person.fields.get("_id");
            if (id != null) person.setId(id.toString());
            Object revision = person.fields.get("_rev");
            if (revision != null) person.setRevision(revision.toString());
        }
        return person;
    }

    /** The first name as stored: a text, or texts by language. */
    public Object getFName() {
        return fields.get("fname");
    }

    /** The last name as stored: a text, or texts by language. */
    public Object getLName() {
        return fields.get("lname");
    }

    /** The event's node key, copied onto the person after activation ("auth_key"). */
    public String getServerAuthKey() {
        return (String) fields.get("auth_key");
    }

    public void setServerAuthKey(String serverAuthKey) {
        fields.put("auth_key", serverAuthKey);
    }

    /** The event's private key, copied onto the person after activation ("private_key"). */
    public String getPrivateKey() {
        return (String) fields.get("private_key");
    }

    public void setPrivateKey(String privateKey) {
        fields.put("private_key", privateKey);
    }

    /** A copy of the person's fields. */
    public Map<String, Object> mapRepresentation() {
        return new LinkedHashMap<>(fields);
    }
}
