package com.torlelia.umenga.serialization.codec;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Reads bytes written by Serializer into the given object, field by field.
 */
public class Deserializer {

    /**
     * Throws when the bytes do not hold an object of the given object's class.
     */
    public void deserialize(Object base, byte[] bytes) throws Exception {
        ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes));
        Object read = in.readObject();
        in.close();
        // getDeclaredFields covers only the object's own class, so inherited fields are not
        // copied. Private fields are reached through setAccessible.
        for (Field field : base.getClass().getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers())) {
                field.setAccessible(true);
                // Throws IllegalArgumentException when the read object isn't of this class. The
                // base keeps its identity, so existing references see the new values.
                field.set(base, field.get(read));
            }
        }
    }
}
