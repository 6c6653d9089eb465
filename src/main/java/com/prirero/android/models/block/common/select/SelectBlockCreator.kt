/*
 * Builds the select block: after the view is set up, the block shows the placeholder text, and
 * setupActions subscribes to debounced clicks on blockView. Each click hides the keyboard and
 * opens a bottom sheet with the title and a vertical list of blockContent.items. Picking an item
 * stores its id in the view holder, shows its title in the block and dismisses the sheet. The
 * bottomSheetDialog field links the shown sheet to the item listener. getInputValue on the view
 * holder reports the stored id.
 */
package com.prirero.android.models.block.common.select

import android.app.Activity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.annotation.VisibleForTesting
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.jakewharton.rxbinding2.view.RxView
import com.prirero.android.R
import com.prirero.android.PrireRoApplication
import com.prirero.android.helpers.DeviceHelper
import com.prirero.android.models.block.BlockCreator
import com.prirero.android.models.block.NewBlockCreator
import com.prirero.android.models.block.common.select.adapter.SelectBlockAdapter
import com.prirero.android.models.block.common.select.adapter.SelectBlockItemDecoration
import com.prirero.android.models.block.common.select.data.SelectContent
import com.prirero.android.models.block.common.select.data.SelectableContent

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

/**
 * Creates view for select block and show the list of selectable data to the user once clicked
 */

class SelectBlockCreator : NewBlockCreator<SelectContent, SelectBlockCreator.SelectBlockViewHolder>() {
    companion object {
        /**
         * Clicks closer together than this keep resetting the timer, so a burst of taps opens only
         * one sheet, 500 ms after the last tap.
         */
        const val DEBOUNCE_TIME_IN_MILLIS = 500L
    }

    /**
     * The super call runs first because setupViewHolder reads viewHolder and blockContent.
     */
    override fun setupBlockView(): SelectBlockCreator {
        super.setupBlockView()
        setupViewHolder()
        return this
    }

    override fun themeBlockView(): SelectBlockCreator = this

    override fun setupActions(): SelectBlockCreator {
        setupListeners()
        return this
    }

    /**
     * Assigned just before each show, so the item listener dismisses the sheet that is currently
     * open; reading it before any sheet was created throws UninitializedPropertyAccessException.
     */
    lateinit var bottomSheetDialog: BottomSheetDialog
    /**
     * Holds the click subscription that setupListeners creates.
     */
    lateinit var blockClickDisposable: Disposable

    @VisibleForTesting
    fun setViewHolder(viewHolder: SelectBlockViewHolder) {
        this.viewHolder = viewHolder
    }

    @VisibleForTesting
    fun updateBlockText(text: String) {
        viewHolder.selectBlockText.text = text
    }

    @VisibleForTesting
    fun setupViewHolder() {
        viewHolder.selectBlockText.text = blockContent.placeHolder
    }

    // Hide the keyboard before the list is shown
    internal fun hideKeyboard() {
        viewHolder.blockContentView.run {
            DeviceHelper.hideKeyboard(context, viewHolder.selectBlockText)
        }
    }

    @VisibleForTesting
    fun setupListeners() {
        // debounce emits on RxJava's computation scheduler, so observeOn switches back to the main
        // thread before the handler touches views.
        blockClickDisposable = RxView
            .clicks(blockView)
            .debounce(SelectBlockCreator.DEBOUNCE_TIME_IN_MILLIS, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                onBlockClicked()
            }
    }

    /**
     * Callback for when block is clicked, shows the bottom sheet with the selectable items
     */
    @VisibleForTesting
    fun onBlockClicked() {
        hideKeyboard()
        showBottomListSheet(blockContent.listTitle, blockContent.items)
    }

    @VisibleForTesting
    fun showBottomListSheet(title: String,
                            items: List<SelectableContent>) {
        // With no current activity nothing is shown, and bottomSheetDialog keeps its earlier
        // value.
        getCurrentActivity()?.let { activity ->
            bottomSheetDialog = createBottomSheetDialog(
                activity,
                title,
                items,
                initSelectBlockItemListener())
            bottomSheetDialog.show()
        }
    }

    /**
     * A new listener is built for each sheet; it writes the id before the text, then closes the
     * dialog held in bottomSheetDialog.
     */
    @VisibleForTesting
    fun initSelectBlockItemListener(): SelectBlockItemListener = object : SelectBlockItemListener {
        override fun onSelectBlockItemSelected(selectableContent: SelectableContent) {
            // This id is what getInputValue returns for the block.
            viewHolder.selectableIdContent = selectableContent.id
            updateBlockText(selectableContent.title)
            bottomSheetDialog.dismiss()
        }
    }

    @VisibleForTesting
    fun createBottomSheetDialog(activity: Activity,
                                title: String,
                                listOfItems: List<SelectableContent>,
                                listener: SelectBlockItemListener
    ) =
        // Init bottom sheet and set custom layout for it
        BottomSheetDialog(activity).apply {
            setContentView(R.layout.block_select_list)
            // design_bottom_sheet is the frame BottomSheetDialog wraps the content in, so the
            // background is set there to change the sheet's outer shape.
            window?.findViewById<FrameLayout>(R.id.design_bottom_sheet)?.apply {
                setBackgroundResource(R.drawable.shape_block_select)
            }

            // initialize title for bottom sheet
            withTitle(this, title)

            // initialize content of bottom sheet list
            withItems(this, listOfItems, listener)
        }

    @VisibleForTesting
    fun withTitle(dialog: BottomSheetDialog,
                  title: String) = dialog.apply {
        // If the layout has no title view, the title is skipped and the same dialog is still
        // returned.
        findViewById<TextView>(R.id.selectableBlockListTitle)?.text = title
    }

    @VisibleForTesting
    fun withItems(dialog: BottomSheetDialog,
                  selectableItems: List<SelectableContent>,
                  selectBlockItemListener: SelectBlockItemListener) =
        getCurrentActivity()?.let { activity ->
            dialog.apply {
                val blockRecyclerView: RecyclerView? = findViewById(R.id.selectableBlockListRecyclerView)
                val adapter = SelectBlockAdapter(selectableItems, selectBlockItemListener)

                // Each call adds another decoration, so this should run once per dialog, as
                // createBottomSheetDialog does.
                blockRecyclerView?.addItemDecoration(SelectBlockItemDecoration(activity))
                blockRecyclerView?.adapter = adapter

                val layoutManager = LinearLayoutManager(activity)
                layoutManager.orientation = LinearLayoutManager.VERTICAL

                // Every step uses a safe call, so a layout without the recycler view leaves the
                // sheet empty instead of crashing.
                blockRecyclerView?.layoutManager = layoutManager
            }
        } ?: dialog

    @VisibleForTesting
    fun getCurrentActivity(): Activity? = PrireRoApplication.getInstance().currentActivity

    class SelectBlockViewHolder(blockView: ViewGroup) : BlockCreator.BlockViewHolder(blockView) {
        val selectBlockText: TextView = blockView.findViewById(R.id.selectBlockText)
        /**
         * Stays empty until an item is picked, so an untouched block reports an empty string as
         * its input.
         */
        var selectableIdContent: String = ""

        override fun getInputValue(): Any = selectableIdContent
    }

    interface SelectBlockItemListener {
        fun onSelectBlockItemSelected(selectableContent: SelectableContent)
    }
}
