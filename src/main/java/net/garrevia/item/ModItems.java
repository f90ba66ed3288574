/*
 * Holds the mod's deferred item register with one item made with default properties. GarreviaMod
 * passes its event bus to register, so the register's entries are added when the item registry
 * event fires.
 */
package net.garrevia.item;

import net.minecraft.world.item.Item;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.garrevia.GarreviaMod;

/**
 * The item registers under the id garrevia:garrevia.
 */
public final class ModItems {
    private static final String GARREVIA_ITEM_ID = "garrevia";

    public static final DeferredRegister.Items ITEMS =
            DeferredRegister.createItems(GarreviaMod.MOD_ID);

    /**
     * The handle resolves only after registration has run; calling get() before then fails.
     */
    public static final DeferredItem<Item> GARREVIA =
            ITEMS.registerSimpleItem(GARREVIA_ITEM_ID);

    private ModItems() {
    }

    public static void register(IEventBus eventBus) {
        ITEMS.register(eventBus);
    }
}
