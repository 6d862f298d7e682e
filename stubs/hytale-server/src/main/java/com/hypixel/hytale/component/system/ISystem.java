// Stand-in for the Hytale server API (not the real server): a system.
package com.hypixel.hytale.component.system;

import com.hypixel.hytale.component.SystemGroup;
import com.hypixel.hytale.component.dependency.Dependency;

import java.util.Set;

public interface ISystem<ECS> {
    default SystemGroup<ECS> getGroup() { return null; }
    default Set<Dependency<ECS>> getDependencies() { return Set.of(); }
}
