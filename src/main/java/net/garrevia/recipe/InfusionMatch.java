package net.garrevia.recipe;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeInput;
import net.garrevia.item.ModItems;

/**
 * Scans the nine anvil grid slots and skips empty ones. A match needs exactly one garrevia
 * stack and exactly one other stack. A second stack of either kind, or a missing one, gives null.
 * targetPreview is the placed stack itself, and consumesSlot is true only for these two slots.
 */
public record InfusionMatch(int targetSlot,int garreviaSlot,ItemStack targetPreview){private static final int ANVIL_GRID_SLOT_COUNT=9;private static final int NO_SLOT=-1;/* Match found by the last successful recipe check on this thread. */public static final ThreadLocal<InfusionMatch>CURRENT=new ThreadLocal<>();public static void clear(){CURRENT.remove();}public static InfusionMatch fromInput(RecipeInput input){MatchBuilder matchBuilder=new MatchBuilder();for(int slot=0;slot<ANVIL_GRID_SLOT_COUNT;slot++){if(!matchBuilder.accept(slot,input.getItem(slot)))return null;}return matchBuilder.build();}public boolean consumesSlot(int slot){return slot==targetSlot||slot==garreviaSlot;}private static final class MatchBuilder{private int targetSlot=NO_SLOT;private int garreviaSlot=NO_SLOT;private ItemStack targetPreview=ItemStack.EMPTY;private boolean accept(int slot,ItemStack stack){if(stack.isEmpty())return true;return stack.is(ModItems.GARREVIA.get())?acceptGarrevia(slot):acceptTarget(slot,stack);}private boolean acceptGarrevia(int slot){if(garreviaSlot!=NO_SLOT)return false;garreviaSlot=slot;return true;}private boolean acceptTarget(int slot,ItemStack stack){if(targetSlot!=NO_SLOT)return false;targetSlot=slot;targetPreview=stack;return true;}private InfusionMatch build(){if(targetSlot==NO_SLOT||garreviaSlot==NO_SLOT)return null;return new InfusionMatch(targetSlot,garreviaSlot,targetPreview);}}}
