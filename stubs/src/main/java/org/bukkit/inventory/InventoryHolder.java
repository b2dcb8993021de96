// Stand-in for the Bukkit API (no registry here serves it): what owns an inventory.
package org.bukkit.inventory;

/**
 * Lacks Bukkit's getInventory().
 */
public interface InventoryHolder {
}
