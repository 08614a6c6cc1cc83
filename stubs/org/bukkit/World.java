// Stand-in for the Bukkit API's World: holds blocks by position (air elsewhere) and entities.
package org.bukkit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;

public class World {
    private final Map<List<Integer>, Material> types = new HashMap<>();
    private final Set<List<Integer>> wet = new HashSet<>();
    private final Set<List<Integer>> chunks = new HashSet<>();
    private final List<Entity> entities = new ArrayList<>();

    public Block getBlockAt(int x, int y, int z) {
        return new Block(x, y, z, types, wet, chunks);
    }

    /**
     * Chunks within 4 of the origin on each axis, or touched by setType, stay loaded forever here,
     * unlike on a running server.
     */
    public boolean isChunkLoaded(int chunkX, int chunkZ) {
        return Math.abs(chunkX) <= 4 && Math.abs(chunkZ) <= 4 || chunks.contains(List.of(chunkX, chunkZ));
    }

    public List<Entity> getEntities() {
        return entities;
    }

    public <T extends Entity> T spawn(Location location, Class<T> type) {
        T entity;
        try {
            entity = type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("cannot create " + type.getName(), e);
        }
        entity.setLocation(location.clone());
        entities.add(entity);
        return entity;
    }
}
