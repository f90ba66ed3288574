// Stand-in for Minecraft's BuiltInRegistries.
package net.minecraft.core.registries;

import java.util.Map;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.RecipeSerializer;

public final class BuiltInRegistries {
    public static final Registry<Item> ITEM = new Registry<>();
    public static final Registry<RecipeSerializer<?>> RECIPE_SERIALIZER = new Registry<>();
    /**
     * Only two registries exist here, and any other key gives null from byKey.
     */
    private static final Map<ResourceKey<?>, Registry<?>> BY_KEY = Map.of(Registries.ITEM, ITEM, Registries.RECIPE_SERIALIZER, RECIPE_SERIALIZER);

    public static <T> Registry<T> byKey(ResourceKey<? extends Registry<T>> key) { return (Registry<T>) BY_KEY.get(key); }
}
