/*
 * Stand-in for the SDK framework's service registry: the host (and the module's start) register
 * services by interface, callers look them up.
 */
package com.bytedance.ttgame.framework.module.spi

import java.util.concurrent.ConcurrentHashMap

object ModuleManager {
    private val services = ConcurrentHashMap<Class<*>, Any>()

    fun <T : Any> registerService(type: Class<T>, service: T) {
        services[type] = service
    }

    fun <T> getService(type: Class<T>): T? {
        @Suppress("UNCHECKED_CAST")
        return services[type] as T?
    }
}
