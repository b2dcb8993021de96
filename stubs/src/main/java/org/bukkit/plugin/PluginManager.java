// Stand-in for the Bukkit API (no registry here serves it): runs the registered handlers of each
// event by priority, LOWEST first and MONITOR last.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {

    private final List<Handler> handlers = new ArrayList<>();

    private static final class Handler {
        final Listener listener;
        final Method method;
        final int priority;

        Handler(Listener listener, Method method) {
            this.listener = listener;
            this.method = method;
            this.priority = method.getAnnotation(EventHandler.class).priority().ordinal();
        }
    }

    /**
     * The plugin is ignored here; Bukkit binds handlers to it and refuses one that is not enabled.
     */
    public void registerEvents(Listener listener, JavaPlugin plugin) {
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1
                    && Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                handlers.add(new Handler(listener, method));
            }
        }
        handlers.sort(Comparator.comparingInt(handler -> handler.priority));
    }

    public void callEvent(Event event) {
        for (Handler handler : new ArrayList<>(handlers)) {
            if (handler.method.getParameterTypes()[0].isInstance(event)) {
                try {
                    handler.method.invoke(handler.listener, event);
                } catch (InvocationTargetException e) {
                    // A handler's exception stops the event here; Bukkit logs it and calls the
                    // remaining handlers.
                    throw new IllegalStateException("Could not pass " + event.getClass().getSimpleName() + " to a handler", e.getCause());
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }
}
