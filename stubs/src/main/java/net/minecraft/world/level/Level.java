// Stand-in for the host (Minecraft): a world that holds entities.
package net.minecraft.world.level;

public abstract class Level {
}
