// Stand-in for the Bukkit API's AttributeInstance: a base value plus modifiers.
package org.bukkit.attribute;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class AttributeInstance {
    private double base;
    private final List<AttributeModifier> modifiers = new ArrayList<>();

    public AttributeInstance(double baseValue) {
        base = baseValue;
    }

    public double getBaseValue() {
        return base;
    }

    public void setBaseValue(double value) {
        base = value;
    }

    /**
     * Nothing here adds a modifier, so this list is always empty.
     */
    public Collection<AttributeModifier> getModifiers() {
        return new ArrayList<>(modifiers);
    }
}
