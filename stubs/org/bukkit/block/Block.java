// Stand-in for the Bukkit API's Block: a view on one position of a world's block store.
package org.bukkit.block;

import java.util.List;
import java.util.Map;
import java.util.Set;
import org.bukkit.Material;
import org.bukkit.block.data.Waterlogged;

public class Block {
    private final int x, y, z;
    private final Map<List<Integer>, Material> types;
    private final Set<List<Integer>> wet;
    private final Set<List<Integer>> chunks;

    public Block(int x, int y, int z, Map<List<Integer>, Material> types, Set<List<Integer>> wet,
            Set<List<Integer>> chunks) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.types = types;
        this.wet = wet;
        this.chunks = chunks;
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

    /**
     * Every block, air included, gives a Waterlogged here, and setWaterlogged changes the block at
     * once; in Bukkit the data is a copy applied through setBlockData.
     */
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
}
