// Stand-in for Minecraft's Registries.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.RecipeSerializer;

public final class Registries {
    /**
     * Unlike Minecraft's registry keys, this key has no root registry name, only a location.
     */
    public static final ResourceKey<Registry<Item>> ITEM = new ResourceKey<>(ResourceLocation.tryParse("item"));
    public static final ResourceKey<Registry<RecipeSerializer<?>>> RECIPE_SERIALIZER = new ResourceKey<>(ResourceLocation.tryParse("recipe_serializer"));
}
