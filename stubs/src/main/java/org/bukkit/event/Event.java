// Stand-in for the Bukkit API (no registry here serves it): what listeners are told of.
package org.bukkit.event;

public abstract class Event {
}
