// Stand-in for the Bukkit API's Block: a view on one position of a world's block store.
package org.bukkit.block;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.data.Waterlogged;

public class Block {
    private final World world;
    private final int x, y, z;
    private final Map<List<Integer>, Material> types;
    private final Set<List<Integer>> wet;
    private final Set<List<Integer>> chunks;

    public Block(World world, int x, int y, int z, Map<List<Integer>, Material> types, Set<List<Integer>> wet,
            Set<List<Integer>> chunks) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
        this.types = types;
        this.wet = wet;
        this.chunks = chunks;
    }

    public World getWorld() {
        return world;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getZ() {
        return z;
    }

    private List<Integer> key() {
        return List.of(x, y, z);
    }

    public Material getType() {
        return types.getOrDefault(key(), Material.AIR);
    }

    public void setType(Material type) {
        wet.remove(key());
        chunks.add(List.of(x >> 4, z >> 4));
        if (type == Material.AIR) {
            types.remove(key());
        } else {
            types.put(key(), type);
        }
    }

    public Waterlogged getBlockData() {
        return new Waterlogged() {
            public boolean isWaterlogged() {
                return wet.contains(key());
            }

            public void setWaterlogged(boolean waterlogged) {
                if (waterlogged) {
                    wet.add(key());
                } else {
                    wet.remove(key());
                }
            }
        };
    }

    public Location getLocation() {
        return new Location(world, x, y, z);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Block b && b.world == world && b.x == x && b.y == y && b.z == z;
    }

    @Override
    public int hashCode() {
        return Objects.hash(world, x, y, z);
    }
}
