// Stand-in for the host (Minecraft): an entity with health, attributes and effects; hurt and death post their events.
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingBreatheEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

public abstract class LivingEntity extends Entity {
	private final Map<Holder<Attribute>, AttributeInstance> attributes = new HashMap<>();
	private final Map<Holder<MobEffect>, MobEffectInstance> effects = new LinkedHashMap<>();
	private float health;
	public int deathTime;
	public int invulnerableTime;
	private boolean dead;
	private ItemStack mainHand = ItemStack.EMPTY;
	private ItemStack offHand = ItemStack.EMPTY;
	private float yBodyRot;

	protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
		super(type, level);
		health = getMaxHealth();
	}

	/** The base value of an attribute before anything changes it. */
	protected double getDefaultAttribute(Holder<Attribute> attribute) {
		return attribute == Attributes.MAX_HEALTH ? getType().getMaxHealth() : attribute.value().getDefaultValue();
	}

	public AttributeInstance getAttribute(Holder<Attribute> attribute) {
		return attributes.computeIfAbsent(attribute, a -> new AttributeInstance(getDefaultAttribute(a)));
	}

	public double getAttributeValue(Holder<Attribute> attribute) {
		return getAttribute(attribute).getValue();
	}

	public float getHealth() {
		return health;
	}

	public void setHealth(float health) {
		this.health = Math.max(0, Math.min(health, getMaxHealth()));
	}

	public float getMaxHealth() {
		return (float) getAttributeValue(Attributes.MAX_HEALTH);
	}

	public boolean isDeadOrDying() {
		return health <= 0;
	}

	@Override
	public boolean isAlive() {
		return super.isAlive() && !isDeadOrDying();
	}

	public boolean addEffect(MobEffectInstance effect) {
		effects.put(effect.getEffect(), effect);
		return true;
	}

	public boolean hasEffect(Holder<MobEffect> effect) {
		return effects.containsKey(effect);
	}

	public MobEffectInstance getEffect(Holder<MobEffect> effect) {
		return effects.get(effect);
	}

	public boolean removeEffect(Holder<MobEffect> effect) {
		return effects.remove(effect) != null;
	}

	public ItemStack getMainHandItem() {
		return mainHand;
	}

	public ItemStack getOffhandItem() {
		return offHand;
	}

	public ItemStack getItemInHand(InteractionHand hand) {
		return hand == InteractionHand.MAIN_HAND ? mainHand : offHand;
	}

	public void setItemInHand(InteractionHand hand, ItemStack stack) {
		if (hand == InteractionHand.MAIN_HAND)
			mainHand = stack;
		else
			offHand = stack;
	}

	public InteractionHand getUsedItemHand() {
		return InteractionHand.MAIN_HAND;
	}

	public void setYBodyRot(float yBodyRot) {
		this.yBodyRot = yBodyRot;
	}

	@Override
	public void kill() {
		hurt(damageSources().fellOutOfWorld(), Float.MAX_VALUE);
	}

	/**
	 * Posts LivingIncomingDamageEvent, which may cancel or change the amount, then takes health; at
	 * zero the entity dies. An invulnerable entity, or one hurt less than 10 ticks ago, takes
	 * nothing unless the source falls out of the world. Resistance takes 20% of the rest per level,
	 * except from such a source.
	 */
	@Override
	public boolean hurt(DamageSource source, float amount) {
		if (level().isClientSide() || isDeadOrDying())
			return false;
		boolean bypass = source.is(DamageTypes.FELL_OUT_OF_WORLD);
		if (!bypass && (isInvulnerable() || invulnerableTime > 10))
			return false;
		LivingIncomingDamageEvent event = NeoForge.EVENT_BUS.post(new LivingIncomingDamageEvent(this, source, amount));
		if (event.isCanceled() || event.getAmount() <= 0)
			return false;
		invulnerableTime = 20;
		MobEffectInstance resistance = bypass ? null : getEffect(MobEffects.DAMAGE_RESISTANCE);
		setHealth(health - (resistance == null ? event.getAmount() : Math.max(0, event.getAmount() * (1 - 0.2F * (resistance.getAmplifier() + 1)))));
		if (isDeadOrDying())
			die(source);
		return true;
	}

	public void die(DamageSource source) {
		if (dead || NeoForge.EVENT_BUS.post(new LivingDeathEvent(this, source)).isCanceled())
			return;
		dead = true;
	}

	/** Moves; in the air it then keeps 0.91 of its horizontal and 0.98 of its vertical speed. */
	@Override
	public void tick() {
		super.tick();
		if (!onGround())
			setDeltaMovement(getDeltaMovement().x * 0.91, getDeltaMovement().y * 0.98, getDeltaMovement().z * 0.91);
		if (invulnerableTime > 0)
			invulnerableTime--;
		effects.values().removeIf(effect -> !effect.tick());
		breathe();
		if (isDeadOrDying())
			tickDeath();
	}

	/** A dead entity lies for 20 ticks, then is removed. */
	protected void tickDeath() {
		if (++deathTime >= 20)
			discard();
	}

	/** Air runs out while the entity cannot breathe, and at -20 it drowns a little. */
	private void breathe() {
		LivingBreatheEvent event = NeoForge.EVENT_BUS.post(new LivingBreatheEvent(this, !isInWater(), 1, 4));
		if (event.canBreathe()) {
			setAirSupply(Math.min(300, getAirSupply() + event.getRefillAirAmount()));
		} else {
			setAirSupply(getAirSupply() - event.getConsumeAirAmount());
			if (getAirSupply() <= -20) {
				setAirSupply(0);
				hurt(damageSources().drown(), 2.0F);
			}
		}
	}
}
