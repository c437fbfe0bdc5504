/*
 * Runs each tick for a flying tooth projectile at the given point. It enlarges nearby tagged
 * projectiles, pins them in place once they are grounded, and damages players close by.
 * Projectiles within 0.1 of the point are filtered by the persistent-data flags isCthulhuTooth or
 * isSpinShard. Entities within 0.8 of the point are then checked for damage.
 */
package net.mcreator.confluenceinfernum.procedures;

import java.lang.reflect.Field;
import java.util.List;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class CthulhuToothWhileProjectileFlyingTickProcedure {
public static void execute(LevelAccessor world, double x, double y, double z) {
Vec3 _center = new Vec3(x, y, z);
List<Projectile> projectiles = world.getEntitiesOfClass(Projectile.class, new AABB(_center, _center).inflate(0.1),
e -> true);
for (Projectile proj : projectiles) {
 if (proj.getPersistentData().getBoolean("isCthulhuTooth") || proj.getPersistentData().getBoolean("isSpinShard")) {
 Vec3 vel = proj.getDeltaMovement();
 try {
 Field dimensionsField = Entity.class.getDeclaredField("dimensions");
 dimensionsField.setAccessible(true);
 // Sets the hit box to 2.5 by 2.5 by writing the private field. Any failure is swallowed and the
 // old size stays.
 dimensionsField.set(proj, EntityDimensions.scalable(2.5F, 2.5F));
 } catch (Exception e) {
}
 boolean inGround = false;
 try {
 Field inGroundField = Projectile.class.getDeclaredField("inGround");
 inGroundField.setAccessible(true);
 inGround = inGroundField.getBoolean(proj);
 } catch (Exception e) {
 // This is the fallback when the field can't be read: a squared speed under 0.001 (a speed below
 // about 0.032) counts as grounded.
 if (0.001 > vel.lengthSqr()) {
 inGround = true;
}
}
 if (inGround) {
 // Velocity is still nonzero only on the first grounded tick, because it is zeroed just below, so
 // the landing sound plays once.
 if (proj.getDeltaMovement().lengthSqr() > 0) {
 proj.level().playSound(null, proj.getX(), proj.getY(), proj.getZ(), SoundEvents.BONE_BLOCK_PLACE, SoundSource.HOSTILE, 1.0F, 0.8F);
}
 proj.setDeltaMovement(0, 0, 0);
 proj.setNoGravity(true);
}
 // Marks the velocity as changed so the server sends the new motion to clients.
 proj.hurtMarked = true;
}
}
List<Entity> entities = world.getEntitiesOfClass(Entity.class, new AABB(_center, _center).inflate(0.8), e -> true);
for (Entity entityiterator : entities) {
 // Players still inside their hit-invulnerability window are skipped. All others take 20
 // cactus-type damage.
 if (entityiterator instanceof Player playerEntity && playerEntity.invulnerableTime == 0) {
 entityiterator.hurt(new DamageSource(world.holderOrThrow(DamageTypes.CACTUS)), 20.0F);
}
}
}
}
