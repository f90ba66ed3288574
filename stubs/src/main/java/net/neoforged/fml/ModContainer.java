// Stand-in for FML's ModContainer: a loaded mod, whose configs are read from config/<modid>-<type>.toml under the game folder.
package net.neoforged.fml;

import com.electronwill.nightconfig.core.file.FileNotFoundAction;
import com.electronwill.nightconfig.toml.TomlParser;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

public class ModContainer {
    private final String modId;
    private final Path gameDir;

    public ModContainer(String modId, Path gameDir) {
        this.modId = modId;
        this.gameDir = gameDir;
    }

    /** A missing file leaves the spec's defaults. */
    public void registerConfig(ModConfig.Type type, ModConfigSpec spec) {
        Path file = gameDir.resolve("config").resolve(modId + "-" + type.name().toLowerCase(Locale.ROOT) + ".toml");
        if (Files.exists(file)) {
            spec.acceptConfig(new TomlParser().parse(file, FileNotFoundAction.THROW_ERROR));
        }
    }
}
