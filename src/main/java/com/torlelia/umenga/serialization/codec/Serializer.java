/*
 * Turns an object graph into java.io serialization bytes, the form Deserializer reads back;
 * writeObject throws if any reachable object is not Serializable.
 */
package com.torlelia.umenga.serialization.codec;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Writes a serializable object to bytes with java.io serialization.
 */
public class Serializer {

    public byte[] serialize(Serializable base) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(base);
        // Closing flushes the stream's buffered data before the bytes are taken.
        out.close();
        return bytes.toByteArray();
    }
}
