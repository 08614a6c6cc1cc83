// Stand-in for the Bukkit API's AttributeModifier: the type of an attribute's modifiers.
package org.bukkit.attribute;

public class AttributeModifier {
}
