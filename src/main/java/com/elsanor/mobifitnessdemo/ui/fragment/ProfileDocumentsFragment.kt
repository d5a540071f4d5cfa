/*
 * Lists the customer's documents and opens a chosen one in another app. Two presenter streams are
 * observed from onScreenReady. State models drive the list, the spinner, the empty message and a
 * blocking loading dialog. Commands either carry a downloaded File to open or ask for the download
 * to begin. Tapping an enabled row calls prepareDownloadDocument with the row's id; any reply on
 * the command stream that is not a File then triggers downloadDocument, and a File reply reaches
 * openDocument.
 */
package com.elsanor.mobifitnessdemo.ui.fragment

import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.MimeTypeMap
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.android.integration.CrashReportingService
import com.elsanor.mobifitnessdemo.mvp.MvpView
import com.elsanor.mobifitnessdemo.mvp.presenter.ProfileDocumentsPresenter
import com.elsanor.mobifitnessdemo.mvp.viewmodel.ProfileDocumentsViewModel
import com.elsanor.mobifitnessdemo.snackbar.Snackbar
import com.elsanor.mobifitnessdemo.ui.common.DesignFragment
import com.elsanor.mobifitnessdemo.ui.common.DesignMvpFragment
import com.elsanor.mobifitnessdemo.ui.utils.UiLifecycleRxObserver
import com.elsanor.mobifitnessdemo.ui.widgets.viewholder.SimpleRecyclerViewHolder
import com.elsanor.mobifitnessdemo.utils.FileUtils
import java.io.File
import javax.inject.Inject

class ProfileDocumentsFragment : DesignMvpFragment<MvpView, ProfileDocumentsPresenter>() {

    /**
     * Used here only to record the case where no app can view a document.
     */
    @Inject
    lateinit var crashReportingService: CrashReportingService

    private var viewBinding: ViewBinding? = null

    override fun getComponentName(): String = "profile_documents"

    override fun getCanvasLayoutId(variant: String): Int = R.layout.component_profile_documents_canvas

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewBinding = ViewBinding(view)
    }

    override fun onDestroyView() {
        viewBinding = null
        super.onDestroyView()
    }

    override fun onScreenReady() {
        super.onScreenReady()
        // The parameter id from the arguments selects the documents that are observed.
        UiLifecycleRxObserver(this, presenter.observeState(getParameterId()), ::onDataChanged, ::onError)
        UiLifecycleRxObserver(this, presenter.observeCommands(), ::onCommand, ::onError)
    }

    private fun onDataChanged(model: ProfileDocumentsViewModel) {
        viewBinding?.applyState(model)
        // The dialog follows isBlockingLoading on every state, so it is dismissed as soon as a
        // state without that flag arrives.
        if (model.isBlockingLoading) showLoadingDialog() else dismissLoadingDialog()
    }

    // A downloaded document is opened; any other command means the download may start
    private fun onCommand(command: Any) {
        if (command is File) {
            openDocument(command)
        } else {
            presenter.downloadDocument()
        }
    }

    private fun openDocument(file: File) {
        // Nothing is opened once the fragment is detached from its context.
        val context = context ?: return
        // The extension is lowercased before the lookup, so "PDF" is looked up as "pdf"; an
        // unknown extension falls back to the wildcard type.
        val mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.extension.lowercase()) ?: "*/*"
        val intent = Intent(Intent.ACTION_VIEW)
            .setDataAndType(FileUtils.provideUri(file, context), mimeType)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            crashReportingService.recordException(e)
            activity?.let { Snackbar.with(it).message("Нет приложения, чтобы открыть документ").show() }
        }
    }

    inner class ViewBinding(root: View) {
        private val recyclerView: RecyclerView = root.findViewById(R.id.recycler_view)
        private val progressIndicator: View = root.findViewById(R.id.progress_indicator)
        private val emptyView: TextView = root.findViewById(R.id.empty_state_message)
        private val adapter = Adapter()

        init {
            recyclerView.adapter = adapter
            emptyView.text = spellingResHelper.getString(R.string.default_empty_list_message)
        }

        fun applyState(model: ProfileDocumentsViewModel) {
            // Groups are flattened into one list, so rows keep their group order but the grouping
            // itself is not drawn.
            val documents = model.groups.flatMap { it.items }
            // The spinner shows only while nothing has loaded yet; during a reload the existing
            // rows stay and no spinner appears.
            progressIndicator.isVisible = model.isLoading && documents.isEmpty()
            emptyView.isVisible = !model.isLoading && documents.isEmpty()
            adapter.items = documents
            // The whole list is rebound on every state.
            adapter.notifyDataSetChanged()
        }
    }

    inner class Adapter : RecyclerView.Adapter<SimpleRecyclerViewHolder>() {
        var items: List<ProfileDocumentsViewModel.Document> = emptyList()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleRecyclerViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.component_profile_documents_list_item_canvas, parent, false)
                .withPalette()
            return DocumentViewHolder(view)
        }

        override fun onBindViewHolder(holder: SimpleRecyclerViewHolder, position: Int) {
            holder.applyData(position, items[position])
        }

        override fun getItemCount(): Int = items.size
    }

    inner class DocumentViewHolder(view: View) : SimpleRecyclerViewHolder(view) {
        private val title: TextView = view.findViewById(R.id.title)
        private val date: TextView = view.findViewById(R.id.subtitle)
        /**
         * Holds the last bound document for the click listener; taps on a disabled document are
         * ignored.
         */
        private var item: ProfileDocumentsViewModel.Document? = null

        init {
            view.setOnClickListener {
                item?.takeIf { it.enabled }?.let { presenter.prepareDownloadDocument(it.id) }
            }
        }

        override fun applyData(position: Int, data: Any?) {
            if (data !is ProfileDocumentsViewModel.Document) return
            super.applyData(position, data)
            item = data
            // Disabled documents are drawn half transparent.
            itemView.alpha = if (data.enabled) 1f else 0.5f
            title.text = data.title
            // Whichever of the update and creation times is later is shown. For example, updated 0
            // and a real created time picks created; if the chosen time is 0 or less, null is
            // passed.
            val lastChange = if (data.updated.millis > data.created.millis) data.updated else data.created
            date.setTextOrHide(lastChange.takeIf { it.millis > 0 }?.toString("dd.MM.yyyy"))
        }
    }

    companion object {
        fun newInstance(screenName: String, bundle: Bundle? = null): ProfileDocumentsFragment {
            return ProfileDocumentsFragment().apply {
                // Any extra arguments are copied into the bundle built from the screen name, and
                // matching keys are overwritten.
                arguments = DesignFragment.getArgBundle(screenName).apply { bundle?.let { putAll(it) } }
            }
        }
    }
}
