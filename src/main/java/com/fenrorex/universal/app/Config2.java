package com.fenrorex.universal.app;

/**
 * What the app knows of the device it runs on: its label (the serial the servers know it by),
 * its product priority (device type), level and count.
 */
public class Config2 {

    private String label;

    private int priority;

    private int level;

    private int count;

    public Config2(String label, int priority) {
        this.label = label;
        this.priority = priority;
    }

    public String getLabel() {
        return label;
    }

    public int getPriority() {
        return priority;
    }

    public int getLevel() {
        return level;
    }

    public int getCount() {
        return count;
    }

    @Override
    public String toString() {
        return "Config2{label='" + label + "', priority=" + priority + ", level=" + level + ", count=" + count + '}';
    }
}
