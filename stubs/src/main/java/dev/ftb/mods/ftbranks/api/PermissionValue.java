// Stand-in for FTB Ranks' PermissionValue: the text of a permission node's value; MISSING for a node that a rank does not give.
package dev.ftb.mods.ftbranks.api;

import java.util.Optional;

public record PermissionValue(String value) {
	public static final PermissionValue MISSING = new PermissionValue(null);

	public Optional<String> asString() {
		return Optional.ofNullable(value);
	}

	@Override
	public String toString() {
		return String.valueOf(value);
	}
}
