// Stand-in for the Bukkit API's Entity: position, velocity, riding, metadata and a few states.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.util.Vector;

public class Entity {
    private Location location;
    private Vector velocity = new Vector(0, 0, 0);
    private Entity vehicle;
    /**
     * Nothing fills this map, so hasMetadata is false for every key.
     */
    private final Map<String, Object> metadata = new HashMap<>();
    private String customName;
    private boolean dead;
    private int freezeTicks;

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public World getWorld() {
        return location == null ? null : location.getWorld();
    }

    public Vector getVelocity() {
        return velocity;
    }

    public void setVelocity(Vector velocity) {
        this.velocity = velocity;
    }

    public Entity getVehicle() {
        return vehicle;
    }

    public boolean isInsideVehicle() {
        return vehicle != null;
    }

    public boolean leaveVehicle() {
        if (vehicle == null) {
            return false;
        }
        vehicle = null;
        return true;
    }

    public boolean addPassenger(Entity passenger) {
        passenger.leaveVehicle();
        passenger.vehicle = this;
        return true;
    }

    public boolean hasMetadata(String key) {
        return metadata.containsKey(key);
    }

    public String getCustomName() {
        return customName;
    }

    public boolean isDead() {
        return dead;
    }

    public boolean isFrozen() {
        return freezeTicks > 0;
    }

    public void setFreezeTicks(int ticks) {
        freezeTicks = ticks;
    }

    /**
     * Compares positions only, where Bukkit tests bounding boxes grown by x, y and z.
     */
    public List<Entity> getNearbyEntities(double x, double y, double z) {
        List<Entity> near = new ArrayList<>();
        if (location == null) {
            return near;
        }
        for (Entity e : location.getWorld().getEntities()) {
            Location l = e.location;
            if (e != this && l != null && Math.abs(l.getX() - location.getX()) <= x
                    && Math.abs(l.getY() - location.getY()) <= y && Math.abs(l.getZ() - location.getZ()) <= z) {
                near.add(e);
            }
        }
        return near;
    }
}
