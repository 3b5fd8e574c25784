/* Stand-in for Cloth Config's AutoConfig: one holder per registered config class. */
package me.shedaniel.autoconfig;

import java.util.HashMap;
import java.util.Map;

public class AutoConfig {
    private static final Map<Class<?>, ConfigHolder<?>> HOLDERS = new HashMap<>();

    /**
     * Takes no serializer and reads no file, and a second registration replaces the holder, where
     * Cloth Config throws.
     */
    public static <T> ConfigHolder<T> register(Class<T> type) {
        try {
            ConfigHolder<T> holder = new ConfigHolder<>(type.getDeclaredConstructor().newInstance());
            HOLDERS.put(type, holder);
            return holder;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(type + " has no public no-argument constructor", e);
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> ConfigHolder<T> getConfigHolder(Class<T> type) {
        ConfigHolder<T> holder = (ConfigHolder<T>) HOLDERS.get(type);
        if (holder == null) throw new RuntimeException("Config " + type + " has not been registered");
        return holder;
    }
}
