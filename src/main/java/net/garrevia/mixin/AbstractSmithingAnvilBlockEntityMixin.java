/*
 * Changes the smithing anvil's crafting when its current forging recipe is a
 * QualityInfusionRecipe. Whenever the anvil returns its current recipe holder, the infusion match
 * is cached on the block entity. At the start of craftItem, a flag records whether an infusion
 * recipe is active. Inside craftItem, extraction is skipped for slots the match does not consume.
 * When craftItem returns, the output is marked polished, loses its heated component, and the match
 * state is cleared. Non-infusion recipes pass through unchanged.
 */
package net.garrevia.mixin;

import java.util.Optional;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.neoforged.neoforge.items.IItemHandlerModifiable;
import net.neoforged.neoforge.items.ItemStackHandler;
import net.garrevia.recipe.InfusionMatch;
import net.garrevia.recipe.QualityInfusionRecipe;
import net.stirdrem.overgeared.block.entity.AbstractSmithingAnvilBlockEntity;
import net.stirdrem.overgeared.components.ModComponents;
import net.stirdrem.overgeared.recipe.ForgingRecipe;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(AbstractSmithingAnvilBlockEntity.class)
public abstract class AbstractSmithingAnvilBlockEntityMixin {
    /**
     * Index of the anvil's output slot in its item handler. polishOutput reads this slot after
     * craftItem returns.
     */
    @Unique
    private static final int OUTPUT_SLOT = 10;

    @Unique
    private static final String CRAFT_ITEM_METHOD = "craftItem";

    /**
     * JVM descriptor of ItemStackHandler.extractItem(int, int, boolean). The redirect replaces
     * every such call inside craftItem.
     */
    @Unique
    private static final String ITEM_HANDLER_EXTRACT_ITEM =
            "Lnet/neoforged/neoforge/items/ItemStackHandler;extractItem(IIZ)Lnet/minecraft/world/item/ItemStack;";

    @Unique
    private InfusionMatch garrevia$infusionMatch;

    /**
     * Set at craftItem's head and reset on its return, so finishInfusion acts only for crafts that
     * began with an infusion recipe.
     */
    @Unique
    private boolean garrevia$craftingInfusion;

    @Inject(method = "getCurrentRecipeHolder", at = @At("RETURN"))
    private void garrevia$captureInfusionMatch(
            CallbackInfoReturnable<Optional<RecipeHolder<ForgingRecipe>>> callback
    ) {
        // Keeps a match only when the returned recipe is an infusion recipe and stores null
        // otherwise, so switching to another recipe drops a stale match.
        garrevia$infusionMatch = callback.getReturnValue()
                .filter(holder -> garrevia$isInfusionRecipe(holder.value()))
                .map(holder -> InfusionMatch.CURRENT.get())
                .orElse(null);
    }

    @Inject(method = CRAFT_ITEM_METHOD, at = @At("HEAD"))
    private void garrevia$markInfusionCraft(CallbackInfo callback) {
        garrevia$craftingInfusion = garrevia$currentRecipeIsInfusion();
    }

    @Redirect(
            method = CRAFT_ITEM_METHOD,
            at = @At(value = "INVOKE", target = ITEM_HANDLER_EXTRACT_ITEM)
    )
    private ItemStack garrevia$extractInfusionIngredients(
            ItemStackHandler handler,
            int slot,
            int amount,
            boolean simulate
    ) {
        // Returning EMPTY instead of extracting leaves that slot's ingredient in place.
        // Non-infusion crafts and consumed slots extract normally.
        if (garrevia$currentRecipeIsInfusion() && !garrevia$shouldConsumeSlot(slot)) {
            return ItemStack.EMPTY;
        }

        return handler.extractItem(slot, amount, simulate);
    }

    @Inject(method = CRAFT_ITEM_METHOD, at = @At("RETURN"))
    private void garrevia$finishInfusion(CallbackInfo callback) {
        if (!garrevia$craftingInfusion) {
            return;
        }

        // The flag is reset first. clearMatchState runs last so the shared match survives until
        // the output is polished.
        garrevia$craftingInfusion = false;
        garrevia$polishOutput();
        garrevia$clearMatchState();
    }

    @Unique
    private boolean garrevia$currentRecipeIsInfusion() {
        AbstractSmithingAnvilBlockEntity anvil = (AbstractSmithingAnvilBlockEntity) (Object) this;
        return anvil.getCurrentRecipe()
                .map(this::garrevia$isInfusionRecipe)
                .orElse(false);
    }

    @Unique
    private boolean garrevia$isInfusionRecipe(ForgingRecipe recipe) {
        return recipe instanceof QualityInfusionRecipe;
    }

    @Unique
    private boolean garrevia$shouldConsumeSlot(int slot) {
        InfusionMatch match = garrevia$getActiveMatch();
        // With no known match every slot is consumed, so an infusion craft without match data
        // extracts like a normal craft.
        return match == null || match.consumesSlot(slot);
    }

    @Unique
    private InfusionMatch garrevia$getActiveMatch() {
        InfusionMatch currentMatch = InfusionMatch.CURRENT.get();
        // Prefers the value currently in InfusionMatch.CURRENT and falls back to the match cached
        // at the last recipe lookup.
        return currentMatch != null ? currentMatch : garrevia$infusionMatch;
    }

    @Unique
    private void garrevia$polishOutput() {
        ItemStack output = garrevia$getOutputStack();
        if (output.isEmpty()) {
            return;
        }

        // Changes the stack in the slot directly. An empty output was already skipped above.
        output.set(ModComponents.POLISHED, true);
        output.remove(ModComponents.HEATED_COMPONENT);
    }

    @Unique
    private ItemStack garrevia$getOutputStack() {
        AbstractSmithingAnvilBlockEntity anvil = (AbstractSmithingAnvilBlockEntity) (Object) this;
        IItemHandlerModifiable handler = anvil.getItemHandler();
        return handler.getStackInSlot(OUTPUT_SLOT);
    }

    @Unique
    private void garrevia$clearMatchState() {
        InfusionMatch.clear();
        garrevia$infusionMatch = null;
    }

}
