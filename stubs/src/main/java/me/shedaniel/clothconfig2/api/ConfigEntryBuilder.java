/* Stand-in for Cloth Config's ConfigEntryBuilder: text labels and boolean, double, float and int fields. */
package me.shedaniel.clothconfig2.api;

import me.shedaniel.clothconfig2.impl.builders.FieldBuilder;

import net.minecraft.class_2561;

public class ConfigEntryBuilder {
    public FieldBuilder<Void> startTextDescription(class_2561 text) {
        return new FieldBuilder<>(text, null);
    }

    public FieldBuilder<Boolean> startBooleanToggle(class_2561 fieldName, boolean value) {
        return new FieldBuilder<>(fieldName, value);
    }

    public FieldBuilder<Double> startDoubleField(class_2561 fieldName, double value) {
        return new FieldBuilder<>(fieldName, value);
    }

    public FieldBuilder<Float> startFloatField(class_2561 fieldName, float value) {
        return new FieldBuilder<>(fieldName, value);
    }

    public FieldBuilder<Integer> startIntField(class_2561 fieldName, int value) {
        return new FieldBuilder<>(fieldName, value);
    }
}
