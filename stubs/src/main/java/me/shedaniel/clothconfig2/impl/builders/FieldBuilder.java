/* Stand-in for Cloth Config's field builders: the save consumer of one entry; its reset value and tooltip are not shown here. */
package me.shedaniel.clothconfig2.impl.builders;

import java.util.function.Consumer;

import me.shedaniel.clothconfig2.api.AbstractConfigListEntry;

import net.minecraft.class_2561;

public class FieldBuilder<T> {
    private final class_2561 fieldName;
    private final T value;
    private Consumer<T> saveConsumer;

    public FieldBuilder(class_2561 fieldName, T value) {
        this.fieldName = fieldName;
        this.value = value;
    }

    public FieldBuilder<T> setDefaultValue(T defaultValue) {
        return this;
    }

    public FieldBuilder<T> setSaveConsumer(Consumer<T> saveConsumer) {
        this.saveConsumer = saveConsumer;
        return this;
    }

    public FieldBuilder<T> setTooltip(class_2561... tooltip) {
        return this;
    }

    public AbstractConfigListEntry<T> build() {
        return new AbstractConfigListEntry<>(fieldName, value, saveConsumer);
    }
}
