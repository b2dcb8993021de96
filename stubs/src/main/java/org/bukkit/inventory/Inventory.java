// Stand-in for the Bukkit API (no registry here serves it): slots of item stacks under a title.
// A slot keeps a copy of the stack it is given, as a server does.
package org.bukkit.inventory;

public class Inventory {

    private final ItemStack[] slots;
    private final String title;
    private int maxStackSize = 64;

    public Inventory(int size, String title) {
        this.slots = new ItemStack[size];
        this.title = title;
    }

    public String getName() {
        return title;
    }

    public int getSize() {
        return slots.length;
    }

    public ItemStack getItem(int slot) {
        return slots[slot];
    }

    public void setItem(int slot, ItemStack item) {
        slots[slot] = item == null ? null : item.clone();
    }

    public ItemStack[] getContents() {
        return slots.clone();
    }

    public void clear() {
        java.util.Arrays.fill(slots, null);
    }

    /**
     * Only stored; nothing here reads it, unlike Bukkit.
     */
    public void setMaxStackSize(int size) {
        this.maxStackSize = size;
    }
}
