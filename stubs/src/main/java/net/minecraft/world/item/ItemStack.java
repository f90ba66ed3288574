// Stand-in for Minecraft's ItemStack.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.ItemLike;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(null, 0);
    private final Item item;
    private int count;
    private final Map<DataComponentType<?>, Object> components = new HashMap<>();

    public ItemStack(ItemLike item) { this(item, 1); }

    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? null : item.asItem();
        this.count = count;
    }

    /**
     * Sees only components set on this stack, whereas Minecraft's stack also falls back to the
     * item's default components.
     */
    public <T> T get(DataComponentType<? extends T> type) { return (T) components.get(type); }
    public <T> T set(DataComponentType<? super T> type, T value) { return (T) components.put(type, value); }
    public <T> T remove(DataComponentType<? extends T> type) { return (T) components.remove(type); }
    public boolean is(Item other) { return !isEmpty() && item == other; }
    public boolean is(TagKey<Item> tag) { return !isEmpty() && BuiltInRegistries.ITEM.isIn(item, tag); }
    public boolean isEmpty() { return item == null || count <= 0; }
    public Item getItem() { return item; }
    public int getCount() { return count; }
    public void shrink(int amount) { count -= amount; }
    public boolean isDamageableItem() { return !isEmpty() && item.getMaxDamage() > 0; }
    public ItemStack copy() { return copyWithCount(count); }

    /**
     * Copies even an empty stack, whereas Minecraft returns EMPTY for one.
     */
    public ItemStack copyWithCount(int count) {
        ItemStack copy = new ItemStack(item, count);
        copy.components.putAll(components);
        return copy;
    }

    public String toString() { return isEmpty() ? "empty" : count + " " + item; }
}
