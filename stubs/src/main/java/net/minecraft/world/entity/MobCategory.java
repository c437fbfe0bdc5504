// Stand-in for the host (Minecraft): what kind of creature an entity type is.
package net.minecraft.world.entity;

public enum MobCategory {
	MONSTER, MISC
}
