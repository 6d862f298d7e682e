// Stand-in for the Hytale server API (not the real server): particles, recorded on the world.
package com.hypixel.hytale.server.core.universe.world;

import com.hypixel.hytale.component.ComponentAccessor;
import com.hypixel.hytale.math.vector.Vector3d;
import com.hypixel.hytale.server.core.asset.AssetModule;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

public final class ParticleUtil {
    private ParticleUtil() {}

    public static void spawnParticleEffect(String id, Vector3d position, float yaw, float pitch, float roll,
            float scale, float duration, ComponentAccessor<EntityStore> accessor) {
        // A system the loaded assets lack shows nothing.
        if (AssetModule.get().hasParticleSystem(id)) {
            accessor.getExternalData().getWorld().getParticles().add(new World.Particle(id, position, scale, duration));
        }
    }
}
