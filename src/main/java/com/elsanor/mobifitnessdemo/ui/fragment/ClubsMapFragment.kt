/*
 * Shows clubs from a ClubListViewModel as map markers and opens a club details bottom sheet when a
 * marker is tapped. onViewCreated sets the MapManager marker color and click listener, then calls
 * setupMap with a callback that draws the markers. setData replaces the model and redraws.
 * updateMap rebuilds markerClubIdsMap, which the click listener uses to turn a marker id into a
 * club id. The select flag is put into the arguments by withActionSelect and newInstance, and is
 * passed on to the bottom sheet.
 */
package com.elsanor.mobifitnessdemo.ui.fragment

import android.content.Context
import android.os.Bundle
import android.view.View
import com.elsanor.mobifitnessdemo.R
import com.elsanor.mobifitnessdemo.android.integration.MapManager
import com.elsanor.mobifitnessdemo.domain.model.utils.SpellingResHelper
import com.elsanor.mobifitnessdemo.mvp.viewmodel.ClubListViewModel
import com.elsanor.mobifitnessdemo.ui.common.DesignFragment
import com.elsanor.mobifitnessdemo.ui.dialog.ClubDetailsBottomSheetDialogFragment
import javax.inject.Inject

class ClubsMapFragment : DesignFragment() {

    @Inject
    lateinit var mapManager: MapManager

    // marker id -> club id
    private var markerClubIdsMap = emptyMap<String, String>()
    /**
     * The default instance lets updateMap run before setData has supplied any data.
     */
    private var model: ClubListViewModel = ClubListViewModel()

    override fun getCanvasLayoutId(variant: String): Int = R.layout.component_clubs_map

    override fun getComponentName(): String = "local/clubs_map"

    override fun getTitle(context: Context, spellingHelper: SpellingResHelper): String =
        spellingHelper.getString(R.string.clubs_on_map)

    private fun isSelectAction() = arguments?.getBoolean(PARAM_IS_ACTION_SELECT, false) ?: false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mapManager.markerColor = palette.primary
        // Returns true only when the tapped marker id is in markerClubIdsMap; unknown ids give
        // false.
        mapManager.markerClickedListener = { markerId: String ->
            markerClubIdsMap[markerId]?.let { clubId ->
                ClubDetailsBottomSheetDialogFragment.newInstance(
                    clubId,
                    isSelectAction()
                ).show(parentFragmentManager, null)
                true
            } ?: false
        }

        view.findViewById<View>(R.id.clubsMapFitPointsButton).setOnClickListener {
            mapManager.moveCameraToBounds()
        }
        mapManager.setupMap(childFragmentManager, R.id.clubsMapFragment) {
            updateMap()
        }
    }

    fun setData(model: ClubListViewModel) {
        this.model = model
        updateMap()
    }

    private fun updateMap() {
        mapManager.clearMap()
        // Clubs from all groups are flattened, and those with an empty location are dropped, so no
        // marker is made without a position.
        val clubs = model.groups.flatMap { it.items }.filter { !it.location.isEmpty() }

        // Reassigned after clearMap so that marker ids from an earlier draw no longer resolve to
        // clubs.
        markerClubIdsMap = mapManager.createMarkers(clubs.map {
            MapManager.MarkerData(it.id.toString(), it.title, it.location)
        }, moveCamera = true)
        // With exactly one marker, for example a single club that has a location, its info window
        // opens at once.
        if (markerClubIdsMap.size == 1) {
            mapManager.showInfoWindow(markerClubIdsMap.keys.firstOrNull())
        }
    }

    companion object {
        private const val PARAM_IS_ACTION_SELECT = "param_is_action_select"

        fun newInstance(screen: String, bundle: Bundle? = null): ClubsMapFragment {
            val fragment = ClubsMapFragment()
            fragment.arguments = DesignFragment.getArgBundle(screen).apply {
                // Caller extras are added after the screen arguments, so a shared key takes the
                // caller's value.
                bundle?.let { putAll(it) }
            }
            return fragment
        }

        /**
         * Changes and returns the given bundle, or a new one when it is null; the result is meant
         * for newInstance.
         */
        fun withActionSelect(bundle: Bundle? = null): Bundle {
            val bundleOrResult = bundle ?: Bundle()
            bundleOrResult.putBoolean(PARAM_IS_ACTION_SELECT, true)
            return bundleOrResult
        }
    }
}
