/*
 * Raises attack damage and attack speed on forged weapons according to the forging quality stored
 * on the stack. At lowest priority, onItemAttributes reads the quality and checks that the stack
 * is an eligible weapon. For each of the two attributes, it takes the first flat modifier on the
 * event and swaps it for one with the same id and slot whose amount includes the bonus. The item's
 * default modifiers reveal when a modifier already carries the bonus, so it is not added twice.
 * The two bonus tables are built once and are unmodifiable.
 */
package net.garrevia.event;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.ItemAttributeModifierEvent;
import net.garrevia.GarreviaMod;
import net.garrevia.util.EquipmentEligibility;
import net.stirdrem.overgeared.ForgingQuality;
import net.stirdrem.overgeared.components.ModComponents;

@EventBusSubscriber(modid = GarreviaMod.MOD_ID)
public final class GarreviaWeaponAttributeHandler {
    /**
     * Tolerance for comparing double amounts, because base plus bonus may differ from the stored
     * amount by rounding.
     */
    private static final double AMOUNT_COMPARISON_EPSILON = 1.0E-6D;
    /**
     * Damage bonus per tier, in createQualityBonusMap's argument order (poor, well, expert,
     * perfect, master). POOR lowers damage by 1, WELL changes nothing, MASTER adds 3.
     */
    private static final Map<ForgingQuality, Double> ATTACK_DAMAGE_BONUSES = createQualityBonusMap(
            -1.0D,
            0.0D,
            1.5D,
            2.0D,
            3.0D
    );
    /**
     * Speed bonus per tier, in the same order. For example, an EXPERT weapon whose flat speed
     * modifier is -2.4 ends at -2.15.
     */
    private static final Map<ForgingQuality, Double> ATTACK_SPEED_BONUSES = createQualityBonusMap(
            -0.5D,
            0.0D,
            0.25D,
            0.5D,
            1.0D
    );

