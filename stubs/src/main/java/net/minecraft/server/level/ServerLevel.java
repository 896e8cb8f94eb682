// Stand-in for Minecraft's ServerLevel: the world handed to the level save event.
package net.minecraft.server.level;

public class ServerLevel {
}
