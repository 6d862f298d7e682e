package prinelio.qualitycrafting.upgrade;

import com.hypixel.hytale.component.ArchetypeChunk;
import com.hypixel.hytale.component.CommandBuffer;
import com.hypixel.hytale.component.ComponentAccessor;
import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.component.SystemGroup;
import com.hypixel.hytale.component.query.Query;
import com.hypixel.hytale.component.system.EntityEventSystem;
import com.hypixel.hytale.component.system.tick.EntityTickingSystem;
import com.hypixel.hytale.protocol.packets.interface_.NotificationStyle;
import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.asset.type.attitude.Attitude;
import com.hypixel.hytale.server.core.entity.entities.Player;
import com.hypixel.hytale.server.core.event.events.ecs.BreakBlockEvent;
import com.hypixel.hytale.server.core.inventory.ActiveSlotInventoryComponent;
import com.hypixel.hytale.server.core.inventory.InventoryComponent;
import com.hypixel.hytale.server.core.inventory.ItemStack;
import com.hypixel.hytale.server.core.inventory.container.ItemContainer;
import com.hypixel.hytale.server.core.modules.entity.AllLegacyLivingEntityTypesQuery;
import com.hypixel.hytale.server.core.modules.entity.damage.Damage;
import com.hypixel.hytale.server.core.modules.entity.damage.DamageEventSystem;
import com.hypixel.hytale.server.core.modules.entity.damage.DamageModule;
import com.hypixel.hytale.server.core.modules.entity.damage.DeathComponent;
import com.hypixel.hytale.server.core.modules.entity.damage.DeathSystems;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;
import com.hypixel.hytale.server.core.util.NotificationUtil;
import com.hypixel.hytale.server.npc.blackboard.Blackboard;
import com.hypixel.hytale.server.npc.blackboard.view.attitude.AttitudeView;
import com.hypixel.hytale.server.npc.entities.NPCEntity;
import com.hypixel.hytale.server.npc.role.support.CombatSupport;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import prinelio.qualitycrafting.combat.SignatureKeeper;
import prinelio.qualitycrafting.config.QualityConfig;
import prinelio.qualitycrafting.quality.ItemQuality;
import prinelio.qualitycrafting.quality.QualityStacks;

/**
 * The deed-driven mastery gains. Mastery accrues from things the player actually did: a kill, a
 * gather, a hit taken. Each hook credits the matching equipment item.
 *
 * <p>All hooks write the item the same way: a read-modify-write on the world's task queue, handed to
 * {@link Mastery#add}, and the stack is written back. A deed that grants nothing returns early and
 * writes nothing.</p>
 */
public final class MasterySystems {

    private MasterySystems() {}

    @Nullable
    private static QualityConfig config() {
        return QualityStacks.getConfig();
    }

    /**
     * Kills — credits the WEAPON. Credits only a player's kill of a hostile: the killer is a player
     * (checked first), and the victim is an {@link NPCEntity} hostile toward the killer.
     */
    public static class WeaponKill extends DeathSystems.OnDeathSystem {

        @Nonnull
        @Override
        public Query<EntityStore> getQuery() {
            // Only NPC deaths reach this system; a player victim never credits.
            return NPCEntity.getComponentType();
        }

        @Override
        public void onComponentAdded(@Nonnull Ref<EntityStore> ref, @Nonnull DeathComponent death,
                @Nonnull Store<EntityStore> store, @Nonnull CommandBuffer<EntityStore> commandBuffer) {
            QualityConfig config = config();
            if (config == null) {
                return;
            }
            Damage info = death.getDeathInfo();
            // Only deaths with an entity damage source can name a killer.
            if (!(info != null && info.getSource() instanceof Damage.EntitySource es)) {
                return;
            }
            Ref<EntityStore> killer = es.getRef();
            if (killer == null || !killer.isValid()) {
                return;
            }
            // The killer is a player (the cheap check) and the victim is hostile toward them; a
            // non-hostile NPC never credits.
            if (store.getComponent(killer, Player.getComponentType()) == null) {
                return;
            }
            NPCEntity npc = store.getComponent(ref, NPCEntity.getComponentType());
            if (npc == null || !isHostile(npc, ref, killer, store)) {
                return;
            }
            // The state write hops to the world's task queue — never the raw system callback.
            final int amount = config.getMasteryPerKill();
            store.getExternalData().getWorld().execute(() -> {
                // The killer may be gone by the time the task runs, so validity is checked again.
                // The killer's own store is used, not the captured one.
                if (!killer.isValid()) {
                    return;
                }
                // true requires a weapon in hand.
                addInHand(killer, killer.getStore(), amount, true);
            });
        }

