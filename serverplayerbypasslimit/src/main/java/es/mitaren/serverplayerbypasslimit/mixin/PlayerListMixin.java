/*
 * Applies the same bypass override to the dedicated-server player list. Its own
 * canBypassPlayerLimit would otherwise return an answer without consulting the manager.
 */
package es.mitaren.serverplayerbypasslimit.mixin;

import com.mojang.authlib.GameProfile;

import es.mitaren.serverplayerbypasslimit.api.SPBLAPI;

import net.minecraft.server.dedicated.DedicatedPlayerList;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(DedicatedPlayerList.class)
public abstract class PlayerListMixin {
  @Inject(at = @At("RETURN"), method = "canBypassPlayerLimit", cancellable = true)
  public void canBypassPlayerLimit(final GameProfile gameProfile, final CallbackInfoReturnable<Boolean> cir) {
    // The vanilla result is passed in as byPassUser's fallback, and whatever byPassUser returns
    // becomes the method's final answer.
    cir.setReturnValue(SPBLAPI.manager().byPassUser(gameProfile, cir.getReturnValue()));
  }
}
