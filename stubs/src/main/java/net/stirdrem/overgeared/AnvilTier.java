// Stand-in for Overgeared's AnvilTier.
package net.stirdrem.overgeared;

import java.util.Locale;

public enum AnvilTier {
    IRON;

    public String getDisplayName() { return name().toLowerCase(Locale.ROOT); }
}
