/*
 * Fluent settings object returned by Logger.createLogger, holding a printer, depth, offset, level,
 * enabled flag and mode. Defaults are depth 2, offset 0, level 1, enabled and FULL.
 */
package com.evteria.knights.logging;

public final class LogConfig {

    private LogPrinter printer;

    private int depth = 2;

    private boolean enabled = true;

    private int offset = 0;

    private int level = 1;

    private LogMode mode = LogMode.FULL;

    public LogConfig() {
    }

    public LogConfig disable() {
        enabled = false;
        return this;
    }

    public LogConfig setDepth(int depth) {
        // Negative depths are clamped to 0.
        this.depth = depth < 0 ? 0 : depth;
        return this;
    }

    public LogConfig setOffset(int offset) {
        this.offset = offset;
        return this;
    }

    public LogConfig setPrinter(LogPrinter printer) {
        this.printer = printer;
        return this;
    }

    public int getDepth() {
        return depth;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public LogMode getMode() {
        return mode;
    }

    public int getOffset() {
        return offset;
    }

    public LogPrinter getPrinter() {
        if (printer == null) {
            printer = new AndroidLogPrinter();
        }

        return printer;
    }

    public int getLevel() {
        return level;
    }

    /**
     * Returns void, so it has to end a call chain, as it does in LogSettings.setLevel.
     */
    public void setMaxLevel() {
        this.level = 3;
    }
}
