// Stand-in for NeoForge's InputEvent: the client's attack or use key is pressed, before the game acts
// on it; cancelling stops the game's action.
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public abstract class InputEvent extends Event {

    public static class InteractionKeyMappingTriggered extends InputEvent implements ICancellableEvent {
        private final boolean attack;

        public InteractionKeyMappingTriggered(boolean attack) {
            this.attack = attack;
        }

        public boolean isAttack() {
            return attack;
        }

        public boolean isUseItem() {
            // Non-attack means use here; NeoForge's pick-block is neither.
            return !attack;
        }

        /** No arm is drawn here, so there is no swing to suppress. */
        public void setSwingHand(boolean swing) {
        }
    }
}
