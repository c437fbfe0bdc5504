// Stand-in for the host (Minecraft): a kind of damage, known by its registry key.
package net.minecraft.world.damagesource;

public class DamageType {
}
