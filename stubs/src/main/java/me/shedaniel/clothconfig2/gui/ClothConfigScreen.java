/*
 * Stand-in for Cloth Config's screen: holds its tabs and their entries; saving runs every entry's
 * save consumer and then the saving runnable; closing, saved or not, shows the parent again.
 */
package me.shedaniel.clothconfig2.gui;

import java.util.List;

import me.shedaniel.clothconfig2.api.AbstractConfigListEntry;
import me.shedaniel.clothconfig2.api.ConfigCategory;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_437;

public class ClothConfigScreen extends class_437 {
    private final class_437 parent;
    private final List<ConfigCategory> categories;
    private final Runnable savingRunnable;

    public ClothConfigScreen(class_437 parent, class_2561 title, List<ConfigCategory> categories, Runnable savingRunnable) {
        super(title);
        this.parent = parent;
        this.categories = categories;
        this.savingRunnable = savingRunnable;
    }

    public List<ConfigCategory> getCategories() {
        return categories;
    }

    public void saveAll(boolean openOtherScreens) {
        for (ConfigCategory category : categories) {
            for (AbstractConfigListEntry<?> entry : category.getEntries()) entry.save();
        }
        savingRunnable.run();
        if (openOtherScreens) method_25419();
    }

    @Override
    public void method_25419() {
        class_310.method_1551().method_1507(parent);
    }
}
