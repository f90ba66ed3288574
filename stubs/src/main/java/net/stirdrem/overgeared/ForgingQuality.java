// Stand-in for Overgeared's ForgingQuality.
package net.stirdrem.overgeared;

public enum ForgingQuality {
    POOR,
    WELL,
    EXPERT,
    PERFECT,
    MASTER,
    NONE
}
