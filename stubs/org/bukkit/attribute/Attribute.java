// Stand-in for the Bukkit API's Attribute.
package org.bukkit.attribute;

public enum Attribute {
    GENERIC_MOVEMENT_SPEED
}
