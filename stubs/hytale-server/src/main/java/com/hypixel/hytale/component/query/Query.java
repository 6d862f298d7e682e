// Stand-in for the Hytale server API (not the real server): entity queries.
package com.hypixel.hytale.component.query;

import com.hypixel.hytale.component.*;

public interface Query<ECS> {
    boolean test(Store<ECS> store, Ref<ECS> ref);

    static <ECS> Query<ECS> any() { return (s, r) -> true; }
    static <ECS> Query<ECS> not(Query<ECS> q) { return (s, r) -> !q.test(s, r); }

    @SafeVarargs
    static <ECS> Query<ECS> and(Query<ECS>... all) {
        return (s, r) -> java.util.Arrays.stream(all).allMatch(q -> q.test(s, r));
    }
}
