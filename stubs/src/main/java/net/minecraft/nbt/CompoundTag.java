// Stand-in for the host (Minecraft): a map of named values; a missing key reads as zero, false or empty.
package net.minecraft.nbt;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class CompoundTag {
	private final Map<String, Object> values = new HashMap<>();

	private Number number(String key) {
		return values.get(key) instanceof Number n ? n : 0;
	}

	public int getInt(String key) {
		// intValue truncates toward zero, so a stored double of -1.5 reads as -1, while
		// Minecraft's double and float tags floor it to -2.
		return number(key).intValue();
	}

	public void putInt(String key, int value) {
		values.put(key, value);
	}

	public long getLong(String key) {
		return number(key).longValue();
	}

	public void putLong(String key, long value) {
		values.put(key, value);
	}

	public double getDouble(String key) {
		return number(key).doubleValue();
	}

	public void putDouble(String key, double value) {
		values.put(key, value);
	}

	public float getFloat(String key) {
		return number(key).floatValue();
	}

	public void putFloat(String key, float value) {
		values.put(key, value);
	}

	public boolean getBoolean(String key) {
		return values.get(key) instanceof Boolean b ? b : number(key).intValue() != 0;
	}

	public void putBoolean(String key, boolean value) {
		values.put(key, value);
	}

	public String getString(String key) {
		return values.get(key) instanceof String s ? s : "";
	}

	public void putString(String key, String value) {
		values.put(key, value);
	}

	public UUID getUUID(String key) {
		return (UUID) values.get(key);
	}

	public void putUUID(String key, UUID value) {
		values.put(key, value);
	}

	public boolean hasUUID(String key) {
		return values.get(key) instanceof UUID;
	}

	public boolean contains(String key) {
		return values.containsKey(key);
	}

	public void remove(String key) {
		values.remove(key);
	}
}
