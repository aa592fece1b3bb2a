/*
 * Feeds favorite slots into the target mod's slot locking. The locked slot set it returns gains
 * the slots from favoriteSlotsForPlanning, and the slot location map goes through lockableSlots.
 * Paired HEAD and RETURN hooks mark three scopes for IpnCompat: the four lock predicates, the
 * cancellable input handler, and the in-game tick.
 */
package torririx.favoriteitems.compat.ipn.mixin;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import torririx.favoriteitems.compat.ipn.IpnCompat;

@Pseudo
@Mixin(targets = "org.anti_ad.mc.ipnext.event.LockSlotsHandler", remap = false)
public abstract class MixinLockSlotsHandler {
    @Inject(method = "getLockedInvSlots", at = @At("RETURN"), cancellable = true, remap = false, require = 0)
    private void favoriteitems$addFavorites(CallbackInfoReturnable<Iterable<Integer>> cir) {
        // Inside a predicate, or when refillMayUseFavorites is true, the mod's own locked set is
        // returned untouched, so those callers see no favorites.
        if (IpnCompat.insidePredicate() || IpnCompat.refillMayUseFavorites()) return;

        Set<Integer> favorites = IpnCompat.favoriteSlotsForPlanning();
        // An empty favorite set keeps the original value and skips building a copy.
        if (favorites.isEmpty()) return;
        // A LinkedHashSet keeps the original order first, appends favorites, and drops any slot
        // that is already locked. For example, original [36, 37] plus favorites {37, 5} gives [36,
        // 37, 5].
        LinkedHashSet<Integer> merged = new LinkedHashSet<>();
        cir.getReturnValue().forEach(merged::add);
        merged.addAll(favorites);
        cir.setReturnValue(merged);
    }

    /**
     * Every one of the four predicates enters at HEAD and exits at each normal return, so the
     * predicate scope covers exactly their bodies.
     */
    @Inject(method = {"isSlotLocked", "isMappedSlotLocked", "isQMoveActionAllowed", "isHotbarQMoveActionAllowed"}, at = @At("HEAD"), remap = false, require = 0)
    private void favoriteitems$enterPredicate(CallbackInfoReturnable<Boolean> cir) {
        IpnCompat.enterPredicate();
    }

    @Inject(method = {"isSlotLocked", "isMappedSlotLocked", "isQMoveActionAllowed", "isHotbarQMoveActionAllowed"}, at = @At("RETURN"), remap = false, require = 0)
    private void favoriteitems$exitPredicate(CallbackInfoReturnable<Boolean> cir) {
        IpnCompat.exitPredicate();
    }

    /**
     * The map's value type is left as Object. The unchecked cast is accepted because the value is
     * only passed to lockableSlots and back.
     */
    @SuppressWarnings("unchecked")
    @Inject(method = "getSlotLocations", at = @At("RETURN"), cancellable = true, remap = false, require = 0)
    private void favoriteitems$hideFavorites(CallbackInfoReturnable<Map<Integer, Object>> cir) {
        // Unlike the set hook, this one runs unconditionally, even inside a predicate or the input
        // scope.
        cir.setReturnValue(IpnCompat.lockableSlots(cir.getReturnValue()));
    }

    @Inject(method = "onCancellableInput", at = @At("HEAD"), remap = false, require = 0)
    private void favoriteitems$enterInput(CallbackInfoReturnable<Boolean> cir) {
        IpnCompat.enterInput();
    }

    @Inject(method = "onCancellableInput", at = @At("RETURN"), remap = false, require = 0)
    private void favoriteitems$exitInput(CallbackInfoReturnable<Boolean> cir) {
        IpnCompat.exitInput();
    }

    /**
     * beginSwipe and endSwipe bracket each onTickInGame call, so whatever they set lasts for one
     * tick that returns normally.
     */
    @Inject(method = "onTickInGame", at = @At("HEAD"), remap = false, require = 0)
    private void favoriteitems$beginSwipe(CallbackInfo ci) {
        IpnCompat.beginSwipe();
    }

    @Inject(method = "onTickInGame", at = @At("RETURN"), remap = false, require = 0)
    private void favoriteitems$endSwipe(CallbackInfo ci) {
        IpnCompat.endSwipe();
    }
}
