// Stand-in for brigadier's StringReader: reads the words of a command line.
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class StringReader {
	private final String string;
	private int cursor;

	public StringReader(String string) {
		this.string = string;
	}

	public boolean canRead() {
		return cursor < string.length();
	}

	public char peek() {
		return string.charAt(cursor);
	}

	public void skip() {
		cursor++;
	}

	public int getCursor() {
		return cursor;
	}

	public void setCursor(int cursor) {
		this.cursor = cursor;
	}

	/**
	 * Stops only at a space; brigadier stops at any character other than letters, digits, _ - .
	 * and +.
	 */
	public String readUnquotedString() {
		int start = cursor;
		while (canRead() && peek() != ' ') cursor++;
		return string.substring(start, cursor);
	}

	// A quoted string, with \ escaping the next character, or else a word
	public String readString() throws CommandSyntaxException {
		// Only " opens a quote here; brigadier also accepts '.
		if (!canRead() || peek() != '"') return readUnquotedString();
		StringBuilder result = new StringBuilder();
		skip();
		while (canRead()) {
			char c = string.charAt(cursor++);
			if (c == '"') return result.toString();
			result.append(c == '\\' && canRead() ? string.charAt(cursor++) : c);
		}
		throw new CommandSyntaxException("Unclosed quoted string");
	}

	public boolean readBoolean() throws CommandSyntaxException {
		String value = readUnquotedString();
		if (value.equals("true") || value.equals("false")) return Boolean.parseBoolean(value);
		throw new CommandSyntaxException("Invalid bool, expected true or false but found '" + value + "'");
	}
}
