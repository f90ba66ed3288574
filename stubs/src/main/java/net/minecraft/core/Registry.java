// Stand-in for Minecraft's Registry.
package net.minecraft.core;

import java.util.*;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public final class Registry<T> {
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
    private final Map<TagKey<T>, Set<T>> tags = new HashMap<>();

    public void register(ResourceLocation id, T value) {
        if (byId.putIfAbsent(id, value) != null) {
            throw new IllegalStateException("Duplicate registration " + id);
        }
    }

    public boolean containsKey(ResourceLocation id) { return byId.containsKey(id); }
    /**
     * Unknown ids give null here, unlike Minecraft's item registry, which gives air.
     */
    public T get(ResourceLocation id) { return byId.get(id); }
    public ResourceLocation getKey(T value) { return byId.entrySet().stream().filter(entry -> entry.getValue() == value).map(Map.Entry::getKey).findFirst().orElse(null); }

    /** Stands for data-pack loading: the tag now holds exactly these values. */
    @SafeVarargs
    public final void bindTag(TagKey<T> tag, T... values) { tags.put(tag, Set.of(values)); }
    public boolean isIn(T value, TagKey<T> tag) { return tags.getOrDefault(tag, Set.of()).contains(value); }
}
