/*
 * Builds the mod's command manager each time a vanilla Commands object is created, and stores it
 * in the static SPBLCommandManager.INSTANCE field.
 */
package es.mitaren.serverplayerbypasslimit.mixin;

import es.mitaren.serverplayerbypasslimit.command.SPBLCommandManager;

import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.Commands;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Commands.class)
public abstract class CommandMixin {
  @Inject(method = "<init>", at = @At("RETURN"))
  private void spbl$registerCommands(final Commands.CommandSelection commandSelection, final CommandBuildContext commandBuildContext, final CallbackInfo ci) {
    // Each construction replaces the previous instance. The cast through Object is needed because
    // the mixin class is not declared as a Commands subtype.
    SPBLCommandManager.INSTANCE = new SPBLCommandManager((Commands) (Object) this);
  }
}
