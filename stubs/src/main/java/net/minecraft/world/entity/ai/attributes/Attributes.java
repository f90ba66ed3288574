// Stand-in for Minecraft's Attributes.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.core.Holder;

public final class Attributes {
    /**
     * Unregistered holders with no id, unlike Minecraft's registered attributes.
     */
    public static final Holder<Attribute> ATTACK_DAMAGE = new Holder<>(new Attribute());
    public static final Holder<Attribute> ATTACK_SPEED = new Holder<>(new Attribute());
}
