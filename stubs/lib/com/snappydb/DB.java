/*
 * Values go through Java serialization into plain files, whereas SnappyDB keeps them in a native
 * LevelDB store and serializes objects with Kryo, so data written by this class and by the real
 * library cannot be read by the other.
 */
package com.snappydb;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for SnappyDB's DB (whose AAR holds only native libraries): a key-value store of
 * Serializable values, one file per key (the key's UTF-8 bytes in hex) in the store's directory.
 */
public class DB {
    private final File dir;

    DB(File dir) {
        this.dir = dir;
    }

    public synchronized void put(String key, Serializable value) throws SnappydbException {
        dir.mkdirs();
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(key)))) {
            out.writeObject(value);
        } catch (IOException e) {
            throw new SnappydbException("Unable to put " + key, e);
        }
    }

    public String get(String key) throws SnappydbException {
        return get(key, String.class);
    }

    public synchronized <T extends Serializable> T get(String key, Class<T> className) throws SnappydbException {
        File f = file(key);
        if (!f.exists()) {
            throw new SnappydbException("Key not found: " + key);
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(f))) {
            return className.cast(in.readObject());
        } catch (IOException | ClassNotFoundException | ClassCastException e) {
            throw new SnappydbException("Unable to read " + key, e);
        }
    }

    @SuppressWarnings("unchecked")
    public synchronized <T extends Serializable> T[] getArray(String key, Class<T> className) throws SnappydbException {
        File f = file(key);
        if (!f.exists()) {
            throw new SnappydbException("Key not found: " + key);
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(f))) {
            return (T[]) in.readObject();
        } catch (IOException | ClassNotFoundException | ClassCastException e) {
            throw new SnappydbException("Unable to read " + key, e);
        }
    }

    public synchronized boolean exists(String key) {
        return file(key).exists();
    }

    public synchronized void del(String key) throws SnappydbException {
        File f = file(key);
        if (f.exists() && !f.delete()) {
            throw new SnappydbException("Unable to delete " + key);
        }
    }

    /** The keys that start with the prefix, sorted. */
    public synchronized String[] findKeys(String prefix) throws SnappydbException {
        List<String> keys = new ArrayList<>();
        String[] names = dir.list();
        if (names != null) {
            for (String name : names) {
                String key = unhex(name);
                if (key.startsWith(prefix)) keys.add(key);
            }
        }
        keys.sort(null);
        return keys.toArray(new String[0]);
    }

    private File file(String key) {
        StringBuilder hex = new StringBuilder();
        for (byte b : key.getBytes(StandardCharsets.UTF_8)) hex.append(String.format("%02x", b));
        return new File(dir, hex.toString());
    }

    private static String unhex(String name) {
        byte[] bytes = new byte[name.length() / 2];
        for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) Integer.parseInt(name.substring(2 * i, 2 * i + 2), 16);
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
