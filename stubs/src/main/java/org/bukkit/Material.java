// Stand-in for the Bukkit API (no registry here serves it): materials by their numeric ids
// (blocks 0-197, items 256-453, records 2256-2267); other ids have no material.
package org.bukkit;

import java.util.HashMap;
import java.util.Map;

public final class Material {

    private static final Map<Integer, Material> BY_ID = new HashMap<>();

    public static final Material WOOL = getMaterial(35);

    private final int id;

    private Material(int id) {
        this.id = id;
    }

    public static Material getMaterial(int id) {
        boolean known = (id >= 0 && id <= 197) || (id >= 256 && id <= 453) || (id >= 2256 && id <= 2267);
        return known ? BY_ID.computeIfAbsent(id, Material::new) : null;
    }

    public int getId() {
        return id;
    }
}
