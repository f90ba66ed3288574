package net.garrevia.recipe;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeInput;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.items.ItemStackHandler;
import net.garrevia.item.ModItems;
import net.garrevia.util.EquipmentEligibility;
import net.stirdrem.overgeared.AnvilTier;
import net.stirdrem.overgeared.ForgingQuality;
import net.stirdrem.overgeared.client.ForgingBookCategory;
import net.stirdrem.overgeared.recipe.ForgingRecipe;
import net.stirdrem.overgeared.recipe.ModRecipeTypes;

/**
 * The real check is InfusionMatch plus equipment rules, not DISPLAY_PATTERN, which only shows five
 * garrevia in a plus shape. The constructor ignores blueprintTypes and requiresBlueprint and
 * always passes NO_BLUEPRINT_TYPES, so blueprints play no part. matches() clears CURRENT first, so
 * a failed check never leaves an earlier match behind. It also fails whenever slot 11 holds
 * anything. getResultItem() returns a copy of the target from the last successful matches() on the
 * same thread, or EMPTY if there was none, so it must run after matches() on that thread.
 * getSlotsToConsume ignores the handler and always returns {target, garrevia}. The JSON codec
 * reads "kind" case-insensitively, and "hammering" defaults to 4. "blueprint" and
 * "requires_blueprint" are read and then discarded, and are written back as an empty list and
 * false. The network codec sends the enum name. create() upper-cases it, and an unknown name makes
 * valueOf throw IllegalArgumentException.
 */
public class QualityInfusionRecipe extends ForgingRecipe{public static final int BLUEPRINT_SLOT=11;private static final String RECIPE_GROUP="garrevia_infusion";private static final String GARREVIA_PATTERN_KEY="#";private static final int ANVIL_RECIPE_WIDTH=3;private static final int ANVIL_RECIPE_HEIGHT=3;private static final int ANVIL_GRID_SLOT_COUNT=9;private static final int DEFAULT_HAMMERING_REQUIRED=4;private static final List<String>DISPLAY_PATTERN=List.of(" # ","###"," # ");private static final Set<String>NO_BLUEPRINT_TYPES=Set.of();private final InfusionKind kind;public QualityInfusionRecipe(InfusionKind kind,int hammering,Set<String>blueprintTypes,boolean requiresBlueprint){super(RECIPE_GROUP,false,NO_BLUEPRINT_TYPES,AnvilTier.IRON.getDisplayName(),DISPLAY_PATTERN,Map.of(GARREVIA_PATTERN_KEY,garreviaIngredient()),emptyForgingGrid(),new ItemStack(ModItems.GARREVIA.get()),ItemStack.EMPTY,hammering,true,false,false,false,true,ForgingQuality.POOR,ForgingQuality.NONE,ANVIL_RECIPE_WIDTH,ANVIL_RECIPE_HEIGHT,ForgingBookCategory.MISC);this.kind=kind;}public static int[]getSlotsToConsume(ItemStackHandler handler,InfusionMatch match){return new int[]{match.targetSlot(),match.garreviaSlot()};}public InfusionKind getKind(){return kind;}@Override public boolean matches(RecipeInput recipeInput,Level world){InfusionMatch.clear();if(!isBlueprintSlotEmpty(recipeInput))return false;InfusionMatch match=InfusionMatch.fromInput(recipeInput);if(!isValidInfusionMatch(match))return false;InfusionMatch.CURRENT.set(match);return true;}/* The preview is the target item as placed, taken from the last match on this thread. */@Override public ItemStack getResultItem(HolderLookup.Provider registries){InfusionMatch match=InfusionMatch.CURRENT.get();return match==null?ItemStack.EMPTY:match.targetPreview().copy();}@Override public RecipeSerializer<?>getSerializer(){return ModRecipeSerializers.QUALITY_INFUSION.get();}@Override public RecipeType<?>getType(){return ModRecipeTypes.FORGING.get();}private boolean isValidInfusionMatch(InfusionMatch match){return match!=null&&EquipmentEligibility.isEligible(match.targetPreview())&&EquipmentEligibility.canReceiveInfusion(match.targetPreview())&&matchesRecipeKind(match.targetPreview());}private boolean matchesRecipeKind(ItemStack target){return switch(kind){case WEAPON->EquipmentEligibility.isWeapon(target);case ARMOR->EquipmentEligibility.isArmor(target);};}public enum InfusionKind{WEAPON,ARMOR;}public static final class Serializer implements RecipeSerializer<QualityInfusionRecipe>{public static final MapCodec<QualityInfusionRecipe>CODEC=RecordCodecBuilder.mapCodec(instance->instance.group(Codec.STRING.fieldOf("kind").forGetter(recipe->recipe.kind.name().toLowerCase(Locale.ROOT)),Codec.INT.optionalFieldOf("hammering",DEFAULT_HAMMERING_REQUIRED).forGetter(ForgingRecipe::getHammeringRequired),Codec.STRING.listOf().optionalFieldOf("blueprint",List.of()).forGetter(recipe->List.of()),Codec.BOOL.optionalFieldOf("requires_blueprint",false).forGetter(recipe->false)).apply(instance,(kindName,hammering,ignoredBlueprints,ignoredRequiresBlueprint)->create(kindName,hammering)));public static final StreamCodec<RegistryFriendlyByteBuf,QualityInfusionRecipe>STREAM_CODEC=StreamCodec.composite(ByteBufCodecs.STRING_UTF8,recipe->recipe.kind.name(),ByteBufCodecs.VAR_INT,ForgingRecipe::getHammeringRequired,ByteBufCodecs.STRING_UTF8.apply(ByteBufCodecs.list()),recipe->List.of(),ByteBufCodecs.BOOL,recipe->false,(kindName,hammering,ignoredBlueprints,ignoredRequiresBlueprint)->create(kindName,hammering));@Override public MapCodec<QualityInfusionRecipe>codec(){return CODEC;}@Override public StreamCodec<RegistryFriendlyByteBuf,QualityInfusionRecipe>streamCodec(){return STREAM_CODEC;}private static QualityInfusionRecipe create(String kindName,int hammering){InfusionKind kind=InfusionKind.valueOf(kindName.toUpperCase(Locale.ROOT));return new QualityInfusionRecipe(kind,hammering,NO_BLUEPRINT_TYPES,false);}}private static boolean isBlueprintSlotEmpty(RecipeInput recipeInput){return recipeInput.getItem(BLUEPRINT_SLOT).isEmpty();}private static ForgingIngredient garreviaIngredient(){return new ForgingIngredient(Ingredient.of(ModItems.GARREVIA.get()),false,false);}private static NonNullList<ForgingIngredient>emptyForgingGrid(){NonNullList<ForgingIngredient>ingredients=NonNullList.withSize(ANVIL_GRID_SLOT_COUNT,ForgingIngredient.EMPTY);for(int slot=0;slot<ANVIL_GRID_SLOT_COUNT;slot++)ingredients.set(slot,new ForgingIngredient(Ingredient.EMPTY,false,false));return ingredients;}}
