// Stand-in for FTB Library's SNBT: reads and writes compounds, lists, strings and booleans as text files.
package dev.ftb.mods.ftblibrary.snbt;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Collectors;

import net.minecraft.nbt.ByteTag;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;

public final class SNBT {
	private static final String BARE = "[A-Za-z0-9_+-]+";

	private final String text;
	private int pos;

	private SNBT(String text) {
		this.text = text;
	}

	// The compound in the file, or null when the file is missing or does not parse
	public static SNBTCompoundTag read(Path path) {
		if (Files.notExists(path)) return null;
		try {
			return (SNBTCompoundTag) new SNBT(Files.readString(path)).readTag();
		} catch (IOException | RuntimeException ex) {
			return null;
		}
	}

	public static boolean write(Path path, SNBTCompoundTag tag) {
		try {
			Files.writeString(path, write(tag, "") + "\n");
			return true;
		} catch (IOException ex) {
			return false;
		}
	}

	private static String write(Tag tag, String indent) {
		if (tag instanceof CompoundTag compound) {
			StringBuilder result = new StringBuilder("{\n");
			compound.getAllKeys().forEach(key -> result.append(indent).append('\t').append(key.matches(BARE) ? key : quote(key))
					.append(": ").append(write(compound.get(key), indent + "\t")).append('\n'));
			return result.append(indent).append('}').toString();
		}
		if (tag instanceof ListTag list) return list.stream().map(element -> write(element, indent)).collect(Collectors.joining(", ", "[", "]"));
		if (tag instanceof ByteTag bool) return String.valueOf(bool.value());
		// Any tag other than a compound, list or boolean byte must be a string here, whereas FTB
		// Library's SNBT also writes numbers and arrays.
		return quote(((StringTag) tag).getAsString());
	}

	private static String quote(String value) {
		return '"' + value.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
	}

	private Tag readTag() {
		char first = skipSeparators();
		if (first == '{') {
			pos++;
			SNBTCompoundTag compound = new SNBTCompoundTag();
			while (skipSeparators() != '}') {
				String key = readString();
				if (skipSeparators() != ':') throw new IllegalArgumentException("Expected ':' at " + pos);
				pos++;
				compound.put(key, readTag());
			}
			pos++;
			return compound;
		}
		if (first == '[') {
			pos++;
			ListTag list = new ListTag();
			while (skipSeparators() != ']') list.add(readTag());
			pos++;
			return list;
		}
		boolean quoted = first == '"';
		String value = readString();
		// Unquoted numbers stay strings here, whereas FTB Library's reader turns them into number
		// tags.
		return !quoted && (value.equals("true") || value.equals("false")) ? new ByteTag(Boolean.parseBoolean(value)) : StringTag.valueOf(value);
	}

	// A quoted string, or the characters up to the next space or punctuation
	private String readString() {
		StringBuilder result = new StringBuilder();
		if (text.charAt(pos) == '"') {
			for (pos++; text.charAt(pos) != '"'; pos++) result.append(text.charAt(pos) == '\\' ? text.charAt(++pos) : text.charAt(pos));
			pos++;
		} else {
			while (pos < text.length() && " \t\r\n,:{}[]".indexOf(text.charAt(pos)) < 0) result.append(text.charAt(pos++));
			if (result.isEmpty()) throw new IllegalArgumentException("Expected a value at " + pos);
		}
		return result.toString();
	}

	// Skips white space and commas, and gives the next character
	private char skipSeparators() {
		while (" \t\r\n,".indexOf(text.charAt(pos)) >= 0) pos++;
		return text.charAt(pos);
	}
}
