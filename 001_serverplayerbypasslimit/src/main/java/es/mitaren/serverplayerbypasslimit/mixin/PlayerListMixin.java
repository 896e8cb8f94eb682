/*
 * Applies the same canBypassPlayerLimit override to the dedicated-server player list: when that
 * method returns, its result is wrapped in an AtomicBoolean and passed to the manager's
 * byPassUser, whose answer becomes the final return value.
 */
package es.mitaren.serverplayerbypasslimit.mixin;

import com.mojang.authlib.GameProfile;

import es.mitaren.serverplayerbypasslimit.api.SPBLAPI;

import java.util.concurrent.atomic.AtomicBoolean;

import net.minecraft.server.dedicated.DedicatedPlayerList;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(DedicatedPlayerList.class)
public class PlayerListMixin {

    @Inject(at = @At("RETURN"), method = "canBypassPlayerLimit", cancellable = true)
    public void canBypassPlayerLimit(GameProfile gameProfile, CallbackInfoReturnable<Boolean> cir) {
        cir.setReturnValue(SPBLAPI.manager().byPassUser(gameProfile, new AtomicBoolean(cir.getReturnValue())));
    }
}
