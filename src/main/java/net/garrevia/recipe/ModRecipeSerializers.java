package net.garrevia.recipe;

import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.garrevia.GarreviaMod;

/**
 * Entries are registered under the "garrevia" namespace only after register(eventBus) runs.
 * Until then, QUALITY_INFUSION.get() has no serializer to return.
 */
public final class ModRecipeSerializers{private static final String QUALITY_INFUSION_SERIALIZER_ID="quality_infusion";public static final DeferredRegister<RecipeSerializer<?>>RECIPE_SERIALIZERS=DeferredRegister.create(Registries.RECIPE_SERIALIZER,GarreviaMod.MOD_ID);public static final Supplier<RecipeSerializer<QualityInfusionRecipe>>QUALITY_INFUSION=RECIPE_SERIALIZERS.register(QUALITY_INFUSION_SERIALIZER_ID,QualityInfusionRecipe.Serializer::new);private ModRecipeSerializers(){}public static void register(IEventBus eventBus){RECIPE_SERIALIZERS.register(eventBus);}}
