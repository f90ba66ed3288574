// The start: does the host's part (what NeoForge and the game would do) to load the mod, then re-forges
// the item named on the command line with garrevia at the smithing anvil.
package net.garrevia.example;

import static net.minecraft.world.entity.EquipmentSlotGroup.MAINHAND;
import static net.minecraft.world.entity.ai.attributes.AttributeModifier.Operation.ADD_VALUE;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.nio.file.*;
import java.util.*;
import java.util.function.Function;
import java.util.stream.*;
import net.garrevia.GarreviaMod;
import net.garrevia.item.ModItems;
import net.garrevia.recipe.QualityInfusionRecipe;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.*;
import net.minecraft.world.item.*;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.crafting.*;
import net.neoforged.bus.api.*;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.ItemAttributeModifierEvent;
import net.neoforged.neoforge.items.IItemHandlerModifiable;
import net.neoforged.neoforge.registries.RegisterEvent;
import net.stirdrem.overgeared.ForgingQuality;
import net.stirdrem.overgeared.block.entity.AbstractSmithingAnvilBlockEntity;
import net.stirdrem.overgeared.components.ModComponents;
import net.stirdrem.overgeared.recipe.ForgingRecipe;

/**
 * main performs one reforge from the command line, and the tests call start, loadRecipe,
 * syncToClient and attributeModifiers directly. start must run first, because it fills the
 * registries, the game bus and RECIPES, which the other methods read. RECIPES is filled only by
 * start, in the order the walk finds the files, and nothing ever clears it.
 */
public final class GarreviaExample {
    /** The loaded recipes, as the server's recipe manager would hold them. */
    public static final List<RecipeHolder<?>> RECIPES = new ArrayList<>();
    /**
     * This flag is set under the lock of the synchronized start. A second call therefore returns
     * at once, instead of registering the vanilla items again (the registry rejects that as a
     * duplicate) or adding every recipe to RECIPES a second time.
     */
    private static boolean started;

