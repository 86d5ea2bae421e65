// Stand-in for the TUTK P2P SDK: its store of licence state, kept in memory.
package com.tutk.utils;

import java.util.HashMap;
import java.util.Map;

public class SPUtil {
    static final Map<String, Object> values = new HashMap<>();

    public static synchronized void put(String key, long value) {
        values.put(key, value);
    }

    public static synchronized void put(String key, int value) {
        values.put(key, value);
    }
}
