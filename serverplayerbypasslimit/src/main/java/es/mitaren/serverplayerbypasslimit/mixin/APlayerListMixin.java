/*
 * Changes the login player-limit check on the vanilla player list, so that some online players can
 * be left out of the count and the bypass decision goes through the mod's manager. Both hooks read
 * settings only through SPBLAPI.manager() and keep no state in the mixin.
 */
package es.mitaren.serverplayerbypasslimit.mixin;

import com.mojang.authlib.GameProfile;

import es.mitaren.serverplayerbypasslimit.api.SPBLAPI;

import java.net.SocketAddress;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(PlayerList.class)
public abstract class APlayerListMixin {
  /**
   * Replaces each List.size() call inside canPlayerLogin with spbl$calcSize. The handler also
   * receives the target method's own arguments, which is how the joining profile reaches the
   * count.
   */
  @Redirect(method = "canPlayerLogin", at = @At(value = "INVOKE", target = "Ljava/util/List;size()I"))
  private int spbl$size(final List<ServerPlayer> instance, final SocketAddress socketAddress, final GameProfile gameProfile) {
    return this.spbl$calcSize(instance, gameProfile);
  }

  /**
   * Runs at each return of canBypassPlayerLimit and replaces its result with byPassUser's answer,
   * passing the vanilla result in as the second argument.
   */
  @Inject(at = @At("RETURN"), method = "canBypassPlayerLimit", cancellable = true)
  public void canBypassPlayerLimit(final GameProfile gameProfile, final CallbackInfoReturnable<Boolean> cir) {
    cir.setReturnValue(SPBLAPI.manager().byPassUser(gameProfile, cir.getReturnValue()));
  }

  // Player count used for the limit check, leaving out bypassing players unless they should be counted
  @Unique
  public int spbl$calcSize(final List<ServerPlayer> instance, final GameProfile gameProfile) {
    if (SPBLAPI.manager().shouldCount()) {
      return instance.size();
    }
    final boolean byPass = SPBLAPI.manager().byPassUser(gameProfile, false);
    // Example: 20 players online, sizeOfBypass gives 3 and the joining profile bypasses, so the
    // check sees 20 - 3 - 1 = 16.
    return instance.size() - SPBLAPI.manager().sizeOfBypass(instance) - (byPass ? 1 : 0);
  }
}
