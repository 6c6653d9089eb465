// Stand-in for the PDF SDK's internal pair (com.pspdfkit.framework.KeyValuePair).
package com.pspdfkit.framework;

public final class KeyValuePair<K, V> {
    private final K key;
    private final V value;

    public KeyValuePair(K key, V value) {
        this.key = key;
        this.value = value;
    }

    public K getKey() { return key; }
    public V getValue() { return value; }
}
