// Stand-in for Overgeared's smithing anvil: grid 0-8, output 10, blueprint 11; the caller gives the quality reached.
package net.stirdrem.overgeared.block.entity;

import java.util.List;
import java.util.Optional;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.neoforged.neoforge.items.IItemHandlerModifiable;
import net.neoforged.neoforge.items.ItemStackHandler;
import net.stirdrem.overgeared.ForgingQuality;
import net.stirdrem.overgeared.components.ModComponents;
import net.stirdrem.overgeared.recipe.ForgingRecipe;
import net.stirdrem.overgeared.recipe.ModRecipeTypes;

public abstract class AbstractSmithingAnvilBlockEntity {
    private static final int OUTPUT_SLOT = 10;
    private final ItemStackHandler itemHandler = new ItemStackHandler(12);
    private final List<RecipeHolder<?>> recipes;

    /**
     * Recipes come only from this list, not from the level's recipe manager as a block entity
     * would look them up.
     */
    protected AbstractSmithingAnvilBlockEntity(List<RecipeHolder<?>> recipes) { this.recipes = recipes; }
    public IItemHandlerModifiable getItemHandler() { return itemHandler; }

    public Optional<RecipeHolder<ForgingRecipe>> getCurrentRecipeHolder() {
        return recipes.stream()
                .filter(holder -> holder.value() instanceof ForgingRecipe recipe && recipe.getType() == ModRecipeTypes.FORGING.get()
                        && recipe.matches(itemHandler::getStackInSlot, null))
                .map(holder -> (RecipeHolder<ForgingRecipe>) holder)
                .findFirst();
    }

    public Optional<ForgingRecipe> getCurrentRecipe() { return getCurrentRecipeHolder().map(RecipeHolder::value); }

    /** Puts the result, heated and of the reached quality, in the output, and takes one item from each grid slot. */
    public void craftItem(ForgingQuality reachedQuality) {
        Optional<ForgingRecipe> recipe = getCurrentRecipe();
        if (recipe.isEmpty()) {
            return;
        }
        ItemStack result = recipe.get().getResultItem(null).copy();
        result.set(ModComponents.FORGING_QUALITY, reachedQuality);
        result.set(ModComponents.HEATED_COMPONENT, true);
        itemHandler.setStackInSlot(OUTPUT_SLOT, result);
        for (int slot = 0; slot < 9; slot++) {
            itemHandler.extractItem(slot, 1, false);
        }
    }
}