        private static boolean isHostile(@Nonnull NPCEntity npc, @Nonnull Ref<EntityStore> npcRef,
                @Nonnull Ref<EntityStore> player, @Nonnull Store<EntityStore> store) {
            try {
                // Without a role there is no role index for the attitude lookup, so the NPC counts
                // as non-hostile.
                if (npc.getRole() == null) {
                    return false;
                }
                // The blackboard AttitudeView tells how this NPC regards the player; on any failure the
                // presence of combat support is taken as hostility.
                Blackboard blackboard = store.getResource(Blackboard.getResourceType());
                AttitudeView view = blackboard != null
                        ? blackboard.getView(AttitudeView.class, npcRef, store) : null;
                return view != null
                        && view.getAttitude(npcRef, npc.getRoleIndex(), player, store) == Attitude.HOSTILE;
            } catch (Exception e) {
                // The combat-support fallback applies only when the lookup throws. A null
                // blackboard or view returns false instead.
                return store.getComponent(npcRef, CombatSupport.getComponentType()) != null;
            }
        }
    }

    /**
     * Hits taken — credits the per-hit mastery ({@code upgrade.mastery_per_hit_taken}) to every piece of
     * ARMOR the player wears (each item with an Armor profile), once per taken hit.
     *
     * <p>Only damage from an entity source counts, and a hit the victim dealt to themselves is ignored.</p>
     */
    public static class ArmorHit extends DamageEventSystem {

        @Nullable
        @Override
        public SystemGroup<EntityStore> getGroup() {
            // This handler only reads the damage and schedules the mastery write; it never changes
            // the damage.
            return DamageModule.get().getInspectDamageGroup();
        }

        @Nonnull
        @Override
        public Query<EntityStore> getQuery() {
            return AllLegacyLivingEntityTypesQuery.INSTANCE;
        }

        @Override
        public void handle(int index, @Nonnull ArchetypeChunk<EntityStore> archetypeChunk,
                @Nonnull Store<EntityStore> store, @Nonnull CommandBuffer<EntityStore> commandBuffer,
                @Nonnull Damage damage) {
            QualityConfig config = config();
            // Cancelled and zero-amount hits don't credit.
            if (config == null || damage.isCancelled() || damage.getAmount() <= 0.0f) {
                return;
            }
            if (!(damage.getSource() instanceof Damage.EntitySource es)) {
                return;
            }
            Ref<EntityStore> victim = archetypeChunk.getReferenceTo(index);
            if (victim == null || victim.equals(es.getRef())) {
                return; // self-inflicted — doesn't credit
            }
            // Only hits on a player train their armor.
            if (archetypeChunk.getComponent(index, Player.getComponentType()) == null) {
                return;
            }
            // The amount is read now, so the queued task uses the config value from the moment of
            // the hit.
            final int baseAmount = config.getMasteryPerHitTaken();
            store.getExternalData().getWorld().execute(() -> {
                if (!victim.isValid()) {
                    return;
                }
                Store<EntityStore> live = victim.getStore();
                InventoryComponent.Armor armor = live.getComponent(victim, InventoryComponent.Armor.getComponentType());
                ItemContainer container = armor != null ? armor.getInventory() : null;
                if (container == null) {
                    return;
                }
                // Base per-hit mastery — every worn armor piece gains.
                for (short slot = 0; slot < container.getCapacity(); slot++) {
                    ItemStack previous = container.getItemStack(slot);
                    if (previous == null || previous.isEmpty() || previous.getItem().getArmor() == null) {
                        continue;
                    }
                    write(victim, live, container, slot,
                            Mastery.add(previous, baseAmount), previous);
                }
            });
        }
    }

