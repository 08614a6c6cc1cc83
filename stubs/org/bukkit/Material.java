// Stand-in for the Bukkit API's Material: blocks with solidity and hardness, items neither.
package org.bukkit;

public enum Material {
    AIR(0, false), STONE(1.5f), DIRT(0.5f), GRASS_BLOCK(0.6f), COBBLESTONE(2), OBSIDIAN(50), GLASS(0.3f),
    OAK_PLANKS(2), SAND(0.5f), ICE(0.5f), PACKED_ICE(0.5f), BLUE_ICE(2.8f), FROSTED_ICE(0.5f), SLIME_BLOCK(0),
    HONEY_BLOCK(0), SOUL_SAND(0.5f), SOUL_SOIL(0.5f), WATER(100, false), LAVA(100, false), LADDER(0.4f, false),
    VINE(0.2f, false), COBWEB(4, false), SCAFFOLDING(0), BUBBLE_COLUMN(0, false), OAK_TRAPDOOR(3), OAK_SLAB(2),
    OAK_STAIRS(2), OAK_FENCE(2), COBBLESTONE_WALL(2), OAK_DOOR(3), RED_BED(0.2f), CHEST(2.5f), ANVIL(5), HOPPER(3),
    SHULKER_BOX(2), TURTLE_EGG(0.5f), SEAGRASS(0, false), POINTED_DRIPSTONE(1.5f), SWEET_BERRY_BUSH(0, false),
    POWDER_SNOW(0.25f, false), SNOW(0.1f, false), FARMLAND(0.6f), PISTON(1.5f), PISTON_HEAD(1.5f), TORCH(0, false),
    TALL_GRASS(0, false),
    BOW, CROSSBOW, ARROW, SHIELD, ELYTRA, LEATHER_CHESTPLATE, DIAMOND_CHESTPLATE, NETHERITE_CHESTPLATE, DIAMOND_BOOTS,
    FIREWORK_ROCKET, ENDER_PEARL, WATER_BUCKET, BUCKET, WOODEN_PICKAXE, STONE_PICKAXE, IRON_PICKAXE, GOLDEN_PICKAXE,
    DIAMOND_PICKAXE, NETHERITE_PICKAXE, DIAMOND_AXE, DIAMOND_SHOVEL, DIAMOND_SWORD;

    private final float hardness;
    private final boolean solid;

    /**
     * Items get hardness 0 and are not solid; Bukkit's getHardness throws for a material that is
     * not a block.
     */
    Material() {
        this(0, false);
    }

    Material(float hardness) {
        this(hardness, true);
    }

    Material(float hardness, boolean solid) {
        this.hardness = hardness;
        this.solid = solid;
    }

    public boolean isSolid() {
        return solid;
    }

    public float getHardness() {
        return hardness;
    }
}
