/*
 * Maps configuration names to raw JSON and decodes an entry on request into a given class or
 * generic Type.
 */
package br.com.mibevel.provider.model;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;
import java.util.HashMap;

public class IntegrationConfig extends HashMap<String, JsonElement> {
    /**
     * A name with no entry makes get return null, and Gson returns null for it; every call parses
     * the element again.
     */
    public <T> T getConfig(String name, Class<T> clazz) {
        return new Gson().fromJson(get(name), clazz);
    }

    /**
     * Takes a reflect Type for generic targets such as a List of some model, which a plain Class
     * cannot describe.
     */
    public <T> T getConfig(String name, Type clazz) {
        return new Gson().fromJson(get(name), clazz);
    }

    /**
     * Also returns true for a name that is mapped to a null value.
     */
    public boolean hasConfig(String name) {
        return this.containsKey(name);
    }
}