    /**
     * Gathering — credits the ACTIVE TOOL when a block breaks by a quality tool.
     */
    public static class ToolBlock extends EntityEventSystem<EntityStore, BreakBlockEvent> {

        public ToolBlock() {
            super(BreakBlockEvent.class);
        }

        @Override
        protected boolean shouldProcessEvent(@Nonnull BreakBlockEvent event) {
            // Cancelled breaks never reach handle.
            return !event.isCancelled();
        }

        @Override
        public Query<EntityStore> getQuery() {
            return Player.getComponentType();
        }

        @Override
        public void handle(int index, @Nonnull ArchetypeChunk<EntityStore> archetypeChunk,
                @Nonnull Store<EntityStore> store, @Nonnull CommandBuffer<EntityStore> commandBuffer,
                @Nonnull BreakBlockEvent event) {
            QualityConfig config = config();
            ItemStack tool = event.getItemInHand();
            if (config == null || tool == null || tool.isEmpty() || tool.getItem().getTool() == null) {
                return;
            }
            // This check here avoids queueing a task that Mastery.add would reject anyway.
            if (QualityStacks.getQuality(tool) == null) {
                return; // a plain vanilla tool — mastery is a quality-gear axis
            }
            Ref<EntityStore> player = archetypeChunk.getReferenceTo(index);
            final int amount = config.getMasteryPerBlock();
            store.getExternalData().getWorld().execute(() -> {
                if (player.isValid()) {
                    // false requires a tool. The item credited is whatever is in the active slot
                    // when the task runs, which need not be the event's item in hand.
                    addInHand(player, player.getStore(), amount, false);
                }
            });
        }
    }

    /**
     * Mastery points earned while the player was mid-attack, per player Ref: index 0 for the weapon
     * (kills), index 1 for the tool (breaks). Drained by {@link DeferredFlush} once the attack ends.
     */
    private static final Map<Ref<EntityStore>, int[]> DEFERRED = new ConcurrentHashMap<>();

    /**
     * Credits deferred mastery once the player is no longer attacking
     * ({@link SignatureKeeper#isAttacking}).
     */
    public static class DeferredFlush extends EntityTickingSystem<EntityStore> {

        @Nonnull
        @Override
        public Query<EntityStore> getQuery() {
            return Player.getComponentType();
        }

        @Override
        public void tick(float dt, int index, @Nonnull ArchetypeChunk<EntityStore> archetypeChunk,
                @Nonnull Store<EntityStore> store, @Nonnull CommandBuffer<EntityStore> commandBuffer) {
            // This is a fast path: the map is usually empty, so most ticks stop after one
            // emptiness check.
            if (DEFERRED.isEmpty()) {
                return; // usually empty — one map-emptiness check per player per tick
            }
            Ref<EntityStore> ref = archetypeChunk.getReferenceTo(index);
            int[] pending = DEFERRED.get(ref);
            if (pending == null) {
                return;
            }
            // The entry stays in the map and keeps summing until the attack ends.
            if (SignatureKeeper.isAttacking(ref, store)) {
                return; // still attacking — keep accumulating
            }
            // The entry is removed before crediting, so points whose held item no longer matches
            // the kind are dropped, not retained.
            DEFERRED.remove(ref);
            if (pending[0] > 0) {
                // isAttacking was just false, so addInHand writes directly here instead of
                // deferring again.
                addInHand(ref, store, pending[0], /* weapon */ true);   // kills
            }
            if (pending[1] > 0) {
                addInHand(ref, store, pending[1], /* weapon */ false);  // breaks
            }
        }
    }

