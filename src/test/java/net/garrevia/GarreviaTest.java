/*
 * Tests the mod end to end through GarreviaExample, whose start loads it once; before each test
 * the config is reset to its defaults and three tags are emptied. Registries, the game bus and
 * RECIPES are static and shared by all tests, and tags bound under other names, such as blocked or
 * blades, stay bound across tests. Helpers build stacks by vanilla id, match a grid against every
 * loaded recipe, sum modifier amounts and load a recipe from its JSON fields. The cases cover
 * registration, config-driven eligibility, reforging at the anvil, recipe matching, recipe
 * decoding and syncing, and quality bonuses on attributes.
 */
package net.garrevia;

import static net.garrevia.util.EquipmentEligibility.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.*;
import java.util.List;
import net.garrevia.config.GarreviaConfig;
import net.garrevia.example.GarreviaExample;
import net.garrevia.item.ModItems;
import net.garrevia.recipe.QualityInfusionRecipe;
import net.garrevia.util.ModTags;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.*;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.ai.attributes.*;
import net.minecraft.world.item.*;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.items.IItemHandlerModifiable;
import net.stirdrem.overgeared.ForgingQuality;
import net.stirdrem.overgeared.block.entity.AbstractSmithingAnvilBlockEntity;
import net.stirdrem.overgeared.components.ModComponents;
import net.stirdrem.overgeared.recipe.ForgingRecipe;
import org.junit.jupiter.api.*;

class GarreviaTest {
    /**
     * This tag belongs to the forging mod, and its full path keeps it apart from the imported
     * garrevia ModTags.
     */
    private static final TagKey<Item> QUALITY_BLACKLIST = net.stirdrem.overgeared.util.ModTags.Items.QUALITY_BLACKLIST;

    /** Starts the mod once, as the example does; each test begins with the default config and empty tags. */
    @BeforeEach
    void start() throws Exception {
        // The target directory serves as the game directory. After the first test, start returns
        // at once, so RECIPES and the registries are not filled twice.
        GarreviaExample.start(Path.of("target"));
        // Writing no lines leaves only the section header, so every option takes its default.
        configure("");
        // bindTag with no values sets each tag to an empty set, undoing whatever an earlier test
        // bound to it.
        List.of(ModTags.Items.INFUSION_WEAPONS, ModTags.Items.INFUSION_ARMOR, QUALITY_BLACKLIST).forEach(BuiltInRegistries.ITEM::bindTag);
    }

    /** Writes config/garrevia-common.toml with these lines in its section, and has the mod's container read it. */
    private static void configure(String lines) throws Exception {
        // A new temporary directory for each call keeps an earlier test's file from being read.
        Path gameDir = Files.createTempDirectory("garrevia");
        Files.createDirectories(gameDir.resolve("config"));
        Files.writeString(gameDir.resolve("config/garrevia-common.toml"), "[\"Garrevia Infusion\"]\n" + lines);
        // A fresh container for the mod's id points at this directory, and registering the common
        // config with it reads the file just written.
        new ModContainer(GarreviaMod.MOD_ID, gameDir).registerConfig(ModConfig.Type.COMMON, GarreviaConfig.COMMON_CONFIG);
    }

