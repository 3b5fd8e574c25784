/* Stand-in for Cloth Config's list entry: a label, or a field with its value, default, tooltip and save consumer. */
package me.shedaniel.clothconfig2.api;

import java.util.function.Consumer;

import net.minecraft.class_2561;

public class AbstractConfigListEntry<T> {
    private final class_2561 fieldName;
    private final T defaultValue;
    private final Consumer<T> saveConsumer;
    private final class_2561[] tooltip;
    private T value;

    public AbstractConfigListEntry(class_2561 fieldName, T value, T defaultValue, Consumer<T> saveConsumer, class_2561[] tooltip) {
        this.fieldName = fieldName;
        this.value = value;
        this.defaultValue = defaultValue;
        this.saveConsumer = saveConsumer;
        this.tooltip = tooltip;
    }

    public class_2561 getFieldName() {
        return fieldName;
    }

    public T getValue() {
        return value;
    }

    /** What the user types or toggles. */
    public void setValue(T value) {
        this.value = value;
    }

    public T getDefaultValue() {
        return defaultValue;
    }

    public class_2561[] getTooltip() {
        return tooltip;
    }

    public void save() {
        if (saveConsumer != null) saveConsumer.accept(value);
    }
}
