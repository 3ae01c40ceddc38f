package com.solrodor.pn.convertor;

public enum SerializerFactory {
    INSTANCE;

    private Serializer defaultSerializer = null;

    private Deserializer defaultDeserializer = null;

    /**
     * Lazy unsynchronized init: concurrent first calls may each create an instance, so callers
     * must not rely on identity.
     */
    public Serializer getDefaultSerializer() {
        if (defaultSerializer == null) {
            defaultSerializer = new JsonSerializer();
        }
        return defaultSerializer;
    }

    public Deserializer getDefaultDeserializer() {
        if (defaultDeserializer == null) {
            defaultDeserializer = new JsonDeserializer();
        }
        return defaultDeserializer;
    }

    public Serializer getSerializerByType(DataType dataType) {
        //TODO impl, dataType is ignored and JSON is always used
        return new JsonSerializer();
    }

    public Deserializer getDeserializerByType(DataType dataType) {
        //TODO impl, dataType is ignored and JSON is always used
        return new JsonDeserializer();
    }

    public enum DataType {
        JSON_TYPE,
        MSG_PACK_TYPE;
    }
}
