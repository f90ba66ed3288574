// Stand-in for DataFixerUpper's Codec.
package com.mojang.serialization;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;

public interface Codec<A> {
    Codec<String> STRING = primitive("string", JsonPrimitive::isString, JsonPrimitive::getAsString);
    Codec<Integer> INT = primitive("int", JsonPrimitive::isNumber, JsonPrimitive::getAsInt);
    Codec<Boolean> BOOL = primitive("bool", JsonPrimitive::isBoolean, JsonPrimitive::getAsBoolean);

    /**
     * This stub decodes straight from JSON and throws IllegalArgumentException on bad input,
     * unlike DataFixerUpper, where decode takes DynamicOps and returns a DataResult.
     */
    A decode(JsonElement json);

    private static <A> Codec<A> primitive(String name, Predicate<JsonPrimitive> accepts, Function<JsonPrimitive, A> read) {
        return json -> {
            if (!json.isJsonPrimitive() || !accepts.test(json.getAsJsonPrimitive())) {
                throw new IllegalArgumentException("Not a " + name + ": " + json);
            }
            return read.apply(json.getAsJsonPrimitive());
        };
    }

    default MapCodec<A> fieldOf(String name) {
        return json -> {
            if (!json.has(name)) {
                throw new IllegalArgumentException("No key " + name + " in " + json);
            }
            return decode(json.get(name));
        };
    }

    default MapCodec<A> optionalFieldOf(String name, A defaultValue) { return json -> json.has(name) ? decode(json.get(name)) : defaultValue; }

    default Codec<List<A>> listOf() {
        return json -> {
            if (!json.isJsonArray()) {
                throw new IllegalArgumentException("Not a list: " + json);
            }
            List<A> list = new ArrayList<>();
            json.getAsJsonArray().forEach(element -> list.add(decode(element)));
            return List.copyOf(list);
        };
    }
}
