package net.garrevia.util;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ProjectileWeaponItem;
import net.minecraft.world.item.ShieldItem;
import net.minecraft.world.item.TieredItem;
import net.garrevia.config.GarreviaConfig;
import net.garrevia.item.ModItems;
import net.stirdrem.overgeared.ForgingQuality;
import net.stirdrem.overgeared.components.ModComponents;

/**
 * Order matters in isEligible. Rejections come first and beat the whitelist: an empty stack,
 * garrevia itself, the quality blacklist tag, or a config blacklist entry. Next, a whitelist
 * entry or either infusion tag accepts. Otherwise only automatic detection can accept, and only
 * when it is enabled and, if configured, the item is damageable. A whitelisted item counts as both
 * weapon and armor. canReceiveInfusion relies on enum order: any quality whose ordinal is below
 * MASTER passes, as do a missing quality and NONE. List entries are trimmed, and null or blank
 * entries match nothing. A leading '#' names a tag, so " #mymod:blades " checks tag mymod:blades.
 * An unparsable id or an unregistered item id matches nothing.
 */
public final class EquipmentEligibility{private final static char TAG_ENTRY_PREFIX = '#';private static final String EMPTY_ENTRY="";private EquipmentEligibility(){}public static boolean isEligible(ItemStack stack){if(isRejectedBeforeConfig(stack)){return false;}if(isExplicitlyAllowed(stack)){return true;}return isAutomaticallyEligible(stack);}public static boolean isWeapon(ItemStack stack){return isWhitelisted(stack)||stack.is(ModTags.Items.INFUSION_WEAPONS)||GarreviaConfig.ENABLE_AUTOMATIC_EQUIPMENT_DETECTION.get()&&isAutomaticallyDetectedWeapon(stack);}public static boolean isArmor(ItemStack stack){return isWhitelisted(stack)||stack.is(ModTags.Items.INFUSION_ARMOR)||GarreviaConfig.ENABLE_AUTOMATIC_EQUIPMENT_DETECTION.get()&&isAutomaticallyDetectedArmor(stack);}/* Items without quality, or below master quality, can still be infused. */public static boolean canReceiveInfusion(ItemStack stack){ForgingQuality existingQuality=stack.get(ModComponents.FORGING_QUALITY);return existingQuality==null||existingQuality==ForgingQuality.NONE||existingQuality.ordinal()<ForgingQuality.MASTER.ordinal();}private static boolean isRejectedBeforeConfig(ItemStack stack){return stack.isEmpty()||stack.is(ModItems.GARREVIA.get())||stack.is(net.stirdrem.overgeared.util.ModTags.Items.QUALITY_BLACKLIST)||isListed(stack,GarreviaConfig.INFUSION_BLACKLIST.get());}private static boolean isExplicitlyAllowed(ItemStack stack){return isWhitelisted(stack)||isTaggedForInfusion(stack);}private static boolean isAutomaticallyEligible(ItemStack stack){return GarreviaConfig.ENABLE_AUTOMATIC_EQUIPMENT_DETECTION.get()&&passesAutomaticDamageabilityRule(stack)&&(isAutomaticallyDetectedWeapon(stack)||isAutomaticallyDetectedArmor(stack));}private static boolean passesAutomaticDamageabilityRule(ItemStack stack){return !GarreviaConfig.REQUIRE_DAMAGEABLE_FOR_AUTOMATIC_DETECTION.get()||stack.isDamageableItem();}private static boolean isAutomaticallyDetectedWeapon(ItemStack stack){Item item=stack.getItem();return item instanceof TieredItem||item instanceof ProjectileWeaponItem||item instanceof ShieldItem;}private static boolean isAutomaticallyDetectedArmor(ItemStack stack){return stack.getItem()instanceof ArmorItem;}private static boolean isWhitelisted(ItemStack stack){return isListed(stack,GarreviaConfig.INFUSION_WHITELIST.get());}private static boolean isTaggedForInfusion(ItemStack stack){return stack.is(ModTags.Items.INFUSION_WEAPONS)||stack.is(ModTags.Items.INFUSION_ARMOR);}private static boolean isListed(ItemStack stack,List<? extends String>entries){for(String entry:entries){if(matchesEntry(stack,entry)){return true;}}return false;}/* Entries starting with '#' name an item tag, all others an item id. */private static boolean matchesEntry(ItemStack stack,String entry){String normalizedEntry=normalizeEntry(entry);if(normalizedEntry.equals(EMPTY_ENTRY)){return false;}return normalizedEntry.charAt(0)==TAG_ENTRY_PREFIX?matchesTagEntry(stack,normalizedEntry):matchesItemEntry(stack,normalizedEntry);}private static String normalizeEntry(String entry){return entry==null?EMPTY_ENTRY:entry.trim();}private static boolean matchesTagEntry(ItemStack stack,String entry){ResourceLocation tagId=ResourceLocation.tryParse(entry.substring(1));if(tagId==null){return false;}TagKey<Item>tag=TagKey.create(Registries.ITEM,tagId);return stack.is(tag);}private static boolean matchesItemEntry(ItemStack stack,String entry){ResourceLocation itemId=ResourceLocation.tryParse(entry);if(itemId==null||!BuiltInRegistries.ITEM.containsKey(itemId)){return false;}return stack.is(BuiltInRegistries.ITEM.get(itemId));}}
