// Stand-in for the Bukkit API's Vector: three doubles.
package org.bukkit.util;

public class Vector {
    /**
     * Final, unlike Bukkit's mutable Vector with its setters.
     */
    private final double x, y, z;

    public Vector(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public double lengthSquared() {
        return x * x + y * y + z * z;
    }

    public double length() {
        return Math.sqrt(lengthSquared());
    }
}
