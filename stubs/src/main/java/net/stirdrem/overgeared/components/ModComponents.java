// Stand-in for Overgeared's ModComponents.
package net.stirdrem.overgeared.components;

import net.minecraft.core.component.DataComponentType;
import net.stirdrem.overgeared.ForgingQuality;

public final class ModComponents {
    /**
     * Bare objects with no codec or registry entry.
     */
    public static final DataComponentType<ForgingQuality> FORGING_QUALITY = new DataComponentType<>();
    public static final DataComponentType<Boolean> POLISHED = new DataComponentType<>();
    public static final DataComponentType<Boolean> HEATED_COMPONENT = new DataComponentType<>();
}
