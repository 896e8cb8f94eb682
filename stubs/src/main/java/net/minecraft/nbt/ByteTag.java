// Stand-in for Minecraft's ByteTag, which holds booleans.
package net.minecraft.nbt;

/**
 * Minecraft's ByteTag holds any byte, not only a boolean.
 */
public record ByteTag(boolean value) implements Tag {
	@Override
	public byte getId() {
		return TAG_BYTE;
	}
}
