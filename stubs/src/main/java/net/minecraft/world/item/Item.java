// Stand-in for Minecraft's Item.
package net.minecraft.world.item;

import java.util.List;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.level.ItemLike;

public class Item implements ItemLike {
    private final Properties properties;

    public Item(Properties properties) { this.properties = properties; }
    public ItemAttributeModifiers getDefaultAttributeModifiers() { return properties.attributes; }
    public int getMaxDamage() { return properties.durability; }
    public Item asItem() { return this; }
    public String toString() { return String.valueOf(BuiltInRegistries.ITEM.getKey(this)); }

    public static class Properties {
        private int durability;
        private ItemAttributeModifiers attributes = new ItemAttributeModifiers(List.of());

        /**
         * Only stores the value, whereas Minecraft's also caps the stack size at one.
         */
        public Properties durability(int durability) {
            this.durability = durability;
            return this;
        }

        public Properties attributes(ItemAttributeModifiers attributes) {
            this.attributes = attributes;
            return this;
        }
    }
}