    /** Usage: TARGET_ITEM_ID REACHED_QUALITY [CURRENT_QUALITY] */
    public static void main(String[] args) throws Exception {
        // The empty path makes the working directory the game directory.
        start(Path.of(""));
        // An id with no namespace is read in minecraft, so diamond_sword names the sword that
        // registerVanillaItems registers.
        ItemStack target = new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.tryParse(args[0])));
        // The optional third argument is the quality the target already has. valueOf needs the
        // exact constant name, such as POOR, and throws on any other.
        if (args.length > 2) {
            target.set(ModComponents.FORGING_QUALITY, ForgingQuality.valueOf(args[2]));
        }
        // The anvil class is abstract, so an empty anonymous subclass stands in for a placed
        // block, and it is handed RECIPES as its recipes.
        AbstractSmithingAnvilBlockEntity anvil = new AbstractSmithingAnvilBlockEntity(RECIPES) {
        };
        IItemHandlerModifiable slots = anvil.getItemHandler();
        slots.setStackInSlot(0, target);
        // Three garrevia go beside the target. The test that repeats these steps expects crafting
        // to use one and leave two.
        slots.setStackInSlot(1, new ItemStack(ModItems.GARREVIA.get(), 3));
        // The result is empty when no loaded recipe accepts the grid, for instance with a stick or
        // with a target already at MASTER quality, as the matching test shows.
        Optional<RecipeHolder<ForgingRecipe>> recipe = anvil.getCurrentRecipeHolder();
        if (recipe.isEmpty()) {
            System.out.println(args[0] + " matches no recipe");
            return;
        }
        // The preview is taken with a null registry access, and the reforge test expects it to be
        // the target's own item.
        System.out.println(args[0] + " matches " + recipe.get().id() + ", preview " + recipe.get().value().getResultItem(null));
        // The second argument is the quality reached. The result lands in slot 10, and the test
        // expects it to carry that quality, to be polished and to have no heated component.
        anvil.craftItem(ForgingQuality.valueOf(args[1]));
        ItemStack output = slots.getStackInSlot(10);
        System.out.println("Output " + output + ": quality " + output.get(ModComponents.FORGING_QUALITY) + ", polished "
                + output.get(ModComponents.POLISHED) + ", heated " + output.get(ModComponents.HEATED_COMPONENT));
        // Slots 0 to 8 form the grid, so after one reforge with three garrevia, two garrevia are
        // listed here.
        System.out.println("Left on the grid: " + IntStream.range(0, 9).mapToObj(slots::getStackInSlot).filter(stack -> !stack.isEmpty()).toList());
        ItemAttributeModifiers defaults = output.getItem().getDefaultAttributeModifiers();
        // This keeps only each entry's amount, in list order, so for the sword's defaults damage
        // prints first and speed second.
        Function<List<ItemAttributeModifiers.Entry>, List<Double>> amounts = modifiers -> modifiers.stream().map(entry -> entry.modifier().amount()).toList();
        System.out.println("Attack damage and speed before the event: " + amounts.apply(defaults.modifiers()));
        // For an EXPERT diamond sword the tests expect the 6.0 and -2.4 defaults to total 7.5
        // damage and -2.15 speed once the event has run.
        System.out.println("Attack damage and speed after the event: " + amounts.apply(attributeModifiers(output, defaults)));
    }

    /** Loads the mod once as NeoForge does: vanilla items, the mod, its registration, subscribers and recipes. */
    public static synchronized void start(Path gameDir) throws Exception {
        if (started) {
            return;
        }
        started = true;
        registerVanillaItems();
        // The mod bus is a fresh bus, separate from NeoForge.EVENT_BUS, which is the game bus that
        // receives subscribers and attribute events below.
        IEventBus modBus = BusBuilder.builder().build();
        new GarreviaMod(modBus, new ModContainer(GarreviaMod.MOD_ID, gameDir));
        // This is posted only after the mod's constructor has had the bus, so any listeners it
        // attached there receive it. The tests check that afterwards the garrevia item and the
        // quality_infusion serializer are registered.
        modBus.post(new RegisterEvent());
        // The mod's code source is either a class directory or a jar file.
        Path modRoot = Path.of(GarreviaMod.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        if (Files.isRegularFile(modRoot)) {
            // A jar is opened as a zip file system and its root is walked like a directory, so
            // both layouts are read the same way.
            modRoot = FileSystems.newFileSystem(modRoot).getPath("/");
        }
        // The try block closes the walk's stream once the list has been taken from it.
        try (Stream<Path> files = Files.walk(modRoot)) {
            for (Path file : files.toList()) {
                String name = modRoot.relativize(file).toString();
                if (name.endsWith(".class") && !name.contains("/mixin/")) {
                    // Passing false loads the class without running its static initializer. The
                    // class name is the relative path with .class cut off and slashes turned into
                    // dots.
                    Class<?> type = Class.forName(name.replace(".class", "").replace('/', '.'), false, GarreviaMod.class.getClassLoader());
                    if (type.isAnnotationPresent(EventBusSubscriber.class)) {
                        // Only classes carrying EventBusSubscriber are registered on the game bus,
                        // as NeoForge does with such subscribers.
                        NeoForge.EVENT_BUS.register(type);
                    }
                } else if (name.matches("data/[^/]+/recipe/[^/]+\\.json")) {
                    // Only files directly inside a data/<namespace>/recipe folder reach here, so a
                    // recipe in a subfolder of recipe is not loaded. For
                    // data/garrevia/recipe/weapon_infusion.json the parts are data, garrevia,
                    // recipe and weapon_infusion, giving the id garrevia:weapon_infusion.
                    String[] parts = name.replace(".json", "").split("/");
                    RecipeHolder<?> recipe = loadRecipe(ResourceLocation.fromNamespaceAndPath(parts[1], parts[3]), Files.readString(file));
                    // A file that failed to decode has already been reported by loadRecipe, so it
                    // is skipped and loading goes on with the rest.
                    if (recipe != null) {
                        RECIPES.add(recipe);
                        // The casts require every recipe file found to decode to a
                        // QualityInfusionRecipe. Any other recipe type throws a ClassCastException
                        // here and ends start.
                        QualityInfusionRecipe synced = (QualityInfusionRecipe) syncToClient((ForgingRecipe) recipe.value());
                        System.out.println("Loaded " + recipe.id() + ", sent to clients as " + synced.getKind() + " with hammering " + synced.getHammeringRequired());
                    }
                }
            }
        }
    }

    /** Decodes a recipe file through the codec of the serializer its "type" names; null, reported, when it fails. */
    public static RecipeHolder<?> loadRecipe(ResourceLocation id, String text) {
        try {
            JsonObject json = JsonParser.parseString(text).getAsJsonObject();
            // Each of these fails with a runtime exception inside the try: a missing type key, a
            // type that cannot be parsed, or a type with no registered serializer. The catch turns
            // every such failure into a skipped recipe.
            RecipeSerializer<?> serializer = BuiltInRegistries.RECIPE_SERIALIZER.get(ResourceLocation.tryParse(json.get("type").getAsString()));
            return new RecipeHolder<>(id, serializer.codec().decode(json));
        } catch (RuntimeException failure) {
            // Any runtime failure ends here, including a kind the codec does not accept; the test
            // with kind shield expects null.
            System.out.println("Skipped recipe " + id + ": " + failure);
            return null;
        }
    }

    /** Sends a recipe as the server does, through its serializer's stream codec, and returns what the client reads. */
    @SuppressWarnings("unchecked")
    public static ForgingRecipe syncToClient(ForgingRecipe recipe) {
        // The unchecked cast takes the recipe's own serializer as one that reads and writes
        // ForgingRecipe values.
        StreamCodec<RegistryFriendlyByteBuf, ForgingRecipe> codec = ((RecipeSerializer<ForgingRecipe>) recipe.getSerializer()).streamCodec();
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf();
        // Encoding into a fresh buffer and decoding from that same buffer is the round trip a
        // packet makes. The returned recipe is a new object holding only what the stream codec
        // writes, and the tests check that kind armor and hammering 300 survive it.
        codec.encode(buffer, recipe);
        return codec.decode(buffer);
    }

    /** Posts ItemAttributeModifierEvent on the game bus, as the game does to learn a stack's modifiers. */
    public static List<ItemAttributeModifiers.Entry> attributeModifiers(ItemStack stack, ItemAttributeModifiers modifiers) {
        // post returns the event after every registered subscriber has handled it, and
        // getModifiers gives the list as they left it.
        return NeoForge.EVENT_BUS.post(new ItemAttributeModifierEvent(stack, modifiers)).getModifiers();
    }

    private static void registerVanillaItems() {
        Registry<Item> items = BuiltInRegistries.ITEM;
        // These are the sword's base values, 6.0 attack damage and -2.4 attack speed, both added
        // in the main hand; the tests measure the quality bonus against them.
        ItemAttributeModifiers swordModifiers = new ItemAttributeModifiers(List.of(
                new ItemAttributeModifiers.Entry(Attributes.ATTACK_DAMAGE, new AttributeModifier(vanilla("base_attack_damage"), 6.0D, ADD_VALUE), MAINHAND),
                new ItemAttributeModifiers.Entry(Attributes.ATTACK_SPEED, new AttributeModifier(vanilla("base_attack_speed"), -2.4D, ADD_VALUE), MAINHAND)));
        items.register(vanilla("diamond_sword"), new TieredItem(new Item.Properties().durability(1561).attributes(swordModifiers)));
        // The chestplate and the bow get no attribute modifiers, so the event starts from an empty
        // list for them.
        items.register(vanilla("diamond_chestplate"), new ArmorItem(new Item.Properties().durability(528)));
        items.register(vanilla("bow"), new ProjectileWeaponItem(new Item.Properties().durability(384)));
        // The stick is a plain Item, which the tests use as a target that no recipe accepts until
        // a tag makes it eligible.
        items.register(vanilla("stick"), new Item(new Item.Properties()));
    }

    private static ResourceLocation vanilla(String path) {
        return ResourceLocation.fromNamespaceAndPath("minecraft", path);
    }
}
