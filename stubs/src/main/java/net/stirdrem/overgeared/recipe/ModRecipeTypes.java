// Stand-in for Overgeared's ModRecipeTypes.
package net.stirdrem.overgeared.recipe;

import java.util.function.Supplier;
import net.minecraft.world.item.crafting.RecipeType;

public final class ModRecipeTypes {
    private static final RecipeType<ForgingRecipe> FORGING_TYPE = new RecipeType<>() { };
    public static final Supplier<RecipeType<ForgingRecipe>> FORGING = () -> FORGING_TYPE;
}
