// Stand-in for the Bukkit API's AttributeModifier: a named amount added to an attribute.
package org.bukkit.attribute;

public class AttributeModifier {
    private final String name;
    private final double amount;

    public AttributeModifier(String name, double amount) {
        this.name = name;
        this.amount = amount;
    }

    public String getName() {
        return name;
    }

    public double getAmount() {
        return amount;
    }
}
