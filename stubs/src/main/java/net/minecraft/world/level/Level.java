// Stand-in for the host (Minecraft): a flat world (stone up to Y 64) that holds entities, blocks and one biome, and keeps what a client would be shown.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.level.ExplosionEvent;

/**
 * Far simpler than the game's explosion: blocks are taken from a plain sphere with no ray or
 * resistance checks, fire is ignored, no Start event is posted, hit entities get no knockback or
 * exposure factor, and BLOCK, MOB and TNT act alike.
 */
public abstract class Level implements LevelAccessor {
	public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("overworld"));
	public static final ResourceKey<Level> NETHER = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("the_nether"));
	public static final ResourceKey<Level> END = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("the_end"));
	private static final int GROUND = 64;
	/** The sounds played in this level, in order, as clients nearby would hear them. */
	public final List<PlayedSound> sounds = new ArrayList<>();
	private final ResourceKey<Level> dimension;
	private final boolean clientSide;
	private final RegistryAccess registryAccess;
	protected final List<Entity> entities = new ArrayList<>();
	private final Map<BlockPos, BlockState> blocks = new HashMap<>();
	private final RandomSource random = RandomSource.create();
	private Holder<Biome> biome;
	protected long gameTime;
	protected long dayTime;

	protected Level(ResourceKey<Level> dimension, boolean clientSide, RegistryAccess registryAccess) {
		this.dimension = dimension;
		this.clientSide = clientSide;
		this.registryAccess = registryAccess;
		setBiome(ResourceLocation.withDefaultNamespace("plains"));
	}

	public abstract MinecraftServer getServer();

	public abstract GameRules getGameRules();

	public abstract Difficulty getDifficulty();

	public ResourceKey<Level> dimension() {
		return dimension;
	}

	public boolean isClientSide() {
		return clientSide;
	}

	public RegistryAccess registryAccess() {
		return registryAccess;
	}

	public RandomSource getRandom() {
		return random;
	}

	public long getGameTime() {
		return gameTime;
	}

	public long getDayTime() {
		return dayTime;
	}

	public boolean isDay() {
		// Unlike the game, which reads sky darkness and the dimension, only dayTime mod 24000
		// counts here, so 13000 to 22999 is night in every dimension.
		long time = dayTime % 24000;
		return time < 13000 || time >= 23000;
	}

	public Holder<Biome> getBiome(BlockPos pos) {
		// The position is ignored, so one biome fills the whole level.
		return biome;
	}

	/** Used by the host's world: the biome of the whole level. */
	public void setBiome(ResourceLocation id) {
		biome = registryAccess.registryOrThrow(Registries.BIOME).getHolderOrCreate(id, Biome::new);
	}

	public BlockState getBlockState(BlockPos pos) {
		return blocks.getOrDefault(pos, pos.getY() < GROUND ? Blocks.STONE.defaultBlockState() : Blocks.AIR.defaultBlockState());
	}

	public boolean setBlock(BlockPos pos, BlockState state, int flags) {
		// The flags are ignored and the result is always true, where the game can refuse a
		// position.
		blocks.put(pos, state);
		return true;
	}

	/** The Y above the highest block of the column that stops motion. */
	public int getHeight(Heightmap.Types type, int x, int z) {
		int top = GROUND;
		for (Map.Entry<BlockPos, BlockState> e : blocks.entrySet())
			if (e.getKey().getX() == x && e.getKey().getZ() == z && e.getValue().blocksMotion())
				top = Math.max(top, e.getKey().getY() + 1);
		return top;
	}

	public BlockPos getSharedSpawnPos() {
		// A fixed point, where the game reads the spawn from the level's data.
		return new BlockPos(0, GROUND, 0);
	}

	public Holder<DamageType> holderOrThrow(ResourceKey<DamageType> key) {
		return registryAccess.registryOrThrow(Registries.DAMAGE_TYPE).getHolderOrCreate(key.location(), DamageType::new);
	}

	public DamageSources damageSources() {
		// A new instance on each call, where the game keeps one per level.
		return new DamageSources(this);
	}

	/** The entities that are in this level now, in the order they joined. */
	public List<Entity> getEntityList() {
		return entities.stream().filter(e -> !e.isRemoved() && e.level() == this).toList();
	}

	public List<? extends Player> players() {
		return getEntityList().stream().filter(e -> e instanceof Player).map(e -> (Player) e).toList();
	}

	public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) {
		return getEntitiesOfClass(type, box, e -> true);
	}

	public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
		return getEntityList().stream().filter(type::isInstance).map(type::cast).filter(e -> e.getBoundingBox().intersects(box) && filter.test(e)).toList();
	}

	public List<Entity> getEntities(Entity except, AABB box) {
		return getEntities(except, box, e -> true);
	}

	public List<Entity> getEntities(Entity except, AABB box, Predicate<? super Entity> filter) {
		return getEntitiesOfClass(Entity.class, box, e -> e != except && filter.test(e));
	}

	/** The nearest player within the distance (any distance below 0); spectators never count, and creative players not when the flag is set. */
	public Player getNearestPlayer(double x, double y, double z, double distance, boolean noCreative) {
		return players().stream().filter(p -> !p.isSpectator() && !(noCreative && p.isCreative()) && (distance < 0 || p.distanceToSqr(x, y, z) < distance * distance))
				.min(Comparator.comparingDouble(p -> p.distanceToSqr(x, y, z))).orElse(null);
	}

	public Player getNearestPlayer(Entity entity, double distance) {
		return getNearestPlayer(entity.getX(), entity.getY(), entity.getZ(), distance, false);
	}

	/** Posts EntityJoinLevelEvent; the entity joins unless the event is cancelled. */
	public boolean addFreshEntity(Entity entity) {
		if (NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this)).isCanceled())
			return false;
		entity.setLevel(this);
		// An entity already listed is not added twice yet still gives true, where the game refuses
		// one whose UUID is already in the level.
		if (!entities.contains(entity))
			entities.add(entity);
		return true;
	}

	public void playSound(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
		// The excluded player is ignored, so every sound is recorded.
		sounds.add(new PlayedSound(sound, source, x, y, z, volume, pitch));
	}

	public void playSound(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
		playSound(except, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, sound, source, volume, pitch);
	}

	/** A sound that only this client hears. */
	public void playLocalSound(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch, boolean distanceDelay) {
		// Recorded even on a server, where the game's Level plays nothing here.
		sounds.add(new PlayedSound(sound, source, x, y, z, volume, pitch));
	}

	public void playSound(Player except, double x, double y, double z, Holder<SoundEvent> sound, SoundSource source, float volume, float pitch) {
		playSound(except, x, y, z, sound.value(), source, volume, pitch);
	}

	/**
	 * Sets off an explosion: posts ExplosionEvent.Detonate with the blocks it would break (none for
	 * NONE) and the entities in reach, then breaks what is left and hurts those entities, less with
	 * distance.
	 */
	public Explosion explode(Entity source, double x, double y, double z, float radius, boolean fire, ExplosionInteraction interaction) {
		Explosion explosion = new Explosion(source, new Vec3(x, y, z), radius);
		if (interaction != ExplosionInteraction.NONE)
			for (int dx = (int) -radius; dx <= radius; dx++)
				for (int dy = (int) -radius; dy <= radius; dy++)
					for (int dz = (int) -radius; dz <= radius; dz++) {
						BlockPos pos = BlockPos.containing(x + dx, y + dy, z + dz);
						if (dx * dx + dy * dy + dz * dz <= radius * radius && !getBlockState(pos).is(Blocks.AIR))
							explosion.getToBlow().add(pos);
					}
		List<Entity> reached = new ArrayList<>(getEntities(source, new AABB(x, y, z, x, y, z).inflate(radius * 2)));
		NeoForge.EVENT_BUS.post(new ExplosionEvent.Detonate(this, explosion));
		explosion.getToBlow().forEach(pos -> setBlock(pos, Blocks.AIR.defaultBlockState(), 3));
		for (Entity entity : reached) {
			double closeness = 1 - Math.sqrt(entity.distanceToSqr(x, y, z)) / (radius * 2);
			if (closeness > 0)
				entity.hurt(damageSources().explosion(source, explosion.getIndirectSourceEntity()), (float) ((closeness * closeness + closeness) / 2 * 7 * radius * 2 + 1));
		}
		playSound(null, x, y, z, SoundEvents.GENERIC_EXPLODE, SoundSource.BLOCKS, 4.0F, 1.0F);
		return explosion;
	}

	public enum ExplosionInteraction {
		NONE, BLOCK, MOB, TNT
	}

	public record PlayedSound(SoundEvent sound, SoundSource source, double x, double y, double z, float volume, float pitch) {
	}
}
