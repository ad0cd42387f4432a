package com.pelmezo.ktv.player.utils;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

public class JackSonUtils {
    private static final ObjectMapper mapper = new ObjectMapper();

    public static JsonNode parseObject(String json) throws JsonProcessingException {
        return mapper.readTree(json);
    }

    /**
     * The JSON text of the object, or null if it cannot be written.
     */
    public static String writeValueAsString(Object value) {
        try {
            return mapper.writeValueAsString(value);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
            return null;
        }
    }
}
