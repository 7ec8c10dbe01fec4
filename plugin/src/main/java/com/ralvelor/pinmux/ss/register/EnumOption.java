package com.ralvelor.pinmux.ss.register;

/**
 * One named value of a register bit field; options sort by value.
 */
public class EnumOption implements Comparable<EnumOption> {

    private final int value;
    private final String name;

    public EnumOption(int value, String name, String desc) {
        this.value = value;
        this.name = name;
    }

    public int getValue() {
        return value;
    }

    public String getName() {
        return name;
    }

    @Override
    public int compareTo(EnumOption other) {
        return Integer.compare(value, other.value);
    }
}
