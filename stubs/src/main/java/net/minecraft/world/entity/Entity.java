// Stand-in for the host (Minecraft): a thing in a level, with position, motion, a box and persistent data.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.commands.CommandSource;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Entity implements CommandSource {
	private final EntityType<?> type;
	private EntityDimensions dimensions;
	private Level level;
	private double x, y, z;
	private Vec3 deltaMovement = Vec3.ZERO;
	private float yRot, xRot;
	public float yHeadRot;
	public boolean horizontalCollision;
	public boolean verticalCollision;
	public int tickCount;
	public boolean hurtMarked;
	private boolean removed;
	private boolean noGravity;
	private boolean invulnerable;
	protected boolean onGround;
	private int airSupply = 300;
	private final CompoundTag persistentData = new CompoundTag();
	private UUID uuid = UUID.randomUUID();
	protected final RandomSource random = RandomSource.create();

	protected Entity(EntityType<?> type, Level level) {
		this.type = type;
		this.level = level;
		this.dimensions = EntityDimensions.scalable(type.getWidth(), type.getHeight());
	}

	public EntityType<?> getType() {
		return type;
	}

	public Level level() {
		return level;
	}

	/** Used by the host when the entity changes level. */
	public void setLevel(Level level) {
		this.level = level;
	}

	public MinecraftServer getServer() {
		return level.getServer();
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	public double getY(double scale) {
		return y + getBbHeight() * scale;
	}

	public double getZ() {
		return z;
	}

	public int getBlockX() {
		return blockPosition().getX();
	}

	public int getBlockZ() {
		return blockPosition().getZ();
	}

	public double getEyeY() {
		return y + getEyeHeight();
	}

	public float getEyeHeight() {
		return getBbHeight() * 0.85F;
	}

	public Vec3 position() {
		return new Vec3(x, y, z);
	}

	public BlockPos blockPosition() {
		return BlockPos.containing(x, y, z);
	}

	public void setPos(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public void teleportTo(double x, double y, double z) {
		setPos(x, y, z);
	}

	public Vec3 getDeltaMovement() {
		return deltaMovement;
	}

	public void setDeltaMovement(Vec3 deltaMovement) {
		this.deltaMovement = deltaMovement;
	}

	public void setDeltaMovement(double dx, double dy, double dz) {
		setDeltaMovement(new Vec3(dx, dy, dz));
	}

	public float getYRot() {
		return yRot;
	}

	public void setYRot(float yRot) {
		this.yRot = yRot;
	}

	public float getXRot() {
		return xRot;
	}

	public void setXRot(float xRot) {
		this.xRot = xRot;
	}

	public float getYHeadRot() {
		return yHeadRot;
	}

	public void setYHeadRot(float yHeadRot) {
		this.yHeadRot = yHeadRot;
	}

	public Vec3 getLookAngle() {
		// The head yaw is used for every entity here. In the game, only living entities look along
		// their head yaw.
		return Vec3.directionFromRotation(xRot, getYHeadRot());
	}

	public float getBbWidth() {
		return dimensions.width();
	}

	public float getBbHeight() {
		return dimensions.height();
	}

	public AABB getBoundingBox() {
		double w = getBbWidth() / 2;
		return new AABB(x - w, y, z - w, x + w, y + getBbHeight(), z + w);
	}

	public double distanceToSqr(double px, double py, double pz) {
		return position().distanceToSqr(new Vec3(px, py, pz));
	}

	public double distanceToSqr(Entity other) {
		return position().distanceToSqr(other.position());
	}

	public float distanceTo(Entity other) {
		return (float) Math.sqrt(distanceToSqr(other));
	}

	public boolean isAlive() {
		return !removed;
	}

	public boolean isRemoved() {
		return removed;
	}

	public void discard() {
		removed = true;
	}

	public void kill() {
		discard();
	}

	public CompoundTag getPersistentData() {
		return persistentData;
	}

	public UUID getUUID() {
		return uuid;
	}

	/** Used by the host when a player is cloned on respawn. */
	public void setUUID(UUID uuid) {
		this.uuid = uuid;
	}

	public RandomSource getRandom() {
		return random;
	}

	public boolean isNoGravity() {
		return noGravity;
	}

	public void setNoGravity(boolean noGravity) {
		this.noGravity = noGravity;
	}

	public boolean isInvulnerable() {
		return invulnerable;
	}

	public void setInvulnerable(boolean invulnerable) {
		this.invulnerable = invulnerable;
	}

	/** An outline that clients draw: not rebuilt here. */
	public void setGlowingTag(boolean glowing) {
	}

	/** Whether clients draw the entity: not rebuilt here. */
	public void setInvisible(boolean invisible) {
	}

	public boolean onGround() {
		return onGround;
	}

	public boolean isInWater() {
		// Only the block at the feet counts, and only if it is plain water. The game counts any
		// water fluid that the box touches, waterlogged blocks included.
		return level.getBlockState(blockPosition()).is(Blocks.WATER);
	}

	public boolean isSpectator() {
		return false;
	}

	public int getAirSupply() {
		return airSupply;
	}

	public void setAirSupply(int airSupply) {
		this.airSupply = airSupply;
	}

	public DamageSources damageSources() {
		return level.damageSources();
	}

	public boolean hurt(DamageSource source, float amount) {
		return false;
	}

	@Override
	public void sendSystemMessage(Component message) {
	}

	public Component getName() {
		return Component.translatable("entity." + String.valueOf(type).replace(':', '.'));
	}

	public ItemEntity spawnAtLocation(ItemStack stack) {
		if (stack.isEmpty())
			return null;
		// Unlike the game, this also works on a client level and sets no pickup delay.
		ItemEntity item = new ItemEntity(level, x, y, z, stack);
		level.addFreshEntity(item);
		return item;
	}

	/** How fast the entity falls, in blocks per tick per tick. */
	protected double getDefaultGravity() {
		// Every entity falls at 0.08 here unless a subclass overrides it. In the game the base is
		// 0 and each kind sets its own.
		return 0.08;
	}

	/** One tick: moves by the delta movement, falls unless no-gravity, and lands on the ground. */
	public void tick() {
		tickCount++;
		if (!noGravity)
			deltaMovement = deltaMovement.add(0, -getDefaultGravity(), 0);
		setPos(x + deltaMovement.x, y + deltaMovement.y, z + deltaMovement.z);
		// Ground is just the heightmap top of the column under the new position, so walls never
		// stop the entity and horizontalCollision is never set here.
		double ground = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, (int) Math.floor(x), (int) Math.floor(z));
		onGround = y <= ground;
		verticalCollision = onGround;
		if (onGround && deltaMovement.y <= 0) {
			y = ground;
			deltaMovement = new Vec3(deltaMovement.x * 0.6, 0, deltaMovement.z * 0.6);
			onLanded();
		}
	}

	protected void onLanded() {
	}

	@Override
	public String toString() {
		return type + String.format(java.util.Locale.ROOT, "[%.1f, %.1f, %.1f]", x, y, z);
	}
}
