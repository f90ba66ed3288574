/*
 * Declares four common config options under one section: two booleans that control automatic
 * equipment detection, and two string lists of item ids or '#'-prefixed tags that act as a
 * whitelist and a blacklist. The static block builds the spec and fills the public value handles
 * when the class loads. Reading COMMON_CONFIG in GarreviaMod's constructor therefore triggers the
 * whole build. Other code reads options through the handles, whose values reflect the file only
 * after the loader has loaded this config.
 */
package net.garrevia.config;

import java.util.List;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Builds the common config spec once in the static block; GarreviaMod registers it as a COMMON
 * config.
 */
public final class GarreviaConfig {
    private static final String CATEGORY_INFUSION = "Garrevia Infusion";

    private static final String KEY_ENABLE_AUTOMATIC_DETECTION = "enableAutomaticEquipmentDetection";
    private static final String KEY_REQUIRE_DAMAGEABLE_FOR_AUTOMATIC_DETECTION = "requireDamageableForAutomaticDetection";
    private static final String KEY_INFUSION_WHITELIST = "infusionWhitelist";
    private static final String KEY_INFUSION_BLACKLIST = "infusionBlacklist";

    /**
     * Assigned last in the static block, after every handle below has been defined on the same
     * builder.
     */
    public static final ModConfigSpec COMMON_CONFIG;

    public static final ModConfigSpec.BooleanValue ENABLE_AUTOMATIC_EQUIPMENT_DETECTION;
    public static final ModConfigSpec.BooleanValue REQUIRE_DAMAGEABLE_FOR_AUTOMATIC_DETECTION;
    /**
     * The list handles are typed List<? extends String> because that is what defineListAllowEmpty
     * returns for a String validator.
     */
    public static final ModConfigSpec.ConfigValue<List<? extends String>> INFUSION_WHITELIST;
    public static final ModConfigSpec.ConfigValue<List<? extends String>> INFUSION_BLACKLIST;

    static {
        ModConfigSpec.Builder builder = new ModConfigSpec.Builder();

        // Every key defined between push and pop sits under the "Garrevia Infusion" section.
        // The pop must come before build.
        builder.push(CATEGORY_INFUSION);
        // Each comment(...) call applies only to the define that directly follows it. Both boolean
        // options default to true.
        ENABLE_AUTOMATIC_EQUIPMENT_DETECTION = builder
                .comment(
                        "Allow Garrevia to automatically treat normal weapons, shields, bows, crossbows, and armor as infusion targets.",
                        "Items and tags in infusionWhitelist still work when this is false."
                )
                .define(KEY_ENABLE_AUTOMATIC_DETECTION, true);
        REQUIRE_DAMAGEABLE_FOR_AUTOMATIC_DETECTION = builder
                .comment(
                        "Require automatically detected items to be damageable.",
                        "Whitelist entries ignore this so modded equipment without normal durability can still be infused."
                )
                .define(KEY_REQUIRE_DAMAGEABLE_FOR_AUTOMATIC_DETECTION, true);
        // The key is passed as a one-element path list. The default is an empty list, and the
        // validator rejects any entry that is not a String.
        INFUSION_WHITELIST = builder
                .comment(
                        "Items or tags that can always receive Garrevia infusion unless blacklisted.",
                        "Use item ids like 'minecraft:diamond_chestplate' or tags prefixed with '#', e.g. '#c:armors/chestplates'.",
                        "Whitelist entries can include non-damageable modded equipment."
                )
                .defineListAllowEmpty(List.of(KEY_INFUSION_WHITELIST), List.of(), entry -> entry instanceof String);
        INFUSION_BLACKLIST = builder
                .comment(
                        "Items or tags that cannot receive Garrevia infusion.",
                        "This blacklist wins over the whitelist.",
                        "Use item ids like 'minecraft:elytra' or tags prefixed with '#', e.g. '#some_mod:excluded_gear'."
                )
                .defineListAllowEmpty(List.of(KEY_INFUSION_BLACKLIST), List.of(), entry -> entry instanceof String);
        builder.pop();

        COMMON_CONFIG = builder.build();
    }

    private GarreviaConfig() {
    }
}
