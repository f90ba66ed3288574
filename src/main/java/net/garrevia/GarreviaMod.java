/*
 * Mod entry point. The loader constructs this class with the mod event bus and container. The
 * constructor attaches the item register and the recipe serializer register to that bus, registers
 * the common config spec, and logs once. The static loc helper builds ids in the mod's namespace.
 */
package net.garrevia;

import com.mojang.logging.LogUtils;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.garrevia.config.GarreviaConfig;
import net.garrevia.item.ModItems;
import net.garrevia.recipe.ModRecipeSerializers;

import org.slf4j.Logger;

@Mod(GarreviaMod.MOD_ID)
public final class GarreviaMod {
    public static final String MOD_ID = "garrevia";
    public static final Logger LOGGER = LogUtils.getLogger();

    public GarreviaMod(IEventBus modEventBus, ModContainer modContainer) {
        ModItems.register(modEventBus);
        ModRecipeSerializers.register(modEventBus);
        modContainer.registerConfig(ModConfig.Type.COMMON, GarreviaConfig.COMMON_CONFIG);
        LOGGER.info("Garrevia loaded - Overgeared equipment quality compatibility");
    }

    /**
     * Builds an id in this mod's namespace, e.g. loc("x") gives garrevia:x.
     */
    public static ResourceLocation loc(String path) {
        return ResourceLocation.fromNamespaceAndPath(MOD_ID, path);
    }
}
