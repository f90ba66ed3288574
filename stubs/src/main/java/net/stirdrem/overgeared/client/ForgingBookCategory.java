// Stand-in for Overgeared's ForgingBookCategory.
package net.stirdrem.overgeared.client;

public enum ForgingBookCategory {
    MISC
}
