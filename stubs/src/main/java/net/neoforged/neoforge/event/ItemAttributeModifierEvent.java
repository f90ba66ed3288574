// Stand-in for NeoForge's ItemAttributeModifierEvent.
package net.neoforged.neoforge.event;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.neoforged.bus.api.Event;

public class ItemAttributeModifierEvent extends Event {
    private final ItemStack stack;
    private final List<ItemAttributeModifiers.Entry> modifiers;

    public ItemAttributeModifierEvent(ItemStack stack, ItemAttributeModifiers modifiers) {
        this.stack = stack;
        this.modifiers = new ArrayList<>(modifiers.modifiers());
    }

    public ItemStack getItemStack() { return stack; }
    public List<ItemAttributeModifiers.Entry> getModifiers() { return List.copyOf(modifiers); }
    public boolean removeModifier(Holder<Attribute> attribute, ResourceLocation id) { return modifiers.removeIf(entry -> entry.attribute().is(attribute) && entry.modifier().id().equals(id)); }
    /**
     * Always appends, so an entry with the same attribute and id is kept twice, while NeoForge's
     * event replaces it.
     */
    public boolean addModifier(Holder<Attribute> attribute, AttributeModifier modifier, EquipmentSlotGroup slot) { return modifiers.add(new ItemAttributeModifiers.Entry(attribute, modifier, slot)); }
}
