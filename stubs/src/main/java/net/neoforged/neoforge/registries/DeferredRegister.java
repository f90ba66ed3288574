// Stand-in for NeoForge's DeferredRegister.
package net.neoforged.neoforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.neoforged.bus.api.IEventBus;

public class DeferredRegister<T> {
    private final ResourceKey<? extends Registry<T>> registryKey;
    final String namespace;
    private final Map<DeferredHolder<T, ? extends T>, Supplier<? extends T>> entries = new LinkedHashMap<>();

    protected DeferredRegister(ResourceKey<? extends Registry<T>> registryKey, String namespace) {
        this.registryKey = registryKey;
        this.namespace = namespace;
    }

    public static <T> DeferredRegister<T> create(ResourceKey<? extends Registry<T>> registryKey, String namespace) { return new DeferredRegister<>(registryKey, namespace); }
    public static Items createItems(String namespace) { return new Items(namespace); }
    public <I extends T> DeferredHolder<T, I> register(String name, Supplier<? extends I> factory) { return add(new DeferredHolder<>(ResourceLocation.fromNamespaceAndPath(namespace, name)), factory); }

    <I extends T, H extends DeferredHolder<T, I>> H add(H holder, Supplier<? extends I> factory) {
        // Duplicate names are not rejected here, unlike NeoForge, which throws.
        entries.put(holder, factory);
        return holder;
    }

    /**
     * Each RegisterEvent on the bus runs every factory again, whereas NeoForge's fills only the
     * event's matching registry.
     */
    public void register(IEventBus bus) { bus.addListener(RegisterEvent.class, event -> entries.forEach(this::fill)); }

    private void fill(DeferredHolder<T, ? extends T> holder, Supplier<? extends T> factory) {
        T value = factory.get();
        ((DeferredHolder<T, T>) holder).value = value;
        BuiltInRegistries.byKey(registryKey).register(holder.id, value);
    }

    public static class Items extends DeferredRegister<Item> {
        protected Items(String namespace) { super(Registries.ITEM, namespace); }
        public DeferredItem<Item> registerSimpleItem(String name) { return add(new DeferredItem<>(ResourceLocation.fromNamespaceAndPath(namespace, name)), () -> new Item(new Item.Properties())); }
    }
}
