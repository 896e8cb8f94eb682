// Stand-in for Minecraft's StringTag.
package net.minecraft.nbt;

public final class StringTag implements Tag {
	private final String data;

	private StringTag(String data) {
		this.data = data;
	}

	public static StringTag valueOf(String data) {
		// This accepts null, whereas Minecraft's rejects it.
		return new StringTag(data);
	}

	public String getAsString() {
		return data;
	}

	@Override
	public byte getId() {
		return TAG_STRING;
	}
}
