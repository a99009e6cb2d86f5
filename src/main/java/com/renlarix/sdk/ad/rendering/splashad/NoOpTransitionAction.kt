/*
 * Stateless singleton transition action whose invocation does nothing.
 */
package com.renlarix.sdk.ad.rendering.splashad

internal object NoOpTransitionAction: () -> Unit {

    override fun invoke() {
    }

}
