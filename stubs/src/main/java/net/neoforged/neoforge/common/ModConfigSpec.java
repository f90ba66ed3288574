// Stand-in for NeoForge's ModConfigSpec.
package net.neoforged.neoforge.common;

import com.electronwill.nightconfig.core.Config;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.function.Supplier;

public final class ModConfigSpec {
    private final List<ConfigValue<?>> values;

    private ModConfigSpec(List<ConfigValue<?>> values) { this.values = values; }
    public void acceptConfig(Config config) { values.forEach(value -> value.load(config.get(value.path))); }

    public static class Builder {
        private final List<String> section = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();

        public Builder push(String name) {
            section.add(name);
            return this;
        }

        public Builder pop() {
            section.remove(section.size() - 1);
            return this;
        }

        /**
         * Comment lines are dropped here, whereas NeoForge writes them into the config file.
         */
        public Builder comment(String... lines) { return this; }
        /**
         * Takes the key as a single path element, whereas NeoForge splits a dotted key into nested
         * sections.
         */
        public BooleanValue define(String key, boolean defaultValue) { return add(new BooleanValue(path(List.of(key)), defaultValue)); }
        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(List<String> path, List<? extends T> defaultValue, Predicate<Object> elementValidator) { return add(new ConfigValue<>(path(path), defaultValue, value -> value instanceof List<?> list && list.stream().allMatch(elementValidator))); }
        public ModConfigSpec build() { return new ModConfigSpec(List.copyOf(values)); }

        private List<String> path(List<String> key) {
            List<String> path = new ArrayList<>(section);
            path.addAll(key);
            return path;
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            return value;
        }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        private final List<String> path;
        private final T defaultValue;
        private final Predicate<Object> validator;
        private T value;

        ConfigValue(List<String> path, T defaultValue, Predicate<Object> validator) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.validator = validator;
        }

        /**
         * Falls back to the default when no config was loaded or the loaded value failed
         * validation, whereas NeoForge throws if the config is not loaded yet.
         */
        public T get() { return value == null ? defaultValue : value; }
        private void load(Object loaded) { value = validator.test(loaded) ? (T) loaded : null; }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, boolean defaultValue) { super(path, defaultValue, value -> value instanceof Boolean); }
    }
}
