// Stand-in for the Bukkit API's BlockData: marker for a block's extra state.
package org.bukkit.block.data;

public interface BlockData {
}
