package net.garrevia.util;

import net.minecraft.core.registries.Registries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.garrevia.GarreviaMod;

/**
 * Item tags named infusion_weapons and infusion_armor, built with GarreviaMod.loc. Membership
 * in either makes an item explicitly eligible unless it is blacklisted.
 */
public final class ModTags{private ModTags(){}public static final class Items{private static final String INFUSION_WEAPONS_TAG="infusion_weapons";private static final String INFUSION_ARMOR_TAG="infusion_armor";public static final TagKey<Item>INFUSION_WEAPONS=itemTag(INFUSION_WEAPONS_TAG);public static final TagKey<Item>INFUSION_ARMOR=itemTag(INFUSION_ARMOR_TAG);private Items(){}private static TagKey<Item>itemTag(String name){return TagKey.create(Registries.ITEM,GarreviaMod.loc(name));}}}
