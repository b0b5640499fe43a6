/*
 * Stand-in for the SDK framework's build flavor: the host chooses CN or i18n at start.
 */
@file:JvmName("FlavorUtilKt")

package com.bytedance.ttgame.framework.module.util

object Flavor {
    const val CN = "cn"
    const val I18N = "i18n"

    @JvmStatic
    var current: String = I18N
}

fun isCnFlavor(): Boolean = Flavor.current == Flavor.CN

fun isI18nFlavor(): Boolean = Flavor.current == Flavor.I18N
