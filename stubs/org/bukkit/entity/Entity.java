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
    private static int nextId = 1;
    private final int id = nextId++;
    private Location location;
    private Vector velocity = new Vector(0, 0, 0);
    private Entity vehicle;
    private final List<Entity> passengers = new ArrayList<>();
    private final Map<String, Object> metadata = new HashMap<>();
    private String customName;
    private boolean dead;
    private int freezeTicks;

    public int getEntityId() {
        return id;
    }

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
        vehicle.passengers.remove(this);
        vehicle = null;
        return true;
    }

    public boolean addPassenger(Entity passenger) {
        passenger.leaveVehicle();
        passenger.vehicle = this;
        return passengers.add(passenger);
    }

    public List<Entity> getPassengers() {
        return new ArrayList<>(passengers);
    }

    public boolean hasMetadata(String key) {
        return metadata.containsKey(key);
    }

    public void setMetadata(String key, Object value) {
        metadata.put(key, value);
    }

    public String getCustomName() {
        return customName;
    }

    public void setCustomName(String name) {
        customName = name;
    }

    public boolean isDead() {
        return dead;
    }

    public void setDead(boolean dead) {
        this.dead = dead;
    }

    public boolean isFrozen() {
        return freezeTicks > 0;
    }

    public int getFreezeTicks() {
        return freezeTicks;
    }

    public void setFreezeTicks(int ticks) {
        freezeTicks = ticks;
    }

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
