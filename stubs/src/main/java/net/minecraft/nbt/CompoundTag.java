// Stand-in for Minecraft's CompoundTag: named tags in the order they were put.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class CompoundTag implements Tag {
	private final Map<String, Tag> tags = new LinkedHashMap<>();

	@Override
	public byte getId() {
		return TAG_COMPOUND;
	}

	public Set<String> getAllKeys() {
		return tags.keySet();
	}

	public Tag get(String key) {
		return tags.get(key);
	}

	public boolean contains(String key) {
		return tags.containsKey(key);
	}

	public boolean contains(String key, int type) {
		// Type 99 matches no tag here, whereas in Minecraft it matches any numeric tag.
		return contains(key) && get(key).getId() == type;
	}

	public void put(String key, Tag tag) {
		tags.put(key, tag);
	}

	public void putString(String key, String value) {
		put(key, StringTag.valueOf(value));
	}

	public void putBoolean(String key, boolean value) {
		put(key, new ByteTag(value));
	}

	public String getString(String key) {
		return get(key) instanceof StringTag tag ? tag.getAsString() : "";
	}

	public boolean getBoolean(String key) {
		return get(key) instanceof ByteTag tag && tag.value();
	}
}
