// Stand-in for Overgeared's ForgingRecipe: a smithing-anvil recipe, keeping only its hammering.
package net.stirdrem.overgeared.recipe;

import java.util.*;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.*;
import net.minecraft.world.level.Level;
import net.stirdrem.overgeared.ForgingQuality;
import net.stirdrem.overgeared.client.ForgingBookCategory;

public abstract class ForgingRecipe {
    private final int hammeringRequired;

    protected ForgingRecipe(String group, boolean requiresBlueprint, Set<String> blueprintTypes, String anvilTier,
            List<String> pattern, Map<String, ForgingIngredient> key, NonNullList<ForgingIngredient> ingredients,
            ItemStack result, ItemStack failedResult, int hammeringRequired, boolean flag1, boolean flag2, boolean flag3,
            boolean flag4, boolean flag5, ForgingQuality minimumQuality, ForgingQuality qualityCap, int width, int height,
            ForgingBookCategory category) {
        // Every other argument is dropped and only the hammering count is kept, so this stub tells
        // nothing about pattern, result or blueprint.
        this.hammeringRequired = hammeringRequired;
    }

    public int getHammeringRequired() { return hammeringRequired; }

    public abstract boolean matches(RecipeInput input, Level level);

    public abstract ItemStack getResultItem(HolderLookup.Provider registries);

    public abstract RecipeSerializer<?> getSerializer();

    public abstract RecipeType<?> getType();

    public record ForgingIngredient(Ingredient ingredient, boolean flag1, boolean flag2) { public static final ForgingIngredient EMPTY = new ForgingIngredient(Ingredient.EMPTY, false, false); }
}