    /**
     * Adds mastery to the item in the player's active slot (the tool slot when the tools item is in use,
     * otherwise the hotbar), skipping empty slots and items of the wrong kind. While the player is
     * attacking, the points are deferred until the attack ends instead of written now.
     *
     * @param weaponOnly true to require a weapon (kills), false to require a tool (breaks).
     */
    private static void addInHand(@Nonnull Ref<EntityStore> player, @Nonnull Store<EntityStore> store,
            int amount, boolean weaponOnly) {
        // Deferred points are summed per kind. For example, two kills worth 5 each during one
        // attack are credited as 10 in a single write.
        if (SignatureKeeper.isAttacking(player, store)) {
            // Deferred until the attack ends; points accumulate per kind.
            DEFERRED.computeIfAbsent(player, k -> new int[2])[weaponOnly ? 0 : 1] += amount;
            return;
        }
        ActiveSlotInventoryComponent hand = handComponent(store, player);
        if (hand == null) {
            return;
        }
        ItemContainer container = hand.getInventory();
        // A negative or out-of-range active slot means there is nothing to credit.
        short slot = (short) hand.getActiveSlot();
        if (container == null || slot < 0 || slot >= container.getCapacity()) {
            return;
        }
        ItemStack previous = container.getItemStack(slot);
        if (previous == null || previous.isEmpty()) {
            return;
        }
        // Kills credit only weapons and breaks only tools. A wrong-kind item is left alone and the
        // points are lost.
        if (weaponOnly ? previous.getItem().getWeapon() == null : previous.getItem().getTool() == null) {
            return;
        }
        // This is called for every matching item, including when Mastery.add returns null.
        SignatureKeeper.remember(player, store);
        write(player, store, container, slot, Mastery.add(previous, amount), previous);
    }

    @Nullable
    private static ActiveSlotInventoryComponent handComponent(
            @Nonnull ComponentAccessor<EntityStore> store, @Nonnull Ref<EntityStore> player) {
        InventoryComponent.Tool tool = store.getComponent(player, InventoryComponent.Tool.getComponentType());
        // The tool slot is used only while the tools item is in use; otherwise the hotbar is used.
        if (tool != null && tool.isUsingToolsItem()) {
            return tool;
        }
        return store.getComponent(player, InventoryComponent.Hotbar.getComponentType());
    }

    /**
     * Writes the mastery-affected stack back and, when it just became ready to upgrade, notifies the
     * player.
     */
    private static void write(@Nonnull Ref<EntityStore> player, @Nonnull Store<EntityStore> store,
            @Nonnull ItemContainer container, short slot, @Nullable ItemStack updated,
            @Nonnull ItemStack before) {
        // null from Mastery.add means nothing changed, so nothing is written and nothing is
        // notified.
        if (updated == null) {
            return;
        }
        container.setItemStackForSlot(slot, updated);
        ItemQuality quality = QualityStacks.getQuality(updated);
        // The notice fires only on the transition from not full to full, compared against the
        // stack as it was before this gain.
        if (quality != null && !Mastery.isFull(before, quality) && Mastery.isFull(updated, quality)) {
            PlayerRef ref = store.getComponent(player, PlayerRef.getComponentType());
            notifyReady(ref, updated, quality);
        }
    }

    /** The "ready to upgrade" notification, naming the next quality. */
    private static void notifyReady(@Nullable PlayerRef ref, @Nonnull ItemStack item,
            @Nonnull ItemQuality quality) {
        ItemQuality next = Mastery.next(quality);
        // A player with no PlayerRef, or a top-tier item, gets no notice.
        if (ref == null || next == null) {
            return;
        }
        try {
            NotificationUtil.sendNotification(ref.getPacketHandler(),
                    Message.translation("server.rqc.notify.mastery_ready").color(Mastery.COLOR_READY),
                    Message.translation("server.rqc.notify.mastery_ready_hint")
                            .param("quality", Message.translation(UpgradeText.qualityKey(next))),
                    item.toPacket(), NotificationStyle.Success);
        } catch (Exception ignored) {
            // Notification is best-effort; the mastery itself is already saved on the item.
        }
    }
}
