// Stand-in for the PDF SDK's internal redaction steps that RedactionFragment subscribes with
// (com.pspdfkit.framework.Ready{Document,Target,Host}Filter and the matching *ReadyConsumer, *ReadyErrorConsumer and
// *ReadyCompleteAction): once a host is attached, hand it the result and remove the processing fragment.
package com.pspdfkit.framework

import android.net.Uri
import com.pspdfkit.document.PdfDocument
import com.pspdfkit.utils.PdfLog
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.functions.Predicate

object ReadyDocumentFilter : Predicate<Boolean> { override fun test(attached: Boolean) = attached }
object ReadyTargetFilter : Predicate<Boolean> { override fun test(attached: Boolean) = attached }
object ReadyHostFilter : Predicate<Boolean> { override fun test(attached: Boolean) = attached }

/** The host, as RedactionFragment finds it: the activity, else its first fragment that is a host. */
private fun RedactionFragment.redactionHost(): RedactionHost? =
        activity as? RedactionHost ?: activity?.supportFragmentManager?.fragments?.firstOrNull { it is RedactionHost } as RedactionHost?

private fun RedactionFragment.finish(hand: (RedactionHost) -> Unit) {
    redactionHost()?.let(hand)
    if (isAdded) parentFragmentManager.beginTransaction().remove(this).commit()
}

private fun RedactionFragment.fail(error: Throwable?) {
    if (error != null) PdfLog.e(RedactionFragment.TAG, error, "Redaction failed.")
    finish { it.onRedactionFailed() }
}

class DocumentReadyConsumer(private val fragment: RedactionFragment, private val document: DocumentHandle) : Consumer<Boolean> {
    override fun accept(attached: Boolean) = fragment.finish { it.onDocumentRedacted(document, null) }
}

class TargetReadyConsumer(private val fragment: RedactionFragment, private val uri: Uri, private val document: PdfDocument) : Consumer<Boolean> {
    override fun accept(attached: Boolean) = fragment.finish { it.onDocumentRedacted(document, uri) }
}

class HostReadyConsumer(private val fragment: RedactionFragment) : Consumer<Boolean> {
    override fun accept(attached: Boolean) = fragment.fail(null)
}

class DocumentReadyErrorConsumer(private val fragment: RedactionFragment) : Consumer<Throwable> {
    override fun accept(error: Throwable) = fragment.fail(error)
}

class TargetReadyErrorConsumer(private val fragment: RedactionFragment) : Consumer<Throwable> {
    override fun accept(error: Throwable) = fragment.fail(error)
}

class HostReadyErrorConsumer(private val fragment: RedactionFragment) : Consumer<Throwable> {
    override fun accept(error: Throwable) = fragment.fail(error)
}

/** The status stream ended before a host came: nothing to hand over. */
class DocumentReadyCompleteAction(private val fragment: RedactionFragment) : Action {
    override fun run() = fragment.fail(null)
}

class TargetReadyCompleteAction(private val fragment: RedactionFragment) : Action {
    override fun run() = fragment.fail(null)
}

class HostReadyCompleteAction(private val fragment: RedactionFragment) : Action {
    override fun run() = fragment.fail(null)
}
