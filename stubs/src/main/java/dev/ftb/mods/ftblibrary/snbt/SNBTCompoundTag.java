// Stand-in for FTB Library's SNBTCompoundTag.
package dev.ftb.mods.ftblibrary.snbt;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;

public class SNBTCompoundTag extends CompoundTag {
	// The elements of the list under the key that are of the given type
	public <T> List<T> getList(String key, Class<T> type) {
		return get(key) instanceof ListTag list ? list.stream().filter(type::isInstance).map(type::cast).toList() : List.of();
	}
}
