/* Stand-in for Cloth Config's ConfigHolder: the config object of one class. */
package me.shedaniel.autoconfig;

public class ConfigHolder<T> {
    private final T config;

    ConfigHolder(T config) {
        this.config = config;
    }

    public T getConfig() {
        return config;
    }
}
