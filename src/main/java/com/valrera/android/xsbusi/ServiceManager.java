/*
 * Process-wide registry that lazily builds one instance per class through its no-argument
 * constructor. For a BaseService, it calls init once right after storing the instance. The
 * class-level lock makes concurrent first calls share a single instance.
 */
package com.valrera.android.xsbusi;

import com.valrera.android.xsbusi.service.BaseService;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds one instance of each service, made on first use; a BaseService is initialised then.
 */
public class ServiceManager {
    private static final Map<Class<?>, Object> services = new HashMap<>();

    public static synchronized <T> T getService(Class<T> c) {
        Object service = services.get(c);
        if (service == null) {
            try {
                // A class without an accessible no-argument constructor, or an abstract one, fails
                // here with a RuntimeException.
                service = c.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            }
            // Stored before init, so an init that asks ServiceManager for its own class gets this
            // instance rather than building another.
            services.put(c, service);
            if (service instanceof BaseService) {
                ((BaseService<?>) service).init();
            }
        }
        return c.cast(service);
    }
}