    private GarreviaWeaponAttributeHandler() {
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onItemAttributes(ItemAttributeModifierEvent event) {
        ItemStack stack = event.getItemStack();
        // Null when the stack has no forging quality component.
        ForgingQuality quality = stack.get(ModComponents.FORGING_QUALITY);
        if (!shouldApplyWeaponBonuses(stack, quality)) {
            return;
        }

        applyQualityBonus(event, stack, Attributes.ATTACK_DAMAGE,
                bonusFor(ATTACK_DAMAGE_BONUSES, quality));
        applyQualityBonus(event, stack, Attributes.ATTACK_SPEED,
                bonusFor(ATTACK_SPEED_BONUSES, quality));
    }

    private static boolean shouldApplyWeaponBonuses(ItemStack stack, ForgingQuality quality) {
        // A null or NONE quality gives no bonus. Otherwise EquipmentEligibility.isWeapon decides.
        return quality != null && quality != ForgingQuality.NONE && EquipmentEligibility.isWeapon(stack);
    }

    private static void applyQualityBonus(
            ItemAttributeModifierEvent event,
            ItemStack stack,
            Holder<Attribute> attribute,
            double bonus
    ) {
        // A zero bonus (WELL, NONE, or a quality absent from the table) leaves the event's
        // modifiers untouched.
        if (bonus == 0.0D) {
            return;
        }

        // The item type's default modifiers. They are used only to learn the unboosted amount of
        // the matched modifier.
        ItemAttributeModifiers baseModifiers = stack.getItem().getDefaultAttributeModifiers();
        // Copies the first flat (ADD_VALUE) match into a new list first, because the loop removes and
        // adds modifiers on the event. The bonus is flat and goes to one modifier only.
        ArrayList<ItemAttributeModifiers.Entry> targetModifiers = new ArrayList<>(event.getModifiers().stream()
                .filter(entry -> entry.attribute().is(attribute)
                        && entry.modifier().operation() == AttributeModifier.Operation.ADD_VALUE)
                .limit(1)
                .toList());

        // Runs zero or one time. With no flat modifier for the attribute, the item gets no bonus
        // for it.
        for (ItemAttributeModifiers.Entry modifierEntry : targetModifiers) {
            replaceModifierWithBonus(event, baseModifiers, modifierEntry, attribute, bonus);
        }
    }

    private static void replaceModifierWithBonus(
            ItemAttributeModifierEvent event,
            ItemAttributeModifiers baseModifiers,
            ItemAttributeModifiers.Entry modifierEntry,
            Holder<Attribute> attribute,
            double bonus
    ) {
        AttributeModifier currentModifier = modifierEntry.modifier();
        Double baseAmount = findBaseAmount(baseModifiers, attribute, currentModifier.id(), modifierEntry.slot());
        // Skips when the amount already equals base plus bonus. For example, base damage 7 with
        // the MASTER bonus 3 and a current amount of 10 is left alone, so a repeated event does
        // not stack the bonus. If no base entry matches, the bonus is added.
        if (baseAmount != null && nearlyEqual(currentModifier.amount(), baseAmount + bonus)) {
            return;
        }

        // Removing first, then adding under the same id, leaves one modifier for this id, holding
        // the new amount, instead of two.
        event.removeModifier(modifierEntry.attribute(), currentModifier.id());
        event.addModifier(
                modifierEntry.attribute(),
                withAddedAmount(currentModifier, bonus),
                modifierEntry.slot()
        );
    }

    /**
     * Keeps the id and adds the bonus to the amount. Only ADD_VALUE modifiers reach here.
     */
    private static AttributeModifier withAddedAmount(AttributeModifier modifier, double bonus) {
        return new AttributeModifier(
                modifier.id(),
                modifier.amount() + bonus,
                AttributeModifier.Operation.ADD_VALUE
        );
    }

    /**
     * Returns null when no default entry has the same attribute, id and slot, for example when the
     * modifier came from another listener.
     */
    private static Double findBaseAmount(
            ItemAttributeModifiers baseModifiers,
            Holder<Attribute> attribute,
            ResourceLocation id,
            EquipmentSlotGroup slot
    ) {
        for (ItemAttributeModifiers.Entry baseEntry : baseModifiers.modifiers()) {
            if (isSameModifier(baseEntry, attribute, id, slot)) {
                return baseEntry.modifier().amount();
            }
        }
        return null;
    }

    private static boolean isSameModifier(
            ItemAttributeModifiers.Entry entry,
            Holder<Attribute> attribute,
            ResourceLocation id,
            EquipmentSlotGroup slot
    ) {
        return entry.attribute().is(attribute)
                && entry.modifier().id().equals(id)
                && entry.slot().equals(slot);
    }

    private static boolean nearlyEqual(double left, double right) {
        return Math.abs(left - right) < AMOUNT_COMPARISON_EPSILON;
    }

    private static double bonusFor(Map<ForgingQuality, Double> bonuses, ForgingQuality quality) {
        // Falls back to 0 for a quality missing from the map, which applyQualityBonus treats as no
        // change.
        return bonuses.getOrDefault(quality, 0.0D);
    }

    private static Map<ForgingQuality, Double> createQualityBonusMap(
            double poor,
            double well,
            double expert,
            double perfect,
            double master
    ) {
        EnumMap<ForgingQuality, Double> bonuses = new EnumMap<>(ForgingQuality.class);
        bonuses.put(ForgingQuality.POOR, poor);
        bonuses.put(ForgingQuality.WELL, well);
        bonuses.put(ForgingQuality.EXPERT, expert);
        bonuses.put(ForgingQuality.PERFECT, perfect);
        bonuses.put(ForgingQuality.MASTER, master);
        bonuses.put(ForgingQuality.NONE, 0.0D);
        // NONE is stored explicitly as 0. Map.copyOf returns an unmodifiable copy, so the tables
        // cannot change after class load.
        return Map.copyOf(bonuses);
    }
}
