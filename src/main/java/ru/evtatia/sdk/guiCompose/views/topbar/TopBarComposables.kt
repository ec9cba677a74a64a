/*
 * Holds six composable lambdas with a RowScope receiver that emit no content and serve as empty
 * top bar slots. Each is created once and kept as a property of the object, so every caller gets
 * the same instance. Every body either skips its group when the composer allows it or opens and
 * closes a trace event with nothing in between. The six differ only in their integer key and trace
 * label.
 */
package ru.evtatia.sdk.guiCompose.views.topbar

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

// Пустые слоты содержимого RowScope для TopBar
object TopBarComposables {
    /**
     * The same integer key is passed to traceEventStart, which ties the trace event to this lambda
     * instance.
     */
    val lambda1 = composableLambdaInstance(
        -1786016578,
        false
    ) { _: RowScope, composer: Composer, changed: Int ->
        if ((changed and 0x51) == 16 && composer.skipping) {
            // The group is skipped only when the masked changed bits equal 16 and the composer
            // reports skipping. Otherwise the else branch runs.
            composer.skipToGroupEnd()
        } else {
            // Each trace call is guarded by isTraceInProgress, so with tracing off the body does
            // no work at all.
            if (isTraceInProgress()) {
                traceEventStart(
                    -1786016578, changed, -1,
                    "ru.evtatia.sdk.guiCompose.views.topbar.ComposableSingletons\$TopBarKt.lambda-1.<anonymous> (TopBar.kt:45)"
                )
            }
            // No content is emitted between start and end, so the row slot stays empty.
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }

    /**
     * Same empty slot as lambda1, with its own key and trace label.
     */
    val lambda2 = composableLambdaInstance(
        1753487182,
        false
    ) { _: RowScope, composer: Composer, changed: Int ->
        if ((changed and 0x51) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(
                    1753487182, changed, -1,
                    "ru.evtatia.sdk.guiCompose.views.topbar.ComposableSingletons\$TopBarKt.lambda-2.<anonymous> (TopBar.kt:70)"
                )
            }
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }

    /**
     * Same empty slot as lambda1. Only the key and trace label differ.
     */
    val lambda3 = composableLambdaInstance(
        942456274,
        false
    ) { _: RowScope, composer: Composer, changed: Int ->
        if ((changed and 0x51) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(
                    942456274, changed, -1,
                    "ru.evtatia.sdk.guiCompose.views.topbar.ComposableSingletons\$TopBarKt.lambda-3.<anonymous> (TopBar.kt:71)"
                )
            }
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }

    /**
     * Same empty slot as lambda1, keyed separately so its trace events can be told apart.
     */
    val lambda4 = composableLambdaInstance(
        -869042806,
        false
    ) { _: RowScope, composer: Composer, changed: Int ->
        if ((changed and 0x51) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(
                    -869042806, changed, -1,
                    "ru.evtatia.sdk.guiCompose.views.topbar.ComposableSingletons\$TopBarKt.lambda-4.<anonymous> (TopBar.kt:97)"
                )
            }
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }

    /**
     * Same empty slot as lambda1, with a distinct key and label.
     */
    val lambda5 = composableLambdaInstance(
        1064096906,
        false
    ) { _: RowScope, composer: Composer, changed: Int ->
        if ((changed and 0x51) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(
                    1064096906, changed, -1,
                    "ru.evtatia.sdk.guiCompose.views.topbar.ComposableSingletons\$TopBarKt.lambda-5.<anonymous> (TopBar.kt:122)"
                )
            }
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }

    /**
     * Last empty slot. It has the same skip and trace logic and its own key.
     */
    val lambda6 = composableLambdaInstance(
        -1778871930,
        false
    ) { _: RowScope, composer: Composer, changed: Int ->
        if ((changed and 0x51) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(
                    -1778871930, changed, -1,
                    "ru.evtatia.sdk.guiCompose.views.topbar.ComposableSingletons\$TopBarKt.lambda-6.<anonymous> (TopBar.kt:123)"
                )
            }
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
