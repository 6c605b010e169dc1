// Stand-in for Cloud's Kotlin coroutine annotations: lets the annotation parser run suspend command methods.
package org.incendo.cloud.kotlin.coroutines.annotations

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.future.future
import org.incendo.cloud.annotations.AnnotationParser
import org.incendo.cloud.annotations.MethodCommandExecutionHandler
import org.incendo.cloud.context.CommandContext
import java.util.concurrent.CompletableFuture
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

fun <C> AnnotationParser<C>.installCoroutineSupport() {
    // A suspend method takes a Continuation as its last JVM parameter
    registerCommandExecutionMethodFactory({ it.parameterTypes.lastOrNull() == Continuation::class.java }) { method ->
        object : MethodCommandExecutionHandler<C>(method) {
            @OptIn(kotlinx.coroutines.DelicateCoroutinesApi::class)
            override fun executeFuture(context: CommandContext<C>): CompletableFuture<Void?> = GlobalScope.future {
                val values = createParameterValues(context, parameters().dropLast(1).toTypedArray()).map { it.value() }
                suspendCoroutineUninterceptedOrReturn<Any?> { methodHandle().invokeWithArguments(values + it) }
                null
            }
        }
    }
}
