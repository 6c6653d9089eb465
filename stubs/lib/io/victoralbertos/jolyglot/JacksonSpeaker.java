package io.victoralbertos.jolyglot;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.lang.reflect.Type;

/**
 * Stand-in for Jolyglot's JacksonSpeaker (JitPack only): turns objects into JSON and back with the
 * given Jackson ObjectMapper, for ReactiveCache's files.
 */
public class JacksonSpeaker {
    private final ObjectMapper mapper;

    public JacksonSpeaker(ObjectMapper mapper) {
        this.mapper = mapper;
    }

    public String toJson(Object src) throws IOException {
        return mapper.writeValueAsString(src);
    }

    public <T> T fromJson(String json, Type type) throws IOException {
        return mapper.readValue(json, mapper.getTypeFactory().constructType(type));
    }
}