    private static ItemStack stack(String vanillaId, ForgingQuality... quality) {
        ItemStack stack = new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.fromNamespaceAndPath("minecraft", vanillaId)));
        // With no quality given the component is set to null, which the tests use as an unforged
        // stack.
        stack.set(ModComponents.FORGING_QUALITY, quality.length > 0 ? quality[0] : null);
        return stack;
    }

    private static ItemStack garrevia(int count) {
        return new ItemStack(ModItems.GARREVIA.get(), count);
    }

    /** The ids of the loaded recipes that accept this grid. */
    private static List<String> matches(ItemStack... grid) {
        // Slots past the end of the given stacks read as empty, and the level argument is null.
        // Each recipe is asked on its own, so the result names every recipe that accepts the grid.
        return GarreviaExample.RECIPES.stream()
                .filter(holder -> ((ForgingRecipe) holder.value()).matches(slot -> slot < grid.length ? grid[slot] : ItemStack.EMPTY, null))
                .map(holder -> holder.id().path()).toList();
    }

    private static double amount(List<ItemAttributeModifiers.Entry> modifiers, Holder<Attribute> attribute) {
        // Amounts of every operation are summed together, so a multiplied modifier counts by its
        // raw amount.
        return modifiers.stream().filter(entry -> entry.attribute().is(attribute)).mapToDouble(entry -> entry.modifier().amount()).sum();
    }

    private static QualityInfusionRecipe load(String json) {
        // Only the fields after the type are passed in, and every recipe loaded this way gets the
        // same id. loadRecipe gives null for bad fields, so calling value on it makes this helper
        // throw for them.
        return (QualityInfusionRecipe) GarreviaExample.loadRecipe(GarreviaMod.loc("test"), "{\"type\": \"garrevia:quality_infusion\", " + json + "}").value();
    }

    @Test
    void registrationFillsTheItemAndSerializerRegistries() {
        assertSame(ModItems.GARREVIA.get(), BuiltInRegistries.ITEM.get(GarreviaMod.loc("garrevia")));
        assertTrue(BuiltInRegistries.RECIPE_SERIALIZER.containsKey(GarreviaMod.loc("quality_infusion")));
    }

    @Test
    void configFileSteersEligibility() throws Exception {
        // A blacklisted id turns the sword away, while the unlisted bow stays eligible under
        // automatic detection.
        configure("infusionBlacklist = [\"minecraft:diamond_sword\"]");
        assertFalse(isEligible(stack("diamond_sword")));
        assertTrue(isEligible(stack("bow")));
        // With automatic detection off, only whitelisted items are eligible, so the sword,
        // eligible by default, is now refused.
        configure("enableAutomaticEquipmentDetection = false\ninfusionWhitelist = [\"minecraft:bow\"]");
        assertFalse(isEligible(stack("diamond_sword")));
        assertTrue(isEligible(stack("bow")));
    }

    @Test
    void garreviaReforgesASwordAtTheAnvil() {
        ItemStack sword = stack("diamond_sword", ForgingQuality.POOR);
        AbstractSmithingAnvilBlockEntity anvil = new AbstractSmithingAnvilBlockEntity(GarreviaExample.RECIPES) { };
        IItemHandlerModifiable slots = anvil.getItemHandler();
        slots.setStackInSlot(0, sword);
        // The garrevia sits in slot 4, away from the target, and the grid still matches.
        slots.setStackInSlot(4, garrevia(3));
        assertEquals(GarreviaMod.loc("weapon_infusion"), anvil.getCurrentRecipeHolder().orElseThrow().id());
        assertSame(sword.getItem(), anvil.getCurrentRecipe().orElseThrow().getResultItem(null).getItem());

        // After reforging from POOR to EXPERT, the output takes the reached quality and is
        // polished. The target leaves slot 0, and one of three garrevia is used, leaving two.
        anvil.craftItem(ForgingQuality.EXPERT);
        ItemStack output = slots.getStackInSlot(10);
        assertEquals(ForgingQuality.EXPERT, output.get(ModComponents.FORGING_QUALITY));
        assertEquals(true, output.get(ModComponents.POLISHED));
        assertNull(output.get(ModComponents.HEATED_COMPONENT));
        assertTrue(slots.getStackInSlot(0).isEmpty());
        assertEquals(2, slots.getStackInSlot(4).getCount());
    }

    @Test
    void onlyOneEligibleTargetOfTheRecipesKindMatches() {
        // Each accepting grid holds one eligible target and one garrevia, in either order, and
        // only the recipe of the target's kind accepts it: armor_infusion for the chestplate,
        // weapon_infusion for the bow.
        assertEquals(List.of("armor_infusion"), matches(stack("diamond_chestplate"), garrevia(1)));
        assertEquals(List.of("weapon_infusion"), matches(garrevia(1), stack("bow")));
        // Each of these grids makes every recipe refuse: two targets, two garrevia stacks, a
        // stick, no target, or a target already at MASTER.
        assertEquals(List.of(), matches(stack("diamond_sword"), stack("bow"), garrevia(1)));
        assertEquals(List.of(), matches(stack("diamond_sword"), garrevia(1), garrevia(1)));
        assertEquals(List.of(), matches(stack("stick"), garrevia(1)));
        assertEquals(List.of(), matches(garrevia(1)));
        assertEquals(List.of(), matches(stack("diamond_sword", ForgingQuality.MASTER), garrevia(1)));
        // Twelve slots reach the blueprint slot, and a stick there makes an otherwise valid sword
        // and garrevia grid match nothing.
        ItemStack[] grid = new ItemStack[12];
        java.util.Arrays.fill(grid, ItemStack.EMPTY);
        grid[0] = stack("diamond_sword");
        grid[1] = garrevia(1);
        grid[QualityInfusionRecipe.BLUEPRINT_SLOT] = stack("stick");
        assertEquals(List.of(), matches(grid));
    }

    @Test
    void recipeFilesDecodeOrFailAloneAndReachClients() {
        // shield is not a kind, so decoding fails and loadRecipe gives null.
        assertNull(GarreviaExample.loadRecipe(GarreviaMod.loc("bad"), "{\"type\": \"garrevia:quality_infusion\", \"kind\": \"shield\"}"));
        // The kind is read without regard to case, and a missing hammering value becomes 4.
        QualityInfusionRecipe plain = load("\"kind\": \"Weapon\"");
        assertEquals(QualityInfusionRecipe.InfusionKind.WEAPON, plain.getKind());
        assertEquals(4, plain.getHammeringRequired());
        // Kind and hammering survive the trip through the stream codec, as a client would read
        // them.
        QualityInfusionRecipe received = (QualityInfusionRecipe) GarreviaExample.syncToClient(load("\"kind\": \"armor\", \"hammering\": 300"));
        assertEquals(QualityInfusionRecipe.InfusionKind.ARMOR, received.getKind());
        assertEquals(300, received.getHammeringRequired());
    }

    @Test
    void qualityBonusesApplyToWeaponsOnce() {
        // At EXPERT the sword's 6.0 damage becomes 7.5 and its -2.4 speed becomes -2.15, a bonus
        // of 1.5 and 0.25. Feeding the result back through the event must give the same totals, so
        // the bonus is not added twice.
        ItemStack sword = stack("diamond_sword", ForgingQuality.EXPERT);
        List<ItemAttributeModifiers.Entry> once = GarreviaExample.attributeModifiers(sword, sword.getItem().getDefaultAttributeModifiers());
        List<ItemAttributeModifiers.Entry> twice = GarreviaExample.attributeModifiers(sword, new ItemAttributeModifiers(once));
        for (List<ItemAttributeModifiers.Entry> modifiers : List.of(once, twice)) {
            assertEquals(7.5D, amount(modifiers, Attributes.ATTACK_DAMAGE), 1.0E-9D);
            assertEquals(-2.15D, amount(modifiers, Attributes.ATTACK_SPEED), 1.0E-9D);
        }
        // Another mod's multiplied and flat damage come first: the bonus goes once, to a flat modifier.
        List<ItemAttributeModifiers.Entry> mixed = new java.util.ArrayList<>(sword.getItem().getDefaultAttributeModifiers().modifiers());
        // Each operation's 0.1 damage modifier is put at the front in turn. With ADD_VALUE first
        // and then ADD_MULTIPLIED_BASE, the list begins with the multiplied one, then the flat
        // one, then the sword's own modifiers.
        for (AttributeModifier.Operation operation : AttributeModifier.Operation.values()) {
            mixed.add(0, new ItemAttributeModifiers.Entry(Attributes.ATTACK_DAMAGE, new AttributeModifier(GarreviaMod.loc(operation.name().toLowerCase()), 0.1D, operation), net.minecraft.world.entity.EquipmentSlotGroup.MAINHAND));
        }
        List<ItemAttributeModifiers.Entry> bonused = GarreviaExample.attributeModifiers(sword, new ItemAttributeModifiers(mixed));
        // The inputs give 0.1 + 0.1 + 6.0, and the 1.5 bonus added once makes 7.7; the multiplied
        // modifier stays in the list unchanged.
        assertEquals(7.7D, amount(bonused, Attributes.ATTACK_DAMAGE), 1.0E-9D);
        assertTrue(bonused.contains(mixed.get(0)));
        // A sword with no quality comes out of the event with its defaults unchanged.
        ItemStack plain = stack("diamond_sword");
        assertEquals(plain.getItem().getDefaultAttributeModifiers().modifiers(), GarreviaExample.attributeModifiers(plain, plain.getItem().getDefaultAttributeModifiers()));
        // The chestplate has no default modifiers, and the event adds none even at EXPERT, so the
        // list stays empty.
        ItemStack chestplate = stack("diamond_chestplate", ForgingQuality.EXPERT);
        assertEquals(List.of(), GarreviaExample.attributeModifiers(chestplate, chestplate.getItem().getDefaultAttributeModifiers()));
    }

    @Test
    void eligibilityRulesApplyInTheirOrder() throws Exception {
        ItemStack sword = stack("diamond_sword");
        ItemStack bow = stack("bow");
        ItemStack stick = stack("stick");
        // The blocked tag holds only the bow. Blacklist entries beat whitelist entries, whether an
        // entry is an id or a tag written with spaces around it.
        BuiltInRegistries.ITEM.bindTag(TagKey.create(Registries.ITEM, GarreviaMod.loc("blocked")), bow.getItem());
        configure("infusionWhitelist = [\"minecraft:diamond_sword\", \"minecraft:bow\"]\ninfusionBlacklist = [\"minecraft:diamond_sword\", \" #garrevia:blocked \"]");
        assertFalse(isEligible(sword) || isEligible(bow));
        // Malformed ids, an unknown id, a bad tag and a blank entry are all passed over, so the
        // sword stays eligible.
        configure("infusionBlacklist = [\"Not An Id!\", \"minecraft:unknown\", \"#Bad Tag\", \" \"]");
        assertTrue(isEligible(sword));

        // Binding garrevia's weapons tag makes even a plain stick eligible, and counts it as a
        // weapon, not armor.
        BuiltInRegistries.ITEM.bindTag(ModTags.Items.INFUSION_WEAPONS, stick.getItem());
        assertTrue(isEligible(stick) && isWeapon(stick) && !isArmor(stick));
        // The forging mod's quality blacklist then refuses the stick despite the weapons tag.
        BuiltInRegistries.ITEM.bindTag(QUALITY_BLACKLIST, stick.getItem());
        assertFalse(isEligible(stick));

        // A TieredItem that is not in the registry is refused by default, and becomes eligible
        // once the whitelist names a tag holding it.
        ItemStack blade = new ItemStack(new TieredItem(new Item.Properties()));
        BuiltInRegistries.ITEM.bindTag(TagKey.create(Registries.ITEM, GarreviaMod.loc("blades")), blade.getItem());
        assertFalse(isEligible(blade));
        configure("infusionWhitelist = [\"#garrevia:blades\"]");
        assertTrue(isEligible(blade));

        // Every quality but MASTER can still receive an infusion, and so can a stack with no
        // quality.
        for (ForgingQuality quality : ForgingQuality.values()) {
            assertEquals(quality != ForgingQuality.MASTER, canReceiveInfusion(stack("diamond_sword", quality)));
        }
        assertTrue(canReceiveInfusion(sword));
    }
}
